package net.daum.mf.ex.login.impl;

import net.daum.mf.ex.login.LoginExListener;
import net.daum.mf.ex.login.LoginStatus;

/**
 * Maps the codes that the login screens send to the login result receiver onto LoginExListener.
 * The logout dialogs send LOGOUT_START (1) themselves, before the logout starts.
 */
public class LoginExListenerHelper {
	public static final int CALLBACK_NONE = -1;
	public static final int CALLBACK_LOGIN_SUCCESS = 0;
	public static final int CALLBACK_LOGOUT_START = 1;
	public static final int CALLBACK_LOGOUT_SUCCESS = 2;

	/**
	 * The code for a finished action: login (0) and logout (1); auto login (2) and account
	 * removal (3) are not reported.
	 */
	public static int getCallbackId(int action) {
		switch (action) {
		case 0:
			return CALLBACK_LOGIN_SUCCESS;
		case 1:
			return CALLBACK_LOGOUT_SUCCESS;
		default:
			return CALLBACK_NONE;
		}
	}

	public static void deliverCallback(int resultCode, LoginExListener listener, LoginStatus status) {
		switch (resultCode) {
		case CALLBACK_LOGIN_SUCCESS:
			listener.onLoginSuccess(status);
			break;
		case CALLBACK_LOGOUT_START:
			listener.onLogoutStart(status);
			break;
		case CALLBACK_LOGOUT_SUCCESS:
			listener.onLogoutSuccess(status);
			break;
		default:
			break;
		}
	}
}
