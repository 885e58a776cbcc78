// Stand-in for the Tiara analytics library's TiaraManager. Nothing registers an app name with it
// here, so both lookups answer null.
package net.daum.mf.tiara;

import android.content.Context;

public class TiaraManager {
	private static final TiaraManager instance = new TiaraManager();

	private TiaraManager() {
	}

	public static TiaraManager getInstance() {
		return instance;
	}

	/** The app name registered with the analytics library; none is. */
	public String getAppName() {
		return null;
	}

	public static String getTiaraAppName(Context context) {
		return null;
	}
}
