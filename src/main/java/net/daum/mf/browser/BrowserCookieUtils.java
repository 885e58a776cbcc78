package net.daum.mf.browser;

import android.webkit.CookieManager;

public final class BrowserCookieUtils {
	/** The pages that read the glue cookie: the ones this app's browser opens. */
	static final String GLUE_COOKIE_URL = "http://promo.example";
	static final String GLUE_COOKIE_NAME = "glueApp";

	private BrowserCookieUtils() {
	}

	/**
	 * Tells the pages which app hosts them, as "name/version" (the format of glueApp in glue
	 * errors).
	 */
	public static void setCookieForDaumGlue(String appName, String appVersionName) {
		String value = (appName == null ? "" : appName) + "/" + (appVersionName == null ? "" : appVersionName);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(GLUE_COOKIE_URL, GLUE_COOKIE_NAME + "=" + value + "; path=/");
	}
}
