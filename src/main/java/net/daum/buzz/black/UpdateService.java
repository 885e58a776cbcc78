/*
 * Keeps a home-screen widget current: each start builds one shared RemoteViews with three fixed
 * board links wired to image views, then hands it to an AsyncTask. The task fetches two JSON
 * documents off the main thread and reads a title and two link URLs into a Notice. On the UI
 * thread it sets the title text and two BrowserActivity click intents, then pushes the views to
 * the widget provider. The RemoteViews reaches the widget only through onPostExecute.
 */
package net.daum.buzz.black;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UpdateService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only works through start requests.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleStart(intent, startId);
		// The system will not recreate this service after killing it, so a refresh lost that way
		// waits for the next start.
		return START_NOT_STICKY;
	}

	public void handleStart(Intent intent, int startId) {
		Context context = getApplicationContext();
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);

		RemoteViews remoteViews = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.widget_message);

		// All three links use request code 0, but their data URIs differ, so each gets its own
		// PendingIntent rather than overwriting the others.
		Intent viewIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"http://bbs.board.example/gaia/do/black/notice/list?bbsId=BDN001"));
		PendingIntent viewPendingIntent2 = PendingIntent.getActivity(context,
				0, viewIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.imageView2, viewPendingIntent2);

		Intent viewIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"http://bbs.board.example/gaia/do/black/free/list?bbsId=BDT001"));
		PendingIntent viewPendingIntent3 = PendingIntent.getActivity(context,
				0, viewIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.imageView3, viewPendingIntent3);

		Intent viewIntent4 = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"http://bbs.board.example/gaia/do/black/gallery/list?bbsId=BDT002"));
		PendingIntent viewPendingIntent4 = PendingIntent.getActivity(context,
				0, viewIntent4, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.imageView4, viewPendingIntent4);

		// Addressing the provider class rather than a widget id lets updateAppWidget refresh every
		// placed instance at once.
		ComponentName thisWidget = new ComponentName(this,
				BlackWidgetProvider.class);

		GetJSONFromUrl notice = new GetJSONFromUrl(context, appWidgetManager,
				remoteViews, thisWidget);
		// The order is fixed: doInBackground reads the notice URL from urls[0] and the event URL
		// from urls[1].
		notice.execute("http://api.service.example/api/blackwidget",
				"http://api.service.example/api/blackwidgetevent");

		stopSelf();
	}

	/**
	 * Holds the manager, views and target captured in handleStart so the UI-thread step can apply
	 * the fetched Notice.
	 */
	private class GetJSONFromUrl extends AsyncTask<String, Void, Notice> {

		private AppWidgetManager appWidgetManager;
		private RemoteViews remoteViews;
		private ComponentName thisWidget;
		private Context context;

		public GetJSONFromUrl(Context context,
				AppWidgetManager appWidgetManager, RemoteViews remoteViews,
				ComponentName thisWidget) {
			this.appWidgetManager = appWidgetManager;
			this.remoteViews = remoteViews;
			this.thisWidget = thisWidget;
			this.context = context;
		}

		@Override
		protected Notice doInBackground(String... urls) {
			// Created before the try so a failed fetch still yields a Notice. The setters run only
			// after all three reads, so fields are set all together or not at all. For example, if
			// the event request fails, eventObject is null and the get throws, leaving every field
			// unset.
			Notice notice = new Notice();
			// Each request gets its own 512-byte scratch buffer for the copy loop.
			byte sBuffer[] = new byte[512];
			byte sBuffer1[] = new byte[512];
			try {
				String noticeurl = urls[0];
				String eventurl = urls[1];
				JSONObject noticeObject = getJsonObject(sBuffer, noticeurl);
				JSONObject eventObject = getJsonObject(sBuffer1, eventurl);
				// A missing key makes get throw, and a non-string value makes the cast throw; both
				// land in the catch below.
				String title = (String) noticeObject.get("title");
				String linkurl = (String) noticeObject.get("linkurl");
				String eventlinkurl = (String) eventObject.get("linkurl");
				notice.setTitle(title);
				notice.setLinkurl(linkurl);
				notice.setEventlinkurl(eventlinkurl);
			} catch (Exception e) {
			}
			return notice;
		}

		/**
		 * Returns the parsed object, or null when the request, read or parse fails.
		 */
		private JSONObject getJsonObject(byte[] sBuffer, String noticeurl) {
			JSONObject noticeObject = null;
			// A fresh client per request; its connection manager is shut down in the finally
			// block.
			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(noticeurl);
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();

				ByteArrayOutputStream content = new ByteArrayOutputStream();
				// Copies the body in chunks until read returns -1. A 1200-byte body arrives as
				// 512, 512 and 176 bytes.
				while (true) {
					int readBytes = inputStream.read(sBuffer);
					if (readBytes == -1) {
						break;
					}
					content.write(sBuffer, 0, readBytes);
				}
				// Decodes with the platform default charset.
				String json = new String(content.toByteArray());

				noticeObject = new JSONObject(json);
			} catch (Exception e) {
			} finally {
				// Also closes the response stream.
				client.getConnectionManager().shutdown();
			}
			return noticeObject;
		}

		/**
		 * Runs on the UI thread after doInBackground, which always returns a non-null Notice.
		 */
		@Override
		protected void onPostExecute(Notice notice) {
			try {
				remoteViews.setTextViewText(R.id.word_title, notice.getTitle());
				Intent defineIntent = new Intent(context,
						BrowserActivity.class);
				// Without a link the intent still opens BrowserActivity, just with no data URI.
				if (notice.getLinkurl() != null) {
					defineIntent.setData(Uri.parse(notice.getLinkurl()));
				}
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, defineIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.word_title,
						pendingIntent);

				// Same target class and request code as the title intent: the links tell the two
				// PendingIntents apart, and without them both views share one.
				Intent viewIntent1 = new Intent(context,
						BrowserActivity.class);
				if (notice.getEventlinkurl() != null) {
					viewIntent1.setData(Uri.parse(notice.getEventlinkurl()));
				}
				PendingIntent viewPendingIntent1 = PendingIntent.getActivity(
						context, 0, viewIntent1,
						PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.imageView1, viewPendingIntent1);
				
				// Nothing shows on the widget until this call, including the three links set in
				// handleStart.
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			} catch (Exception e) {
			}
		}
	}

}
