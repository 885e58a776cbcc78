/*
 * Caches the last loaded result, so a restarted loader hands it back at once and loads again only
 * after a content change or when nothing is cached. deliverResult always stores the data but
 * passes it on only while the loader is started.
 */
package net.daum.mf.ex.login.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that loads in the background when started and keeps its last result. Subclasses
 * write loadInBackground.
 */
public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {
    private D _data;

    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        _data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (_data != null) {
            deliverResult(_data);
        }
        if (takeContentChanged() || _data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Dropping the cache makes the next start load afresh.
        _data = null;
    }
}
