package com.huawei.videoeditor.permission.ui;

/**
 * Permission module constants that can be shared by multiple inner classes
 *
 */
public interface PermissionConstants {
    String TAG = "EasyPermission_";

    /**
     * Distinct codes let PermissionFragment tell the permission prompt's result apart from the
     * return from the settings page.
     */
    int REQUEST_PERMISSIONS = 1;

    int REQUEST_SETTINGS = 2;
}
