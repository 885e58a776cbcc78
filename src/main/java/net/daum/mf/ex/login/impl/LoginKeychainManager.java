package net.daum.mf.ex.login.impl;

import android.content.Context;
import android.content.SharedPreferences;

import net.daum.mf.ex.login.util.SharedPreferenceUtil;

/**
 * The secrets of a normal account (types 0 and 1), kept in a private preference file by id.
 */
class LoginKeychainManager {
	private static final String PREFERENCES_KEYCHAIN = "net.daum.mf.ex.login.keychain";
	private final SharedPreferences _prefs;
	private final String _daumId;

	LoginKeychainManager(Context context, String daumId) {
		_prefs = SharedPreferenceUtil.getSharedPref(context, PREFERENCES_KEYCHAIN);
		_daumId = daumId;
	}

	void setToken(String token) {
		_prefs.edit().putString("token." + _daumId, token).commit();
	}

	String getToken() {
		return _prefs.getString("token." + _daumId, null);
	}

	void removeToken() {
		_prefs.edit().remove("token." + _daumId).commit();
	}

	/**
	 * The password kept for the account, or null; the library keeps none itself.
	 */
	String getPassword() {
		return _prefs.getString("password." + _daumId, null);
	}
}
