/*
 * Tests how GCMIntentService handles push messages. A message is a pipe-separated string of id,
 * title, text, ticker and link. A valid one posts a notification under that id, and tapping it
 * opens the link with ACTION_VIEW. The assertions show that a message without a link, or with an
 * ftp link, posts nothing, and that a message with an id already shown replaces that notification.
 */
package net.daum.buzz.black.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Sends a message as the push server does; GCMReceiver hands it to GCMIntentService. */
	private void push(String message) {
		String pkg = app.getPackageName();
		// The broadcast is addressed to this package with the package name as its category, and
		// the text goes in the "message" extra.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(pkg).addCategory(pkg)
				.putExtra("message", message));
		// Idling runs the receiver so that its service start is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// Drains every recorded service start. Only starts with the RECEIVE action are run; the
		// others are taken off the queue and dropped.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if ("com.google.android.c2dm.intent.RECEIVE".equals(started.getAction()))
				Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
		}
	}

	/** A push message posts a notification; bad ones post nothing; the same id replaces it. */
	@Test
	public void pushMessagePostsNotification() {
		// Fields: id 7, title, text, ticker and an http link.
		push("7|Sale|Half price today|New sale|http://promo.example/sale");
		StatusBarNotification[] shown = notifications.getActiveNotifications();
		assertEquals(1, shown.length);
		assertEquals(7, shown[0].getId());
		Notification n = shown[0].getNotification();
		assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Half price today", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("New sale", n.tickerText);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("http://promo.example/sale", tap.getDataString());

		// Four fields and no link: nothing is posted, as the final count of one shows.
		push("8|Title|Text|Ticker");
		push("9|Title|Text|Ticker|ftp://promo.example/file");
		// An https link is accepted, and id 7 replaces the earlier notification, so one remains
		// and it has the new title.
		push("7|Sale ends|Last day|Last day|https://promo.example/sale");
		shown = notifications.getActiveNotifications();
		assertEquals(1, shown.length);
		assertEquals("Sale ends", shown[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
	}
}
