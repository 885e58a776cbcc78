package net.daum.mf.ex.login.impl;

import android.webkit.CookieManager;

import java.util.List;

import org.apache.http.Header;

/**
 * The auth cookie that a sign-in sets. One URL serves to set, read and empty it.
 */
public class LoginCookieUtils {
	static final String LOGIN_URL = "https://login.daum.net/";
	/** Named by the sign-in service (its stand-in sets the same name). */
	static final String AUTH_COOKIE = "LOGIN_AUTH";

	public static boolean isLoggedIn() {
		String cookies = CookieManager.getInstance().getCookie(LOGIN_URL);
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				cookie = cookie.trim();
				if (cookie.startsWith(AUTH_COOKIE + "=") && cookie.length() > AUTH_COOKIE.length() + 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Empties the auth cookie; the site's other cookies stay.
	 */
	public static void removeAuthCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(LOGIN_URL, AUTH_COOKIE + "=; Path=/");
		cookieManager.flush();
	}

	/**
	 * Stores the Set-Cookie headers of a sign-in.
	 */
	public static void setLoginCookies(List<Header> headers) {
		CookieManager cookieManager = CookieManager.getInstance();
		for (Header header : headers) {
			if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
				cookieManager.setCookie(LOGIN_URL, header.getValue());
			}
		}
		cookieManager.flush();
	}
}
