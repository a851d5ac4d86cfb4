package com.huawei.hms.image.vision.sticker.item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One image or text of a sticker, in the sticker's own coordinates (its template screen). The
 * index is its place among the sticker's items; the level orders the drawing, lowest first.
 */
public abstract class StickerItem {
    private int index;
    private int level;
    protected final RectF bound;

    protected StickerItem(RectF bound) {
        this.bound = bound;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public RectF getBound() {
        return bound;
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /** Frees what the item holds once its sticker leaves the layout. */
    public void release() {
    }
}
