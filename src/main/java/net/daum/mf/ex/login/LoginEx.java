package net.daum.mf.ex.login;

import android.app.Activity;

/**
 * The login library's calls for an app: the login screens, logout and auto login.
 */
public interface LoginEx {

	/**
	 * Opens the login form for the given id (may be null). The result reaches the listener.
	 */
	void startLoginActivity(Activity activity, LoginExListener listener, String daumId);

	/**
	 * Opens the simple-login screen; with finishAfterLogin it closes after a login.
	 */
	void startSimpleLoginActivity(Activity activity, LoginExListener listener, boolean finishAfterLogin);

	/**
	 * Asks for confirmation, then logs out.
	 */
	void startLogout(Activity activity, LoginExListener listener);

	/**
	 * Logs in again with the stored auto-login account.
	 */
	void startAutoLogin(AutoLoginListener listener);

	/**
	 * Logs in again with the stored token of the given id.
	 */
	void startAutoLogin(AutoLoginListener listener, String id);

	/**
	 * Logs in with id and password and keeps the account for auto login.
	 */
	void startAutoLogin(AutoLoginListener listener, String id, String pwd);

	/**
	 * Switches the last normal account between auto login (true) and plain login; false when
	 * there is no such account.
	 */
	boolean changeAutoLoginMode(boolean isAutoLogin);
}
