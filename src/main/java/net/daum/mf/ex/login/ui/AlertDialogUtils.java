package net.daum.mf.ex.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the login library's dialogs. Each returns the dialog shown, or null when the activity
 * is null or finishing.
 */
public class AlertDialogUtils {

    /**
     * A message with one OK button.
     */
    public static AlertDialog showSimpleAlertDialog(Activity activity, int messageRes) {
        return activity == null ? null : showSimpleAlertDialog(activity, activity.getString(messageRes));
    }

    public static AlertDialog showSimpleAlertDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return show(new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null));
    }

    /**
     * A question with two buttons; the listener hears both and tells them apart by which.
     */
    public static AlertDialog showSimpleAlertDialog(Activity activity, int titleRes, int messageRes,
            int positiveRes, int negativeRes, DialogInterface.OnClickListener listener) {
        return activity == null ? null : showSimpleAlertDialog(activity, activity.getString(titleRes),
                activity.getString(messageRes), positiveRes, negativeRes, listener);
    }

    public static AlertDialog showSimpleAlertDialog(Activity activity, String title, String message,
            int positiveRes, int negativeRes, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positiveRes, listener).setNegativeButton(negativeRes, listener));
    }

    private static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
