/*
 * Turns each WebView download into an ACTION_VIEW intent for the URL, with the MIME type added
 * when one is given. It starts that intent from the stored context and only logs the error when no
 * app handles it.
 */
package net.daum.mf.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hands a download to the app that opens its URL and type.
 */
public class BaseFileDownloadListener implements DownloadListener {
	private static final Log log = LogFactory.getLog(BaseFileDownloadListener.class);

	protected final Context context;

	public BaseFileDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Without a MIME type only the URL is set, so apps are matched on the URL alone.
		if (TextUtils.isEmpty(mimetype)) {
			intent.setData(Uri.parse(url));
		} else {
			intent.setDataAndType(Uri.parse(url), mimetype);
		}
		// NEW_TASK lets a context that is not an Activity, such as the Application, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			log.error(null, e);
		}
	}
}
