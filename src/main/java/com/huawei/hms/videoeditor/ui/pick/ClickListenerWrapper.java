package com.huawei.hms.videoeditor.ui.pick;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on, unless it comes within 500 ms of the last one it passed on.
 */
public class ClickListenerWrapper implements View.OnClickListener {
    private final View.OnClickListener listener;
    private long lastClick;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick == 0 || now - lastClick >= 500) {
            lastClick = now;
            listener.onClick(view);
        }
    }
}
