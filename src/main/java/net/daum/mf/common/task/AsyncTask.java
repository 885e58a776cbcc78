package net.daum.mf.common.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background task whose doInBackground runs on a pool thread and whose onPostExecute runs on the
 * main looper. Tasks run in parallel, so a task that waits (for a bound service, say) holds up
 * no other task.
 */
public abstract class AsyncTask<Params, Progress, Result> {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private volatile boolean cancelled;
	private Future<?> future;

	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the main looper with doInBackground's result, unless the task was cancelled.
	 */
	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled)
							onPostExecute(result);
					}
				});
			}
		});
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return future != null && future.cancel(mayInterruptIfRunning);
	}
}
