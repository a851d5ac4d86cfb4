/*
 * Draws a sticker's bitmap through one matrix that the constructor builds once: scale first, then
 * move to the top-left corner, then turn about the box's centre.
 */
package com.huawei.hms.image.vision.sticker.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/** A picture of a sticker: its top-left corner at left, top, scaled, and turned about its centre. */
public class StickerImageItem extends StickerItem {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();

    public StickerImageItem(Bitmap bitmap, float left, float top, float scale, float rotation) {
        // The bound is the scaled, unturned box; for example, a 200x100 bitmap at (10, 20) with
        // scale 0.5 gives (10, 20, 110, 70).
        super(new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale));
        this.bitmap = bitmap;
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        // This uses bound's centre, so it runs only after super has set bound.
        matrix.postRotate(rotation, bound.centerX(), bound.centerY());
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void release() {
        // A recycled bitmap can't be drawn, so draw must not follow this.
        bitmap.recycle();
    }
}
