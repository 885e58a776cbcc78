/*
 * Tests BrowserActivity, which shows a BrowserView as the content frame's single child and passes
 * back presses, activity results and lifecycle calls on to it. The WebView is backed by
 * ShadowWebView, and the assertions read its recorded loads, history, go-back count and lifecycle
 * flags.
 */
package net.daum.buzz.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.browser.BaseWebChromeClient;
import net.daum.mf.browser.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	/** The promo page opens; back walks the history, then finishes; the lifecycle reaches the view. */
	@Test
	public void promoPageBackAndLifecycle() {
		ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		BrowserActivity activity = controller.get();
		// The tests find the BrowserView as child 0 of android.R.id.content, so they rely on the
		// activity setting it directly as its content view.
		BrowserView browser = (BrowserView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView web = shadowOf(browser.getWebView());
		// The activity was started without intent data, so it loads its default promo page.
		assertEquals("http://promo.example/event/black/cbt2", web.getLastLoadedUrl());
		assertTrue(web.wasOnResumeCalled());

		// Two history entries let one go-back succeed, so the first back press stays inside the
		// page and the activity keeps running.
		web.pushEntryToHistory("http://promo.example/event/black/cbt2");
		web.pushEntryToHistory("http://promo.example/event/black/detail");
		activity.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// After one go-back only one entry is left, so there is nothing to return to and this
		// press finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// Pausing and destroying the activity must reach the WebView's onPause and destroy.
		// onLowMemory is called only to show that it does not throw.
		controller.pause();
		assertTrue(web.wasOnPauseCalled());
		activity.onLowMemory();
		controller.stop().destroy();
		assertTrue(web.wasDestroyCalled());
	}

	/** A file chosen for the page (request code 4) reaches the page's callback; another code is not taken. */
	@Test
	public void fileChooserResultReachesPage() {
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		BrowserView browser = (BrowserView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		List<Uri> got = new ArrayList<Uri>();
		((BaseWebChromeClient) browser.getChromeClient()).openFileChooser(got::add);
		ShadowActivity shadow = shadowOf(activity);
		Intent chooser = shadow.getNextStartedActivityForResult().intent;

		Intent other = new Intent(Intent.ACTION_PICK);
		// This request uses code 7, not the chooser's code, so its result must not reach the
		// page's callback.
		activity.startActivityForResult(other, 7);
		shadow.receiveResult(other, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/other")));
		assertTrue(got.isEmpty());

		// receiveResult matches the result to its request by the intent it was started with. The
		// chooser's result then delivers exactly one Uri.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/photo.png")));
		assertEquals(1, got.size());
		assertEquals("content://files/photo.png", got.get(0).toString());
	}
}
