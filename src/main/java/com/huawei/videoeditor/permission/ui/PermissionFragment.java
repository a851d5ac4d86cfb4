/*
 * Runs the system permission request for a PermissionBuilder and sorts the answer. startRequest
 * stores the builder and asks for its permissions. onRequestPermissionsResult passes the results
 * to handleResult, which fills the builder's sets and then either shows PermissionDialog or calls
 * finishRequest. startRequest must set the builder before any result or settings callback arrives.
 */
package com.huawei.videoeditor.permission.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The fragment class for performing request permission and related processing.
 *
 */
public class PermissionFragment extends Fragment {
    private static final String TAG = "EasyPermission_Fragment";

    /**
     * Operation builder of easy permission.
     */
    private PermissionBuilder builder;

    /**
     * Process the result of request permission
     *
     * @param permissions Permission array
     * @param grantResults Authorization result array
     */
    private void handleResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the granted set is reset each round. The rationale and denied sets carry over
        // between rounds, and a permission leaves them only when it is granted or moves from one
        // to the other.
        builder.grantedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                builder.grantedPermissions.add(perm);
                builder.rationalePermissions.remove(perm);
                builder.deniedPermissions.remove(perm);
            } else if (shouldShowRequestPermissionRationale(perm)) {
                builder.rationalePermissions.add(perm);
            } else {
                // Refused without rationale counts as no longer askable, which makes
                // PermissionDialog offer the settings page.
                builder.deniedPermissions.add(perm);
                builder.rationalePermissions.remove(perm);
            }
        }

        // Compares counts: requesting two permissions and getting one gives 1 against 2, so the
        // dialog appears when showDialog is set.
        boolean success = builder.grantedPermissions.size() == builder.permissions.size();
        if (!success && builder.showDialog) {
            Log.i(TAG, "need show PermissionDialog");
            new PermissionDialog(builder).showDialog(getFragmentManager());
        } else {
            builder.finishRequest();
        }
    }

    /**
     * The method that starts the process of requesting permissions.
     *
     * @param builder Operation builder of easy permission.
     */
    void startRequest(PermissionBuilder builder) {
        Log.i(TAG, "request now");
        this.builder = builder;
        // REQUEST_PERMISSIONS lets onRequestPermissionsResult ignore results for other requests.
        requestPermissions(builder.permissions.toArray(new String[builder.permissions.size()]),
            PermissionConstants.REQUEST_PERMISSIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // 回调权限设置页
        if (requestCode == PermissionConstants.REQUEST_SETTINGS) {
            // Return from the settings page opened by PermissionDialog. Permissions are checked
            // again rather than read from the result.
            builder.finishRequest();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult");
        // 回调权限弹窗
        if (requestCode == PermissionConstants.REQUEST_PERMISSIONS) {
            handleResult(permissions, grantResults);
        }
    }
}
