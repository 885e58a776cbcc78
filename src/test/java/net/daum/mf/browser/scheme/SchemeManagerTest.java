/*
 * Covers the per-view actor cache of SchemeManager using two actor classes that count onFinish
 * calls in one shared static counter. A single-use actor is reused for the same scheme and view
 * but differs across views. A plain actor is finished and replaced on each createActor.
 * Unregistering a scheme finishes the actors still held for it.
 */
package net.daum.mf.browser.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.daum.mf.browser.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeManagerTest {

	public static class Actor extends SchemeActor {
		/**
		 * Static, so every instance adds to one count. It is reset before use because the schemes
		 * are registered on the shared instance from getInstance.
		 */
		static int finished;

		@Override
		public boolean executeWithBrowserView(Activity act, BrowserView browserView, SchemeActorRequest req) {
			return true;
		}

		@Override
		public void onFinish() {
			finished++;
		}
	}

	public static class SingleUseActor extends Actor {
		@Override
		public boolean isSingleUse() {
			return true;
		}
	}

	/** A single-use actor is kept per view and scheme; others are finished and replaced; unregistering finishes them. */
	@Test
	public void actorsPerViewAndUnregistering() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrowserView one = new BrowserView(activity);
		BrowserView two = new BrowserView(activity);
		SchemeManager schemes = SchemeManager.getInstance();
		schemes.registerScheme("single", SingleUseActor.class);
		schemes.registerScheme("multi", Actor.class);
		Actor.finished = 0;

		SchemeActor single = schemes.createActor("single", one);
		assertSame(single, schemes.createActor("single", one));
		assertNotSame(single, schemes.createActor("single", two));

		SchemeActor multi = schemes.createActor("multi", one);
		assertNotSame(multi, schemes.createActor("multi", one));
		// Creating the second "multi" actor for view one finished the first one.
		assertEquals(1, Actor.finished);
		schemes.createActor("multi", two);

		assertTrue(schemes.unregisterScheme("multi"));
		// The count goes from 1 to 3 because unregistering finished the second actor of view one
		// and the actor made for view two.
		assertEquals(3, Actor.finished);
		assertFalse(schemes.isRegisteredScheme("multi"));
		assertFalse(schemes.unregisterScheme("multi"));
		assertTrue(schemes.unregisterScheme("single"));
		// The two single-use actors, one per view, are finished on unregistering and bring the
		// count from 3 to 5.
		assertEquals(5, Actor.finished);
	}
}
