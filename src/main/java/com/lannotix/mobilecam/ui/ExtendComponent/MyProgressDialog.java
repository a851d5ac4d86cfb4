/*
 * Keeps at most one progress dialog in a static field. Each show first closes the previous one,
 * then builds a non-cancelable dialog with the given message, or the processing text by default.
 * Close dismisses the dialog if it is still up and drops the reference, so a later close does
 * nothing.
 */
package com.lannotix.mobilecam.ui.ExtendComponent;

import android.app.ProgressDialog;
import android.content.Context;

import com.sydanix.mobilecam.R;

/**
 * The one progress dialog the app shows at a time, for work the user waits on.
 */
public class MyProgressDialog {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, R.string.action_processing);
    }

    public static void showProgressDialog(Context context, int messageId) {
        closeProgressDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void closeProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
