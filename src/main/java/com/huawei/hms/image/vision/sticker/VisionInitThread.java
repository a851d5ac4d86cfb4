/*
 * Obtains the vision instance for a StickerLayout off the main thread and reports the sticker
 * operation. It reports at once when an instance already existed or a callback is already
 * registered, and otherwise through a VisionInitCallback on success. A null instance ends the
 * thread quietly.
 */
package com.huawei.hms.image.vision.sticker;

import android.content.Context;

import com.huawei.hms.image.vision.ImageVision;

class VisionInitThread extends Thread {
    final Context context;

    final StickerLayout layout;

    VisionInitThread(StickerLayout stickerLayout, Context context) {
        this.layout = stickerLayout;
        this.context = context;
    }

    @Override
    public void run() {
        if (layout.imageVision == null) {
            layout.imageVision = ImageVision.getInstance(context);
            if (layout.imageVision == null) {
                return;
            }
            if (layout.imageVision.hasCallBack()) {
                layout.imageVision.reportOperation("ImageVision_sticker");
            } else {
                layout.imageVision.setVisionCallBack(new VisionInitCallback(this));
            }
        } else {
            layout.imageVision.reportOperation("ImageVision_sticker");
        }
    }
}
