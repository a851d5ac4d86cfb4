/*
 * Stand-in for the HMS Video Editor SDK's settings store (closed SDK, not served): one
 * SharedPreferences file of the kit's application context for each name.
 */
package com.huawei.hms.videoeditor.common.store.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.videoeditor.ui.common.AppContextHolder;

public class SPManager {
    private final SharedPreferences preferences;

    private SPManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SPManager get(String name) {
        return new SPManager(AppContextHolder.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
