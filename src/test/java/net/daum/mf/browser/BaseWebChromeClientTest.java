/*
 * Tests BaseWebChromeClient, the chrome client a BrowserView installs, by calling its callbacks
 * directly on a BrowserView set as a plain activity's content. A BrowserViewClient records glue
 * meta and supplies a ready child BrowserView for popups. One shared list collects what the
 * callbacks deliver and is cleared between parts.
 */
package net.daum.mf.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsPromptResult;

@RunWith(RobolectricTestRunner.class)
public class BaseWebChromeClientTest {

	/** Loading bar, fullscreen view, geolocation, file chooser, dg: meta and popups. */
	@Test
	public void pageChrome() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final BrowserView browser = new BrowserView(activity);
		activity.setContentView(browser);
		final List<Object> got = new ArrayList<Object>();
		// Returned from onCreateBrowserView, so this child becomes the popup's window.
		final BrowserView child = new BrowserView(activity);
		browser.setBrowserViewClient(new BrowserViewClient() {
			@Override
			public void onDaumGlueMetaReceived(Map<String, String> meta) {
				got.add(meta);
			}

			@Override
			public BrowserView onCreateBrowserView(WebView view, WebView.WebViewTransport transport) {
				return child;
			}
		});
		WebView view = browser.getWebView();
		BaseWebChromeClient chrome = (BaseWebChromeClient) browser.getChromeClient();

		ProgressBar bar = browser.getBuiltInLoadingControl();
		// Progress below 100 shows the built-in bar at that value; 100 sets it to GONE.
		chrome.onProgressChanged(view, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		chrome.onProgressChanged(view, 100);
		assertEquals(View.GONE, bar.getVisibility());

		View video = new View(activity);
		// The custom view is wrapped in a holder that is added to the decor view, and the window
		// gains FLAG_FULLSCREEN.
		chrome.onShowCustomView(video, () -> got.add("hidden"));
		View holder = (View) video.getParent();
		assertSame(activity.getWindow().getDecorView(), holder.getParent());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// While the custom view shows, back is consumed: onBackPressed returns true, removes the
		// holder and makes the WebView visible again.
		assertTrue(browser.onBackPressed());
		assertNull(holder.getParent());
		assertEquals(View.VISIBLE, view.getVisibility());

		// The positive button answers allow true and the negative one false. The dialog hands
		// clicks to its listener through a handler message, so the looper is idled before the
		// check.
		chrome.onGeolocationPermissionsShowPrompt("http://promo.example", (origin, allow, retain) -> got.add(allow));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		chrome.onGeolocationPermissionsShowPrompt("http://promo.example", (origin, allow, retain) -> got.add(allow));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(true, false), got);
		got.clear();

		// The cast selects the single-Uri overload with an accept type. The chooser starts with
		// request code 4, and handleActivityResult returns true for that code and passes the Uri
		// to the callback.
		chrome.openFileChooser((ValueCallback<Uri>) got::add, "image/*");
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(4, chooser.requestCode);
		Uri photo = Uri.parse("content://media/external/images/1");
		assertTrue(browser.handleActivityResult(4, Activity.RESULT_OK, new Intent().setData(photo)));
		assertEquals(List.of(photo), got);
		got.clear();

		JsPromptResult prompt = ShadowJsPromptResult.newInstance();
		// With the getDaumGlueMeta message and a "daumglue:"-prefixed JSON default, the prompt is
		// parsed into a meta map and passed to onDaumGlueMetaReceived. The prompt is then
		// cancelled, and returning true marks it handled.
		assertTrue(chrome.onJsPrompt(view, "http://promo.example", "getDaumGlueMeta",
				"daumglue:{\"dg:title\":\"Sale\"}", prompt));
		assertEquals(List.of(Map.of("dg:title", "Sale")), got);
		assertTrue(shadowOf(prompt).wasCancelled());

		// The transport goes in msg.obj. onCreateWindow adds the child to the parent's child
		// browsers and sets the child's WebView on the transport.
		Message popup = Message.obtain(new Handler(Looper.getMainLooper()), 0, view.new WebViewTransport());
		assertTrue(chrome.onCreateWindow(view, false, true, popup));
		assertSame(child, browser.getChildBrowsers().get(0));
		assertSame(child.getWebView(), ((WebView.WebViewTransport) popup.obj).getWebView());
	}
}
