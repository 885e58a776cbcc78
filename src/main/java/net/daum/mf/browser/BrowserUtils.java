package net.daum.mf.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class BrowserUtils {
	private static final Log log = LogFactory.getLog(BrowserUtils.class);

	private BrowserUtils() {
	}

	/**
	 * The WebView has no public text-selection mode to start; a long press selects text.
	 */
	public static void selectText(WebView webView) {
		log.info("selectText: long-press the page to select text");
	}

	/**
	 * Offers the page's title and URL to the apps that share text.
	 */
	public static void sharePage(Context ctx, String title, String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, url);
		Intent chooser = Intent.createChooser(send, title);
		if (!(ctx instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			ctx.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			log.error(null, e);
		}
	}
}
