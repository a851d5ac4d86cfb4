/*
 * Reports whether the device is foldable and whether it is in folded display mode, using
 * HwFoldScreenManagerEx when that class is present. The foldable flag is computed once, in the
 * static block.
 */
package com.huawei.videoeditor.screen;

import android.content.res.Resources;
import android.util.Log;

import com.huawei.android.fsm.HwFoldScreenManagerEx;

/**
 * Tool class for processing screens.
 *
 */
public final class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    private static final int FOLDED_STATE = 1;

    private static boolean tahiti;

    static {
        // If the class lookup fails, tahiti keeps its default of false, and isFoldedDisplayMode
        // then always returns false.
        try {
            Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            tahiti = HwFoldScreenManagerEx.isFoldable();
            Log.d(TAG, "Is tahiti product:" + tahiti);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "Exception: " + e.getMessage());
        }
    }

    private ScreenUtils() {
    }

    public static boolean isTahiti() {
        return tahiti;
    }

    public static boolean isFoldedDisplayMode() {
        if (tahiti) {
            try {
                // Both the fold state and the display mode must equal FOLDED_STATE. On devices
                // that are not foldable, no call is made.
                return HwFoldScreenManagerEx.getFoldableState() == FOLDED_STATE
                    && HwFoldScreenManagerEx.getDisplayMode() == FOLDED_STATE;
            } catch (Resources.NotFoundException e) {
                Log.d(TAG, "HwFoldScreenManagerEx Exception" + e.getMessage());
                return false;
            }
        }
        return false;
    }
}
