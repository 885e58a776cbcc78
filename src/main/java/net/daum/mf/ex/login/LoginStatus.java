package net.daum.mf.ex.login;

/**
 * A snapshot of the login state, made by LoginExManager.getLoginStatus.
 */
public class LoginStatus {
	private final String _loginId;
	private boolean _loggedIn;
	private final boolean _autoLogin;
	private final boolean _simpleAccount;

	LoginStatus(String loginId, boolean loggedIn, boolean autoLogin, boolean simpleAccount) {
		_loginId = loginId;
		_loggedIn = loggedIn;
		_autoLogin = autoLogin;
		_simpleAccount = simpleAccount;
	}

	/**
	 * The id of the last login, also after a logout; null when nobody ever logged in.
	 */
	public String getLoginId() {
		return _loginId;
	}

	public boolean isLoggedIn() {
		return _loggedIn;
	}

	/**
	 * Changes this snapshot only.
	 */
	public void setLoggedIn(boolean loggedIn) {
		_loggedIn = loggedIn;
	}

	public boolean isAutoLogin() {
		return _autoLogin;
	}

	public boolean isSimpleAccount() {
		return _simpleAccount;
	}
}
