package com.huawei.videoeditor.permission.ui;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.hms.videoeditor.common.network.http.ability.util.array.ArrayUtils;
import com.huawei.videoeditor.permission.EasyPermissions;
import com.huawei.videoeditor.permission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builder pattern of easy permission.
 *
 */
public class PermissionBuilder {
    private static final String TAG_BUILDER = "EasyPermission_Builder";
    private static final String TAG_FRAGMENT = "PermissionFragment";

    private FragmentActivity activity = null;

    private Fragment fragment;

    PermissionCallback callback;

    /**
     * Open the app settings page when the authorization is denied,
     * true: enabled, false: not enabled
     */
    boolean useSettingsButton = true;

    /**
     * Whether to pop up the dialog box if the authorization is denied, the default is true
     */
    boolean showDialog = true;

    /**
     * Permission List
     */
    List<String> permissions = new ArrayList<>();

    /**
     * Allowed permissions
     */
    Set<String> grantedPermissions = new HashSet<>();

    /**
     * Rationale Permissions
     */
    Set<String> rationalePermissions = new HashSet<>();

    /**
     * Denied Permissions
     */
    Set<String> deniedPermissions = new HashSet<>();

    /**
     * Initialize from fragment
     *
     * @param fragment Fragment
     */
    public PermissionBuilder(Fragment fragment) {
        this.fragment = fragment;
        // The fragment must already be attached, since activity comes from getActivity(). A null
        // fragment leaves activity null.
        if (fragment != null) {
            this.activity = fragment.getActivity();
        }
    }

    /**
     * Initialize from Activity
     *
     * @param activity Activity
     */
    public PermissionBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Prefers the calling fragment's child manager, so the helper fragment is tied to that
     * fragment; otherwise the activity's manager is used.
     */
    private FragmentManager getManager() {
        if (fragment != null) {
            return fragment.getChildFragmentManager();
        }
        return activity.getSupportFragmentManager();
    }

    /**
     * Permission treatment completed
     */
    void finishRequest() {
        // Rechecks every requested permission against the current grant state instead of trusting
        // the sets built by PermissionFragment, so changes made on the settings page are seen.
        // rationalePermissions is refilled with every still-missing permission; deniedPermissions
        // is left untouched. success is true only when nothing is missing.
        Log.i(TAG_BUILDER, "finishRequest");

        grantedPermissions.clear();
        rationalePermissions.clear();
        for (String permission : permissions) {
            if (EasyPermissions.hasPermission(activity, permission)) {
                grantedPermissions.add(permission);
            } else {
                rationalePermissions.add(permission);
            }
        }
        if (callback != null) {
            callback.onPermissionResult(ArrayUtils.isEmpty(rationalePermissions), new ArrayList<>(grantedPermissions),
                new ArrayList<>(rationalePermissions));
        } else {
            Log.e(TAG_BUILDER, "requestCallback is null");
        }
    }

    PermissionFragment getPermissionFragment() {
        FragmentManager manager = getManager();
        // Reuses the fragment registered under TAG_FRAGMENT, so repeated requests do not stack
        // helper fragments; a new one is added under that tag only when none is found.
        Fragment fragment = manager.findFragmentByTag(TAG_FRAGMENT);
        if (!(fragment instanceof PermissionFragment)) {
            fragment = new PermissionFragment();
            manager.beginTransaction().add(fragment, TAG_FRAGMENT).commitNow();
        }
        return (PermissionFragment) fragment;
    }

    /**
     * Request permissions
     *
     * @param permissions Permissions to request
     * @param callback Callback of authorization result
     */
    public void request(List<String> permissions, PermissionCallback callback) {
        Log.i(TAG_BUILDER, "request");
        this.callback = callback;

        // An empty or null list still reports through the callback. this.permissions is not
        // replaced here, so finishRequest checks the previously stored list, which is empty for a
        // new builder, and reports success.
        if (ArrayUtils.isEmpty(permissions)) {
            Log.e(TAG_BUILDER, "request permissions is null");
            finishRequest();
            return;
        }
        this.permissions = permissions;

        // The callback is stored before this call because the result arrives asynchronously
        // through the fragment.
        getPermissionFragment().startRequest(this);
    }

    /**
     * Use settings button or not
     *
     * @param useSettingsButton Whether to open the app settings page when the authorization is denied
     * @return this
     */
    public PermissionBuilder setUseSettingsButton(boolean useSettingsButton) {
        this.useSettingsButton = useSettingsButton;
        return this;
    }

    /**
     * Show dialog or not
     *
     * @param showDialog Whether to pop up the dialog box if the authorization is denied, the default is true
     * @return this
     */
    public PermissionBuilder setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }
}
