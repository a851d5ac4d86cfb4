/*
 * Stand-in for the QQ open SDK (com.tencent.tauth:qqopensdk), which no registry serves: the
 * SDK's privacy switch, which the app turns on before a QQ share.
 */
package com.tencent.tauth;

public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
