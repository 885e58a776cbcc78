/*
 * Receives GCM broadcasts and routes them to GCMIntentService, named by its full class name.
 */
package net.daum.buzz.black.service;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "net.daum.buzz.black.service.GCMIntentService";
	}
}
