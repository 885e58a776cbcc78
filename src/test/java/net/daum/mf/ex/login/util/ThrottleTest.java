/*
 * Drives Throttle with a 5000 ms delay on the main looper, moving Robolectric's clock forward with
 * idleFor and counting runs in an AtomicInteger.
 */
package net.daum.mf.ex.login.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThrottleTest {
	private final AtomicInteger runs = new AtomicInteger();
	private final Throttle throttle = new Throttle(new Handler(Looper.getMainLooper()), new Runnable() {
		@Override
		public void run() {
			runs.incrementAndGet();
		}
	}, 5000L);

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void aBurstRunsOnceADelayAfterItsLastEvent() {
		throttle.onEvent();
		idleFor(3000);
		throttle.onEvent();
		idleFor(3000);
		throttle.onEvent();
		// Events came at 0, 3000 and 6000 ms; none may fire at 5000 or 8000, and the run is due
		// only at 11000, one millisecond after this step.
		idleFor(4999);
		assertEquals(0, runs.get());
		idleFor(1);
		assertEquals(1, runs.get());
		idleFor(10000);
		assertEquals(1, runs.get());
	}

	@Test
	public void cancelDropsThePendingRun() {
		throttle.onEvent();
		idleFor(1000);
		throttle.cancel();
		idleFor(10000);
		assertEquals(0, runs.get());
	}
}
