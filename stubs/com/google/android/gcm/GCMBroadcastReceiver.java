// Stand-in for the GCM client library's GCMBroadcastReceiver: hands each push broadcast
// (REGISTRATION or RECEIVE) to the app's GCM intent service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, getGCMIntentServiceClassName(context));
		try {
			context.startService(intent);
		} catch (IllegalStateException e) {
			Log.e("GCMBroadcastReceiver", "cannot start " + intent.getComponent() + ": " + e);
		}
	}

	/**
	 * The intent service that gets the broadcasts; by default <package>.GCMIntentService.
	 */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
