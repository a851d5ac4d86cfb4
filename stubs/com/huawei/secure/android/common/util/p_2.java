/*
 * Stand-in for the Huawei security component's UI-thread helper (Huawei's repository only, not
 * served), under the short name its caller uses: a(Runnable) runs it on the main thread.
 */
package com.huawei.secure.android.common.util;

import android.os.Handler;
import android.os.Looper;

public class p_2 {
    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
