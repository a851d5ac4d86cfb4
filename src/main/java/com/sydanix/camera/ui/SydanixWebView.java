/*
 * This is a BridgeWebView whose constructors all pass their Context through getFixedContext first.
 * On API levels 21 and 22, that helper swaps the context for one made with an empty Configuration.
 * On every other level, the context is used unchanged.
 */
package com.sydanix.camera.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import com.sydanix.camera.webview.BridgeWebView;

public class SydanixWebView extends BridgeWebView {
    public SydanixWebView(Context context) {
        super(getFixedContext(context));
    }

    /**
     * This is static because it runs inside the super(...) argument, where instance methods cannot
     * yet be called.
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public SydanixWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public SydanixWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }
}
