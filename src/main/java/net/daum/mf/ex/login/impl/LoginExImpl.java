/*
 * Launches the login screens, asks for confirmation before logging out, and runs automatic login,
 * then passes each outcome to the caller's listeners. A login screen that was launched reports
 * back through a LoginResultReceiver, which posts on the main thread to _listener. Logout and auto
 * login register this object with NativeManager. Its authenticationSucceeded and
 * authenticationFailed callbacks unregister it and route the outcome to _autoLoginListener and
 * _listener. Each start call overwrites the stored listener, so only the latest caller hears the
 * result. A static timestamp shared by all instances throttles how often the login screens open.
 */
package net.daum.mf.ex.login.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import net.daum.mf.ex.R;
import net.daum.mf.ex.login.AutoLoginListener;
import net.daum.mf.ex.login.LoginEx;
import net.daum.mf.ex.login.LoginExListener;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.LoginFormOptions;
import net.daum.mf.ex.login.LoginStatus;
import net.daum.mf.ex.login.ui.AlertDialogUtils;
import net.daum.mf.ex.login.ui.LoadingIndicator;
import net.daum.mf.ex.login.ui.LoginActivity;
import net.daum.mf.ex.login.ui.LoginFormFragment;
import net.daum.mf.ex.login.ui.SimpleLoginActivity;
import net.daum.mf.login.LoginClientListener;
import net.daum.mf.login.LoginClientResult;

public class LoginExImpl implements LoginEx, LoginClientListener {
	
	/**
	 * Set by each startAutoLogin overload and reset to null after its first success or failure
	 * callback, so one attempt yields one auto-login result.
	 */
	private AutoLoginListener _autoLoginListener;
	/**
	 * Replaced by every login or logout start and never cleared, so later authentication callbacks
	 * still reach the most recent caller.
	 */
	private LoginExListener _listener;
	private LoginFormOptions _options;
	/**
	 * Bound to the main looper, so LoginResultReceiver results are delivered on the UI thread
	 * whichever thread sends them.
	 */
	Handler _handler = new Handler(Looper.getMainLooper());
	public static final String WEB_LOGINVIEW_NEW_NOSSL_URL = "http://login.daum.net/accounts/loginform.do";
	public static final String WEB_LOGOUT_NEW_NOSSL_URL = "http://logins.daum.net/accounts/logout.do";
	public static final String WEB_LOGINVIEW_NEW_URL = "https://logins.daum.net/accounts/loginform.do";
	public static final String WEB_LOGOUT_NEW_URL = "https://logins.daum.net/accounts/logout.do";
	/**
	 * Static, so the throttle window is shared across every LoginExImpl instance.
	 */
	private static long sLastLoginUiShowTimeInMillis;
	private static final int LOGIN_UI_THROTTLE_IN_MILLIS = 1000;

	@Override
	public void startLoginActivity(Activity activity, LoginExListener listener, 
			String daumId) {
		
		debug("startLoginActivity  daumId = " + daumId + " activity = " + activity + " listener = " + listener);
		// A launch within 1000 ms of the previous one is dropped with no listener callback. For
		// example, after a screen is shown at t=5000, a call at t=5800 returns because 6000 >
		// 5800.
		if (isInLoginUiThrottleTime()) {
			debug("throttleTime cancel");
			return;
		}
		_listener = listener;
		_options = new LoginFormOptions();

		Intent intent = new Intent(activity, _options.getLoginActivityClass());
		Bundle optionsIn = new Bundle();
		// Only the default LoginActivity receives a LoginFormOptions parcel under
		// "LoginExOptions"; other activity classes get just the id and the receiver.
		if (_options.getLoginActivityClass().equals(LoginActivity.class)) {
			Log.i("LoginExImpl", "Default Login");
			LoginFormOptions defaultOptions = new LoginFormOptions();
			optionsIn.putParcelable("LoginExOptions", defaultOptions);
		}

		optionsIn.putString(LoginFormFragment.EXTRA_LOGIN_ID, daumId);
		// The screen reports its result through this receiver rather than only through the
		// caller's onActivityResult.
		optionsIn.putParcelable(LoginFormFragment.RESULTRECEIVER, new LoginResultReceiver(_handler));
		intent.putExtras(optionsIn);
		
		// Request code 9029 is also used by startSimpleLoginActivity, so the caller cannot tell
		// the two launches apart by code.
		activity.startActivityForResult(intent, 9029);
		// The timestamp is recorded only after a real launch, so throttled calls do not extend the
		// window.
		updateUiShowTime();
	}
	
	
	@Override
	public void startSimpleLoginActivity(Activity activity, LoginExListener listener, boolean finishAfterLogin) {
		debug("startSimpleLoginActivity  finishAfterLogin = " + finishAfterLogin + " activity = " + activity + " listener = " + listener);
		if (isInLoginUiThrottleTime()) {
			debug("throttleTime cancel");
			return;
		}

		_listener = listener;
		_options = new LoginFormOptions();

		Intent intent = new Intent(activity, SimpleLoginActivity.class);
		Bundle optionsIn = new Bundle();

		optionsIn.putParcelable(LoginFormFragment.RESULTRECEIVER, new LoginResultReceiver(_handler));
		// Tells the simple login screen whether the cookies already show a logged-in session.
		optionsIn.putBoolean(SimpleLoginActivity.EXTRA_CURRENT_LOGGED_IN, LoginCookieUtils.isLoggedIn());
		optionsIn.putBoolean(SimpleLoginActivity.EXTRA_FINISH_AFTER_LOGIN, finishAfterLogin);
		
		intent.putExtras(optionsIn);
		activity.startActivityForResult(intent, 9029);
		updateUiShowTime();
	}
	
	
	private static boolean isInLoginUiThrottleTime() {
		 // The comparison is strict, so a call exactly 1000 ms after the last launch is allowed.
		 return sLastLoginUiShowTimeInMillis + LOGIN_UI_THROTTLE_IN_MILLIS > System.currentTimeMillis();
	}
	
