/*
 * Stand-in for EMUI's fold-screen device API (on Huawei's foldable phones only): this device does
 * not fold.
 */
package com.huawei.android.fsm;

public class HwFoldScreenManagerEx {
    public static boolean isFoldable() {
        return false;
    }

    public static int getFoldableState() {
        return 0;
    }

    public static int getDisplayMode() {
        return 0;
    }
}
