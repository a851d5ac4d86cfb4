/*
 * Stand-in for the QQ open SDK (com.tencent.tauth:qqopensdk), which no registry serves: the
 * SDK's privacy switch, which the app turns on before a QQ share. Nothing here collects data, so
 * the switch has nothing to govern.
 */
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
