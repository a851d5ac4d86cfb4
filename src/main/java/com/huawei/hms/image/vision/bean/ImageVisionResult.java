package com.huawei.hms.image.vision.bean;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * Result of the theme tags and the colour filter: the code, the response JSON and the picture.
 */
@Keep
public class ImageVisionResult {
    private int resultCode;

    private JSONObject response;

    private Bitmap image;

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

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
