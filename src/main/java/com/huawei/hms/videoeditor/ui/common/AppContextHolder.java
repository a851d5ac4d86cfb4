package com.huawei.hms.videoeditor.ui.common;

import android.content.Context;

/**
 * The application context of the editor kit, handed in by the host that starts the kit.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
