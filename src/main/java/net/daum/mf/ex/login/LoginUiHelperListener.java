package net.daum.mf.ex.login;

import android.app.Activity;

/**
 * A login screen that hears the result of its LoginUiHelper, on the main thread.
 */
public interface LoginUiHelperListener {

	Activity getLoginActivity();

	void onSuccess(int action);

	void onFailure(int action, int errCode, String errMsg);
}
