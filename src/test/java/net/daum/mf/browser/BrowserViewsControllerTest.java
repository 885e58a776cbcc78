/*
 * Exercises BrowserViewsController on real BrowserView instances inside a Robolectric activity.
 * The first test covers a capped add, switching the current view and its foreground flag, picking
 * a view to reuse, removal and destroying everything. The second shows that calling setMaxCount on
 * a controller that already holds views destroys them and resets the current index to -1.
 */
package net.daum.mf.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserViewsControllerTest {

	/** Add up to the maximum, switch, remove the current view, least recently used, destroy all. */
	@Test
	public void manageViews() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrowserView first = new BrowserView(activity);
		BrowserView second = new BrowserView(activity);
		BrowserViewsController views = new BrowserViewsController();
		// With a cap of 2, the third add on the next lines is refused and canCreateNewBrowserView
		// turns false.
		views.setMaxCount(2);
		assertTrue(views.addBrowserView(first));
		assertTrue(views.addBrowserView(second));
		assertFalse(views.addBrowserView(new BrowserView(activity)));
		assertFalse(views.canCreateNewBrowserView());

		views.setCurrentBrowserView(first);
		views.setCurrentBrowserView(second);
		assertSame(second, views.getCurrentBrowserView());
		assertFalse(first.isForeground());
		assertTrue(second.isForeground());
		// First and then second were made current, so first is the least recently current view and
		// is the one getUnsedBrowserView returns.
		assertSame(first, views.getUnsedBrowserView());

		assertTrue(views.removeBrowserView(second));
		assertTrue(second.isDestroy());
		assertEquals(1, views.getCount());
		// Removing the current view makes the remaining view current. With a single view left,
		// that same view is also the one getUnsedBrowserView offers.
		assertSame(first, views.getCurrentBrowserView());
		assertSame(first, views.getUnsedBrowserView());

		views.destroyAll();
		assertTrue(first.isDestroy());
		assertTrue(views.isEmpty());
		assertNull(views.getCurrentBrowserView());
	}

	/** A new maximum destroys the tracked views and clears the current one. */
	@Test
	public void newMaxCountDestroysViews() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrowserView first = new BrowserView(activity);
		BrowserViewsController views = new BrowserViewsController();
		views.addBrowserView(first);
		views.setCurrentBrowserView(first);
		// The cap is changed after a view was added, which destroys that view. The view added
		// afterwards does not become current on its own.
		views.setMaxCount(3);
		assertTrue(first.isDestroy());
		assertEquals(-1, views.getCurrentIndex());
		views.addBrowserView(new BrowserView(activity));
		assertNull(views.getCurrentBrowserView());
	}
}
