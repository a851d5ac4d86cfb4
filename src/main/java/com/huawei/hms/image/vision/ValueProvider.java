/*
 * Base for placeholder resolvers: callers set key, and optionally context, then isAvailable tells
 * whether a subclass handles that key and getValue yields its text.
 */
package com.huawei.hms.image.vision;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class ValueProvider {

    /**
     * Set through setKey before isAvailable or getValue; subclass lookups switch on it directly.
     */
    protected String key;

    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }

    public abstract boolean isAvailable();

    public abstract String getValue();

}
