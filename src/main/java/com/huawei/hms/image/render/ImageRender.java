package com.huawei.hms.image.render;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Entry of the Image Render API: loads the kit's module and hands the instance to the callback.
 */
@Keep
public class ImageRender {
    /**
     * onSuccess with the instance once the module is loaded, or onFailure with the error code.
     */
    public interface RenderCallBack {
        void onSuccess(ImageRenderImpl imageRender);

        void onFailure(int errorCode);
    }

    /** The instance, also handed to onSuccess; null when the module failed (onFailure has its code). */
    public static ImageRenderImpl getInstance(Context context, RenderCallBack callBack) {
        return ImageRenderImpl.getRemoteInstance(context, callBack);
    }
}
