package net.daum.mf.ex.login;

import android.content.Context;
import android.webkit.CookieSyncManager;

import net.daum.mf.ex.login.impl.LoginAccount;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.ex.login.impl.LoginCookieUtils;
import net.daum.mf.ex.login.impl.LoginUiHelperImpl;
import net.daum.mf.ex.login.impl.NativeManager;

/**
 * The login library's entry: an app calls initialize once, on the main thread, before any other
 * call of the library.
 */
public class LoginExManager {
	private static volatile LoginExManager sInstance;

	private LoginExManager() {
	}

	public static LoginExManager getInstance() {
		if (sInstance == null) {
			synchronized (LoginExManager.class) {
				if (sInstance == null) {
					sInstance = new LoginExManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Binds the account store and the sign-in client. May be called again; appContext must be
	 * the Application, name names the calling app to the sign-in service.
	 */
	public void initialize(Context appContext, String name) {
		LoginAccountManager.getInstance().initialize(appContext);
		// The login tasks sync cookies through it, which throws until it exists.
		CookieSyncManager.createInstance(appContext);
		NativeManager.getInstance().initialize(appContext, name);
	}

	/**
	 * A fresh snapshot of the last login account and the auth cookie.
	 */
	public LoginStatus getLoginStatus() {
		LoginAccount last = LoginAccountManager.getInstance().getLastLoginAccount();
		return new LoginStatus(last == null ? null : last.daumId,
				last != null && LoginCookieUtils.isLoggedIn(),
				last != null && last.isAutoLogin(),
				last != null && last.isSimpleAccount());
	}

	public LoginUiHelper newLoginUiHelper(LoginUiHelperListener listener) {
		return new LoginUiHelperImpl(listener);
	}
}
