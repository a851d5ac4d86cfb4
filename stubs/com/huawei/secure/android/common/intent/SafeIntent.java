/*
 * Stand-in for the Huawei security component's intent wrapper (not served): the intent's extras,
 * read as Intent reads them.
 */
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }
}
