/*
 * Shows the explanation dialog after a permission round ends with something not granted, and acts
 * on the user's choice. The positive button either asks again through the shared
 * PermissionFragment or, when some permission can no longer be prompted for, opens this app's
 * system settings page. The negative button ends the flow through finishRequest. All state lives
 * in the PermissionBuilder passed in, which PermissionFragment fills before it creates the dialog.
 */
package com.huawei.videoeditor.permission.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.network.http.ability.util.array.ArrayUtils;
import com.huawei.hms.videoeditor.common.utils.PackageUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.videoeditor.permission.PermissionDescriptions;

/**
 * The permission description pop-up window of easy permission.
 * Only called when the authorization is denied, before the request for authorization again
 *
 */
public class PermissionDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = "EasyPermission_Dialog";

    private final PermissionBuilder builder;

    private final boolean showSettingsButton;

    public PermissionDialog(PermissionBuilder builder) {
        this.builder = builder;
        // Fixed at construction. The settings route is used only if at least one permission is in
        // deniedPermissions (refused without rationale, so another request cannot prompt) and the
        // builder allows it.
        this.showSettingsButton = ArrayUtils.isNotEmpty(builder.deniedPermissions) && builder.useSettingsButton;
    }

    private String buildMessage() {
        // The message is a fixed intro, a blank line, then one description line per distinct known
        // permission.
        return getString(R.string.permission_dialog_message) + System.lineSeparator() + System.lineSeparator()
            + PermissionDescriptions.joinDescriptions(builder.permissions);
    }

    private String buildPositiveButtonText() {
        return showSettingsButton ? getString(R.string.permission_settings_button)
            : getString(R.string.app_confirm);
    }

    // Open the settings page of the app currently in operation
    private void gotoPermissionSettings() {
        Log.i(TAG, "gotoPermissionSettings");

        String packageName = PackageUtils.getPackageName();
        // The app-details settings action with a "package:" URI opens the page for this app's
        // package.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + packageName));
        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started from the PermissionFragment with REQUEST_SETTINGS, so its onActivityResult calls
        // finishRequest when the user comes back, and finishRequest checks every permission again.
        builder.getPermissionFragment().startActivityForResult(localIntent, PermissionConstants.REQUEST_SETTINGS);
    }

    /**
     * Popup dialog
     *
     * @param manager Calling the FragmentManager of the component
     */
    public void showDialog(FragmentManager manager) {
        Log.i(TAG, "show dialog");
        show(manager, "PermissionDialog");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.i(TAG, "dismiss");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i(TAG, "onClick, which=" + which);

        // Dismissed first in every branch, so the dialog never stays open after a choice.
        dismiss();

        // Button OK
        if (which == AlertDialog.BUTTON_POSITIVE) {
            if (showSettingsButton) {
                gotoPermissionSettings();
            } else {
                builder.getPermissionFragment().startRequest(builder);
            }
        } else {
            // Any button other than positive ends the flow. finishRequest checks each requested
            // permission again and reports the result to the callback.
            builder.finishRequest();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateDialog");

        // Use the EMUI alert dialog theme
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                ResUtils.getResources(AppContext.getContext()).getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null));
        // Not cancelable, so the flow can only leave through the two buttons, each of which either
        // restarts or finishes the request.
        builder.setMessage(this.buildMessage()).setTitle(getString(R.string.app_permission))
            .setPositiveButton(this.buildPositiveButtonText(), this)
            .setNegativeButton(getString(R.string.app_cancel), this)
            .setCancelable(false);

        return builder.create();
    }
}
