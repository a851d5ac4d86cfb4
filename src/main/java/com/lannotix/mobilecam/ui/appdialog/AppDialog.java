package com.lannotix.mobilecam.ui.appdialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.sydanix.mobilecam.R;

/**
 * The app's message dialogs.
 */
public class AppDialog {

    public interface OnDialogSureClickListener {
        void onSure();
    }

    /** A warning with OK; showCancel adds a Cancel button. onSure runs on OK. */
    public static void showDialogWarn(Context context, String message, boolean showCancel, OnDialogSureClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialog)
                .setTitle(R.string.reminder)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onSure();
                });
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }

    public static void showDialogWarn(Context context, int messageId, boolean showCancel, OnDialogSureClickListener listener) {
        showDialogWarn(context, context.getString(messageId), showCancel, listener);
    }

    public static void showDialogWarn(Context context, String message) {
        showDialogWarn(context, message, false, null);
    }

    public static void showDialogWarn(Context context, int messageId) {
        showDialogWarn(context, context.getString(messageId));
    }

    /** A warning about refused permissions, whose OK opens the app's settings page. */
    public static void showDialogWarnV2(Context context, int messageId) {
        showDialogWarn(context, context.getString(messageId), true, PermissionUtils::launchAppDetailsSettings);
    }

    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context, R.style.MyAlertDialog)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** The app's name and version. */
    public static void showAPPVersionDialog(Context context) {
        new AlertDialog.Builder(context, R.style.MyAlertDialog)
                .setTitle(R.string.software_version)
                .setMessage(AppUtils.getAppName() + " V" + AppUtils.getAppVersionName())
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