	private static synchronized void updateUiShowTime() {
		sLastLoginUiShowTimeInMillis = System.currentTimeMillis();
	}

	
	@Override
	public void startLogout(final Activity activity, LoginExListener listener) {
		_listener = listener;
		final LoginStatus loginStatus = LoginExManager.getInstance().getLoginStatus();
		
		// When nobody is logged in, logout is reported as successful at once, with no dialog and
		// no NativeManager call.
		if (!loginStatus.isLoggedIn()) {
			_listener.onLogoutSuccess(loginStatus);
			return;
		}
		
		// The two dialogs differ only in the question text; both take the same path when
		// confirmed.
		if (loginStatus.isSimpleAccount()) {
			showSimpleAccountLogoutCheckDialog(activity);
		} else {
			showNormalLogoutCheckDialog(activity);
		}
	}
	
	private void showNormalLogoutCheckDialog(final Activity activity) {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any other button only closes the dialog, and the listener is not told that
				// logout was cancelled.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					LoadingIndicator indicator = LoadingIndicator.getInstance();
			        indicator.startLoadingIndicator(activity, null, activity.getResources().getString(R.string.mf_mlex_logout_message), false, null);
			        _listener.onLogoutStart(LoginExManager.getInstance().getLoginStatus());
			        
					// Registered before startLogout so the outcome reaches authenticationSucceeded
					// or authenticationFailed, which remove this listener again.
					NativeManager.getInstance().addListener(LoginExImpl.this);
			        NativeManager.getInstance().startLogout();
				}
			}
		};
		
		AlertDialogUtils.showSimpleAlertDialog(activity, R.string.mf_mlex_logout_title, R.string.mf_mlex_logout_question_normal, 
				android.R.string.yes, android.R.string.no, okListener);
	}
	
	private void showSimpleAccountLogoutCheckDialog(final Activity activity) {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					LoadingIndicator indicator = LoadingIndicator.getInstance();
			        indicator.startLoadingIndicator(activity, null, activity.getResources().getString(R.string.mf_mlex_logout_message), false, null);
			        _listener.onLogoutStart(LoginExManager.getInstance().getLoginStatus());
			        
					NativeManager.getInstance().addListener(LoginExImpl.this);
			        NativeManager.getInstance().startLogout();
				}
			}
		};
		
		AlertDialogUtils.showSimpleAlertDialog(activity, R.string.mf_mlex_logout_title, R.string.mf_mlex_logout_question_simple, 
				android.R.string.yes, android.R.string.no, okListener);
	}
	
	
	@Override
	public void startAutoLogin(AutoLoginListener autoLoginListener) {
		debug("startAutoLogin autoLoginListener == autoLoginListener");
		_autoLoginListener = autoLoginListener;

		NativeManager nativeManager = NativeManager.getInstance();

		LoginAccountManager lam = LoginAccountManager.getInstance();
		final LoginAccount lastLogin = lam.getLastLoginAccount();

		if (lastLogin != null) {
			debug("autoLogin lastLogin.daumId = " + lastLogin.daumId + " lastLogin.isAutoLogin() = " + lastLogin.isAutoLogin() + " autoLogin LoginCookieUtils.isLoggedIn() = " + LoginCookieUtils.isLoggedIn());
		} else {
			debug("autoLogin lastLogin == null");
		}
		
		// Auto login is tried only when the last account has its auto-login flag set. Otherwise it
		// fails immediately with code 2 and the retry message.
		if (lastLogin != null && lastLogin.isAutoLogin()) {
			nativeManager.addListener(this);
			
			// onAutoLoginStart fires only if NativeManager accepts the request; a false return
			// sends no start callback from here.
			if (nativeManager.startAutoLogin(_autoLoginListener, lastLogin)) {
				_autoLoginListener.onAutoLoginStart(LoginExManager.getInstance().getLoginStatus());
			}
			
		} else {
			_autoLoginListener.onAutoLoginFail(2, NativeManager.MSG_RETRY);
		}
	}
	
	
	@Override
	public void startAutoLogin(AutoLoginListener autoLoginListener, String id) {
		debug("startAutoLogin autoLoginListener == " + autoLoginListener + " id = " + id);
		_autoLoginListener = autoLoginListener;

		NativeManager nativeManager = NativeManager.getInstance();

		nativeManager.addListener(this);
		
		if (nativeManager.startAutoLogin(_autoLoginListener, id)) {
			_autoLoginListener.onAutoLoginStart(LoginExManager.getInstance().getLoginStatus());
		}

	}

	
	@Override
	public void startAutoLogin(AutoLoginListener callback, String id, String pwd) {
		debug("startAutoLogin  id = " + id + " pw = xxxx ");

		// A null or empty password falls back to the id-only auto login.
		if (TextUtils.isEmpty(pwd)) {
			startAutoLogin(callback, id);
		} else {
			_autoLoginListener = callback;

			NativeManager nativeManager = NativeManager.getInstance();

			nativeManager.addListener(this);
			nativeManager.startLogin(id, pwd, true, false);
			// Unlike the other overloads, start is reported unconditionally once startLogin has
			// been called.
			_autoLoginListener.onAutoLoginStart(LoginExManager.getInstance().getLoginStatus());
		}
	}
	
	
	@Override
	public boolean changeAutoLoginMode(boolean isAutoLogin) {
		
		boolean result = false;
		final LoginAccount lastLogin = LoginAccountManager.getInstance().getLastLoginAccount();
		
		// With no last account, or a simple account, the mode stays unchanged and the method
		// returns false.
		if (lastLogin != null && !lastLogin.isSimpleAccount()) {
			LoginAccountManager.getInstance().updateAccount(lastLogin, isAutoLogin);
			result = true;
		}
		
		return result;
	}

	// Login actions: 0 = login, 1 = logout, 2 = auto login
	@Override
	public void authenticationSucceeded(LoginClientResult result) {
		debug("authenticationSucceeded result.getErrorCode() = " + result.getErrorCode());
		NativeManager.getInstance().removeListener(this);
		
		int loginAction = result.getLoginAction();
		if (_autoLoginListener != null) {
			// Login (0) and auto login (2) count as auto-login success, while a logout (1) counts
			// as an auto-login failure with code 2.
			if (result.getLoginAction() == 0
					|| result.getLoginAction() == 2) {
				_autoLoginListener.onAutoLoginSuccess(LoginExManager.getInstance().getLoginStatus());
				
			} else if (result.getLoginAction() == 1) {
				_autoLoginListener.onAutoLoginFail(2, NativeManager.MSG_RETRY);
			}
			_autoLoginListener = null;
		}

		// Stops the indicator that the logout confirmation dialogs started.
		if (result.getLoginAction() == 1) {
			LoadingIndicator indicator = LoadingIndicator.getInstance();
	        indicator.stopLoadingIndicator(null);
		}
		
		if (_listener != null) {
			// An auto-login success (action 2) is not forwarded to _listener.
			if (loginAction == 0) {
				_listener.onLoginSuccess(LoginExManager.getInstance().getLoginStatus());
			} else if (loginAction == 1) {
				_listener.onLogoutSuccess(LoginExManager.getInstance().getLoginStatus());
			}
		}
	}

	

	@Override
	public void authenticationFailed(LoginClientResult result) {
		debug("authenticationFailed result.getErrorCode() = " + result.getErrorCode());
		NativeManager.getInstance().removeListener(this);
		
		if (result.getLoginAction() == 1) {
			LoadingIndicator indicator = LoadingIndicator.getInstance();
	        indicator.stopLoadingIndicator(null);
		}
		
		// Only a failed logout (action 1) goes to _listener, which has no login failure callback.
		if (_listener != null && result.getLoginAction() == 1) {
			_listener.onLogoutFail(result.getErrorCode(), result.getErrorMessage());
		}
		// Every failed action, whatever its code, reaches the auto-login listener, which is then
		// cleared.
		if (_autoLoginListener != null) {
			_autoLoginListener.onAutoLoginFail(result.getErrorCode(), result.getErrorMessage());
			_autoLoginListener = null;
		}
		
	}

	/**
	 * Parcelled into the login intent's extras; the screen sends its result code back through it.
	 */
	private final class LoginResultReceiver extends ResultReceiver {
		private LoginResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			debug("deliverCallback onReceiveResult resultCode = " + resultCode + " _listener = " + _listener);
			// _listener is read when the result arrives, so if a newer start call has replaced it,
			// the newer listener receives this result.
			if (_listener != null) {
				// LoginExListenerHelper chooses the callback from resultCode and is handed the
				// login status current at delivery.
				LoginExListenerHelper.deliverCallback(resultCode, _listener, LoginExManager.getInstance().getLoginStatus());
			}
		}

	}

	private void debug(final String log) {
	}

	
}
