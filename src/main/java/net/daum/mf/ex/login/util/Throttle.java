package net.daum.mf.ex.login.util;

import android.os.Handler;

/**
 * Runs a task once on a handler after a burst of events: each event puts the run off by the
 * delay again.
 */
public class Throttle {
	public static final long DEFAULT_DELAY = 500L;

	private final Handler _handler;
	private final Runnable _runnable;
	private final long _delay;

	public Throttle(Handler handler, Runnable runnable) {
		this(handler, runnable, DEFAULT_DELAY);
	}

	public Throttle(Handler handler, Runnable runnable, long delay) {
		_handler = handler;
		_runnable = runnable;
		_delay = delay;
	}

	public void onEvent() {
		_handler.removeCallbacks(_runnable);
		_handler.postDelayed(_runnable, _delay);
	}

	/**
	 * Drops a pending run.
	 */
	public void cancel() {
		_handler.removeCallbacks(_runnable);
	}
}
