/*
 * Holds one layout analysis result as plain fields that a caller fills through the setters and
 * reads back through the getters. Nothing is checked or copied, so each getter returns the exact
 * reference last set. Before any set, the getters return 0 or null.
 */
package com.huawei.hms.image.vision.bean;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * Result of the layout analysis: the code, the response JSON, the laid-out view and its mask.
 */
@Keep
public class ImageLayoutInfo {
    private int resultCode;

    private JSONObject response;

    private ViewGroup viewGroup;

    private View maskView;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public View getMaskView() {
        return maskView;
    }

    public void setMaskView(View maskView) {
        this.maskView = maskView;
    }
}
