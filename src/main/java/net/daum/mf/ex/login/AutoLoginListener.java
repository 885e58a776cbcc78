package net.daum.mf.ex.login;

/**
 * Hears the results of an auto login.
 */
public interface AutoLoginListener {

	void onAutoLoginStart(LoginStatus status);

	void onAutoLoginSuccess(LoginStatus status);

	void onAutoLoginFail(int errorCode, String errorMessage);
}
