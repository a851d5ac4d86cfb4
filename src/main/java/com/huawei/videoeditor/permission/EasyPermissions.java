package com.huawei.videoeditor.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.videoeditor.permission.ui.PermissionBuilder;

import java.util.List;

/**
 * Easy permission module
 *
 */
public class EasyPermissions {
    private static final String TAG = "EasyPermission_";

    /**
     * Initialized by Fragment
     *
     * @param fragment Fragment
     * @return PermissionBuilder
     */
    public static PermissionBuilder newBuilderFromFragment(Fragment fragment) {
        Log.i(TAG, "init");
        return new PermissionBuilder(fragment);
    }

    /**
     * Initialized by Activity
     *
     * @param activity Activity
     * @return PermissionBuilder
     */
    public static PermissionBuilder newBuilderFromActivity(FragmentActivity activity) {
        // This activity is later the host for the request fragment and the context for grant
        // checks in finishRequest.
        Log.i(TAG, "init");
        return new PermissionBuilder(activity);
    }

    /**
     * 判断某个权限有没有授予
     *
     * @param context used to check permissions.
     * @param perm String
     * @return true: permission is granted
     * false: permission is denied
     */
    public static boolean hasPermission(Context context, String perm) {
        // Only an exact PERMISSION_GRANTED from checkSelfPermission counts as granted; any other value is
        // treated as denied.
        return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断某一组权限有没有授予
     *
     * @param context used to check permissions.
     * @param permissions String List
     * @return true: permission is granted
     * false: permission is denied
     */
    public static boolean hasPermissions(Context context, List<String> permissions) {
        // Stops at the first permission not granted. An empty list returns true, and a null list
        // throws NullPointerException.
        for (String perm : permissions) {
            if (!hasPermission(context, perm)) {
                return false;
            }
        }
        return true;
    }
}
