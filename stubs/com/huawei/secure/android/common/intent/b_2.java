/*
 * Stand-in for the Huawei security component's safe-intent helper (Huawei's repository only, not
 * served), under the short name its caller uses: D starts an activity and reports, instead of
 * throwing, when it cannot.
 */
package com.huawei.secure.android.common.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class b_2 {
    public static boolean D(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.e("SafeIntent", "start activity: " + e.getMessage());
            return false;
        }
    }
}
