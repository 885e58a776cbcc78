package net.daum.mf.ex.login.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	/**
	 * The private preference file of that name.
	 */
	public static SharedPreferences getSharedPref(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
