/*
 * Checks the ordered handler list of UrlSchemeHandlerManager. A market URL is caught by a default
 * handler, which starts an activity with that URL, before the added catch-all HTTP handler sees
 * it. An ordinary HTTP URL falls through to the added handler. The shared manager is reset to its
 * defaults afterwards.
 */
package net.daum.mf.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlSchemeHandlerManagerTest {

	/**
	 * Claims every URL whose scheme starts with "http" and records it in a static list, so the
	 * test can tell which URLs got past the default handlers.
	 */
	public static class HttpCatcher extends UrlSchemeHandler {
		static final List<String> caught = new ArrayList<String>();

		@Override
		public boolean canHandleUrl(Uri uri) {
			return uri.getScheme().startsWith("http");
		}

		@Override
		public boolean handleUrl(Activity activity, WebView webView, Uri uri) {
			caught.add(uri.toString());
			return true;
		}
	}

	/** The first handler in list order that can handle a URL wins; added handlers come after the defaults. */
	@Test
	public void firstMatchingHandlerInOrderWins() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView view = new BrowserView(activity).getWebView();
		UrlSchemeHandlerManager handlers = UrlSchemeHandlerManager.getInstance();
		handlers.loadDefaultHandlers();
		assertTrue(handlers.addHandlerClass(HttpCatcher.class));
		try {
			String market = "https://market.android.com/search?q=black";
			assertTrue(handlers.processUrlHandler(activity, view, market, null));
			assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
			assertTrue(handlers.processUrlHandler(activity, view, "http://promo.example/a", null));
			assertEquals(List.of("http://promo.example/a"), HttpCatcher.caught);
		} finally {
			// The manager comes from getInstance and is shared, so the defaults are reloaded in
			// finally even when an assertion fails.
			handlers.loadDefaultHandlers();
		}
	}
}
