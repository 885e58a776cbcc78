package net.daum.mf.ex.login.impl;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * A saved copy of each account's login cookies, in a private preference file.
 */
public class DaumCookieStore {
	private static final String PREFERENCES_COOKIES = "net.daum.mf.ex.login.cookies";

	/**
	 * Saves the current login cookies under the id.
	 */
	public static void writeDaumCookieStore(String daumId) {
		String cookies = CookieManager.getInstance().getCookie(LoginCookieUtils.LOGIN_URL);
		NativeManager.getInstance().getContext().getSharedPreferences(PREFERENCES_COOKIES, Context.MODE_PRIVATE)
				.edit().putString(daumId, cookies).commit();
	}

	/**
	 * Drops the saved copy of the id; never throws.
	 */
	public static void clearDaumCookieStore(String daumId) {
		Context context = NativeManager.getInstance().getContext();
		if (context != null && daumId != null) {
			context.getSharedPreferences(PREFERENCES_COOKIES, Context.MODE_PRIVATE).edit().remove(daumId).commit();
		}
	}
}
