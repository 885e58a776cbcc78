// Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm). register() and
// unregister() go to PushService, the stand-in of the push service, which answers with a
// REGISTRATION broadcast as the real one did.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * The push service (PushService) ships with this library, so every device from API 8 on has it.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Throws IllegalStateException unless the manifest declares the C2D_MESSAGE permission and a
	 * receiver, protected by the push service's SEND permission, for both REGISTRATION and RECEIVE.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		Set<String> receivers = new HashSet<String>();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
			if (info.receivers != null) {
				for (ActivityInfo receiver : info.receivers) {
					if (PERMISSION_SEND.equals(receiver.permission)) {
						receivers.add(receiver.name);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get receivers for package " + packageName);
		}
		if (receivers.isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_SEND);
		}
		checkReceiver(pm, packageName, receivers, ACTION_REGISTRATION);
		checkReceiver(pm, packageName, receivers, ACTION_RECEIVE);
	}

	private static void checkReceiver(PackageManager pm, String packageName, Set<String> receivers, String action) {
		Intent intent = new Intent(action).setPackage(packageName).addCategory(packageName);
		for (ResolveInfo found : pm.queryBroadcastReceivers(intent, 0)) {
			if (receivers.contains(found.activityInfo.name)) {
				return;
			}
		}
		throw new IllegalStateException("No receiver for action " + action);
	}

	/**
	 * @return the registration id kept, or "" when there is none
	 */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * The one push service here serves every sender id.
	 */
	public static void register(Context context, String... senderIds) {
		PushService.register(context);
	}

	public static void unregister(Context context) {
		PushService.unregister(context);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/**
	 * @return the id that was kept
	 */
	static String clearRegistrationId(Context context) {
		String old = getRegistrationId(context);
		setRegistrationId(context, "");
		return old;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
