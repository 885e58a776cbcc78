/*
 * Checks BrowserView.getVisibleTitleHeight when the browser's web view is a plain WebViewEx with
 * an embedded title view: scrolling the browser 20 pixels above the top gives a visible title
 * height of 20.
 */
package net.daum.mf.browser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewExTest {

	/** With the title bar inside a plain WebViewEx, its visible height is the browser's upward scroll. */
	@Test
	public void visibleTitleHeightOfBarInsideWebView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// createWebView is overridden so that the browser holds a WebViewEx, which the cast below
		// depends on.
		BrowserView browser = new BrowserView(activity) {
			@Override
			protected WebView createWebView(Context context) {
				return new WebViewEx(context);
			}
		};
		WebViewEx web = (WebViewEx) browser.getWebView();
		web.setEmbededView(new TextView(activity));
		web.setUseEmbededView(true);
		// A negative y scrolls above the content, and its magnitude, 20, is the expected visible
		// height.
		browser.scrollTo(0, -20);
		assertEquals(20, browser.getVisibleTitleHeight());
	}
}
