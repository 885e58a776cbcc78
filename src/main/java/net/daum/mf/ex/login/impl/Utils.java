/*
 * Reports whether the device currently has a connected active network.
 */
package net.daum.mf.ex.login.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {


	public static Boolean isNetworkConnected(Context context) {

		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		Boolean isConnected = false;
		// No active network counts as disconnected, so the boxed result is always true or false,
		// never null.
		if(activeNetwork!=null) {
			isConnected = activeNetwork.isConnected();
		}

		return (isConnected);
	}
}
