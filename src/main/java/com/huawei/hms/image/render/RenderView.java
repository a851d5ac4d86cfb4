package com.huawei.hms.image.render;

import android.view.View;

import androidx.annotation.Keep;

/**
 * The render view with the code of the call that gave it (0 on success).
 */
@Keep
public class RenderView {
    private View view;

    private int resultCode;

    public RenderView() {
    }

    public RenderView(View view, int resultCode) {
        this.view = view;
        this.resultCode = resultCode;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
