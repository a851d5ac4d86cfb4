/*
 * Receives the result of the vision initialisation started by VisionInitThread and, on success,
 * reports the sticker operation through the owning layout's imageVision.
 */
package com.huawei.hms.image.vision.sticker;

import com.huawei.hms.image.vision.ImageVision;
import com.huawei.secure.android.common.util.e_2;

class VisionInitCallback implements ImageVision.VisionCallBack {
    final VisionInitThread owner;

    VisionInitCallback(VisionInitThread thread) {
        this.owner = thread;
    }


    public void onFailure(int errorCode) {
        e_2.l(StickerLayout.TAG, "init imageVisionAPI failed.");
    }


    public void onSuccess(int successCode) {
        e_2.r(StickerLayout.TAG, "init imageVisionAPI success.");
        owner.layout.imageVision.reportOperation("ImageVision_sticker");
    }
}
