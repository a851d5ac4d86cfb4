package com.huawei.hms.image.vision;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Entry of the Image Vision API: the instance and the callback that tells whether the kit's
 * module is loaded.
 */
@Keep
public class ImageVision {
    /**
     * Result of loading the module: onSuccess(0), or onFailure with the error code.
     */
    public interface VisionCallBack {
        void onSuccess(int successCode);

        void onFailure(int errorCode);
    }

    public static ImageVisionImpl getInstance(Context context) {
        return ImageVisionImpl.getInstance(context);
    }
}
