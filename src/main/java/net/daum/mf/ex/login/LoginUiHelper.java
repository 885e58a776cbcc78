package net.daum.mf.ex.login;

/**
 * Runs one login request for a screen and reports it to that screen's LoginUiHelperListener.
 */
public interface LoginUiHelper {

	void startLogin(String id, String pwd, boolean autoLogin, boolean simpleLogin);

	void startAddSimpleLoginAccount(String id, String pwd);

	/**
	 * Cancels the running request; its result is dropped.
	 */
	void cancelTask();
}
