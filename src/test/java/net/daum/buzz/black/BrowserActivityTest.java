package net.daum.buzz.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import net.daum.mf.browser.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	/** Job 3: the promo page opens; back walks the history, then finishes; the lifecycle reaches the view. */
	@Test
	public void promoPageBackAndLifecycle() {
		ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		BrowserActivity activity = controller.get();
		BrowserView browser = (BrowserView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView web = shadowOf(browser.getWebView());
		assertEquals("http://promo.example/event/black/cbt2", web.getLastLoadedUrl());
		assertTrue(web.wasOnResumeCalled());

		web.pushEntryToHistory("http://promo.example/event/black/cbt2");
		web.pushEntryToHistory("http://promo.example/event/black/detail");
		activity.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		controller.pause();
		assertTrue(web.wasOnPauseCalled());
		activity.onLowMemory();
		controller.stop().destroy();
		assertTrue(web.wasDestroyCalled());
	}
}
