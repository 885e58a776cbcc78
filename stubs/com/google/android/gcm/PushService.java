// Stand-in for the push service behind the GCM client (the device's push service and its
// server): register() answers with a REGISTRATION broadcast to the app carrying a new
// registration id, unregister() with one carrying "unregistered". Push messages are RECEIVE
// broadcasts with extra "message", sent by whoever plays the push server (the tests).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

final class PushService {
	private PushService() {
	}

	static void register(Context context) {
		answer(context, new Intent(GCMRegistrar.ACTION_REGISTRATION).putExtra("registration_id",
				UUID.randomUUID().toString()));
	}

	static void unregister(Context context) {
		answer(context, new Intent(GCMRegistrar.ACTION_REGISTRATION).putExtra("unregistered",
				context.getPackageName()));
	}

	/**
	 * Sent to the app's category, for receivers of apps that hold its C2D_MESSAGE permission.
	 */
	private static void answer(Context context, Intent intent) {
		String packageName = context.getPackageName();
		intent.setPackage(packageName).addCategory(packageName);
		context.sendBroadcast(intent, packageName + ".permission.C2D_MESSAGE");
	}
}
