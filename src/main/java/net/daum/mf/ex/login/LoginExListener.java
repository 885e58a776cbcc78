package net.daum.mf.ex.login;

/**
 * Hears the results of the login screens and of logout.
 */
public interface LoginExListener {

	void onLoginSuccess(LoginStatus status);

	void onLogoutStart(LoginStatus status);

	void onLogoutSuccess(LoginStatus status);

	void onLogoutFail(int errorCode, String errorMessage);
}
