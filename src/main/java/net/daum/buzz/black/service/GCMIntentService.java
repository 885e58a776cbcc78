/*
 * Handles push messaging for the app. initGcm registers or unregisters the device depending on a
 * connectivity flag. The registration callbacks report the token to a backend and record that
 * outcome with GCMRegistrar, which initGcm reads on later calls. onMessage turns a pipe-delimited
 * payload into a notification that opens an http or https link.
 */
package net.daum.buzz.black.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Random;

import net.daum.buzz.black.JSONParser;
import net.daum.buzz.black.R;

import org.apache.commons.lang.StringUtils;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * The same sender ID goes to the base class and to every register call.
	 */
	public static String PROJECT_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		super(PROJECT_ID);
	}

	/**
	 * Connected with no token: register. Token present but not recorded on the server: unregister
	 * and register again, so onRegistered reports a token once more. Not connected: unregister.
	 */
	public static void initGcm(Context context, boolean isConnected) {
		if (isConnected) {
			// These throw if the device or manifest lacks GCM support, before any registration is
			// attempted.
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			final String regId = GCMRegistrar.getRegistrationId(context);
			if (StringUtils.isBlank(regId)) {
				GCMRegistrar.register(context, PROJECT_ID);
			} else if (!GCMRegistrar.isRegisteredOnServer(context)) {
				GCMRegistrar.unregister(context);
				GCMRegistrar.register(context, PROJECT_ID);
			}
		} else {
			GCMRegistrar.unregister(context);
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// message format: id|title|content|ticker|url
		String message = intent.getStringExtra("message");
		if (message == null) {
			return;
		}
		// The pipe is escaped because split takes a regex. Trailing empty fields are dropped, so
		// "7|T|C|K|" gives four parts and is ignored.
		String messageArr[] = message.split("\\|");
		if (messageArr.length < 5) {
			return;
		}

		String notiUpdate = messageArr[0];
		String title = messageArr[1];
		String content = messageArr[2];
		String tickerText = messageArr[3];
		String url = messageArr[4];

		// A non-numeric id falls back to 0. Messages with the same id replace one notification
		// instead of stacking.
		Integer uid = 0;
		try {
			uid = Integer.parseInt(notiUpdate);
		} catch (Exception e) {
		}

		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// A link with no scheme has a null scheme, fails both checks and is dropped.
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return;
		}

		Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, resultIntent, 0);

		Log.i("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));


		// From API 16 a large icon is added. nextInt(2)+1 yields 1 or 2, and 1 keeps notice1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int mResource = R.drawable.notice1;
			Random mRand = new Random();
			int ranNum = mRand.nextInt(2)+1;
			switch (ranNum) {
			case 1:
				break;
			case 2:
				mResource = R.drawable.notice2;
				break;
			};
			Bitmap largeIcon = ((BitmapDrawable) context.getResources()
					.getDrawable(mResource)).getBitmap();

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
					.setContentTitle(title).setContentText(content)
					.setSmallIcon(R.drawable.app_icon).setLargeIcon(largeIcon)
					.setTicker(tickerText).setAutoCancel(true);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(uid, mBuilder.build());
		} else {
			// Older releases get no large icon and build through getNotification.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					getApplicationContext()).setSmallIcon(R.drawable.app_icon)
					.setContentTitle(title).setContentText(content)
					.setTicker(tickerText).setAutoCancel(true);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(uid, mBuilder.getNotification());
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// save device token id
		JSONParser jsonParser = new JSONParser();
		// The token is appended as the last path segment of the backend request.
		jsonParser.getJSONFromUrl("http://api.service.example/api/black/tokenadd/"+ registrationId);
		// initGcm reads this flag to decide whether to register again.
		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// remove device token id
		JSONParser jsonParser = new JSONParser();
		jsonParser.getJSONFromUrl("http://api.service.example/api/black/tokendelete/"+ registrationId);
		GCMRegistrar.setRegisteredOnServer(context, false);
	}
}
