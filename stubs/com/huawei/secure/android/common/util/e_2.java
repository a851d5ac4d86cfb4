/*
 * Stand-in for the Huawei security component's log helper (Huawei's repository only, not served),
 * under the short names the callers use: l = error, x = warn, r = info, f = debug.
 */
package com.huawei.secure.android.common.util;

import android.util.Log;

public class e_2 {
    public static void l(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void x(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void r(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void f(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
