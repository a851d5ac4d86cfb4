/*
 * Stand-in for the Huawei security component's thread helper (Huawei's repository only, not
 * served), under the short name its caller uses: a() tells whether this is the main thread.
 */
package com.huawei.secure.android.common.util;

import android.os.Looper;

public class o_2 {
    public static boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
