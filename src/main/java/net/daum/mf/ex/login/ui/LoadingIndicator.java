package net.daum.mf.ex.login.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * One progress dialog at a time for the login library.
 */
public class LoadingIndicator {
    private static final LoadingIndicator sInstance = new LoadingIndicator();
    private ProgressDialog _dialog;

    private LoadingIndicator() {
    }

    public static LoadingIndicator getInstance() {
        return sInstance;
    }

    /**
     * Shows the message in place of any dialog still showing; nothing when the activity is null
     * or finishing.
     */
    public void startLoadingIndicator(Activity activity, String title, String message, boolean cancelable,
            DialogInterface.OnCancelListener onCancel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        stopLoadingIndicator(null);
        _dialog = new ProgressDialog(activity);
        _dialog.setTitle(title);
        _dialog.setMessage(message);
        _dialog.setIndeterminate(true);
        _dialog.setCancelable(cancelable);
        _dialog.setOnCancelListener(onCancel);
        _dialog.show();
    }

    /**
     * Dismisses the dialog showing, whichever activity is passed (null too).
     */
    public void stopLoadingIndicator(Activity activity) {
        if (_dialog != null) {
            try {
                _dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone
            }
            _dialog = null;
        }
    }
}
