/*
 * Keeps the stickers in one list whose order is the stacking order. StickerLayout draws from the
 * start of the list, while every hit-test here scans from the end. focus moves the chosen sticker
 * to the end, so it is drawn on top and found first. focus also clears the flag on every other
 * sticker, and the two handle tests only match a focused sticker.
 */
package com.huawei.hms.image.vision.sticker;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.huawei.hms.image.vision.Sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerManager {
    private List<Sticker> stickers;

    public StickerManager() {
        this.stickers = new ArrayList();
    }

    public void add(Sticker sticker) {
        this.stickers.add(sticker);
    }

    /**
     * Removing also releases and resets the sticker, as clearAll does for every sticker before
     * emptying the list.
     */
    public void remove(Sticker sticker) {
        this.stickers.remove(sticker);
        sticker.release();
        sticker.reset();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void clearAll() {
        for (final Sticker sticker : stickers) {
            sticker.release();
            sticker.reset();
        }
        stickers.clear();
    }


    public void clearFocus() {
        for (int i = 0; i < stickers.size(); i++) {
            final Sticker sticker = stickers.get(i);
            sticker.setFocus(false);
        }
    }
    /**
     * Matches by reference, sets the flag on the match and clears it on the rest, then moves the
     * match to the end: for [A, B, C], focus(A) leaves [B, C, A].
     */
    public void focus(final Sticker sticker) {
        int position = 0;
        for (int i = 0; i < stickers.size(); i++) {
            final Sticker sticker1 = stickers.get(i);
            if (sticker1 == sticker) {
                sticker1.setFocus(true);
                position = i;
            } else {
                sticker1.setFocus(false);
            }
        }
        final Sticker focusedSticker = stickers.get(position);
        stickers.remove(position);
        stickers.add(focusedSticker);
    }

    public Sticker findFocused() {
        for (int i = 0; i < stickers.size(); i++) {
            final Sticker sticker1 = stickers.get(i);
            if (sticker1.isFocus()) {
                return sticker1;
            }
        }
        return null;
    }

    /**
     * Scans from the top of the stack for a focused sticker whose first destination point (indices
     * 0 and 1) lies within its delete radius of the touch; with radius 30, a touch 20 px away is a
     * hit.
     */
    public Sticker findDeleteHit(final float eventX, final float eventY) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            final Sticker sticker = stickers.get(i);
            final float[] deletePoint = sticker.getDstPoints();
            final float deleteRadius = sticker.getDeleteRadius();
            final PointF eventPos = new PointF(eventX, eventY);
            final PointF deletePos = new PointF(deletePoint[0], deletePoint[1]);
            final boolean inDeleteRadius = distance(eventPos, deletePos) <= deleteRadius;
            if (inDeleteRadius && sticker.isFocus()) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Same test against the third destination point (indices 4 and 5) and the rotate radius.
     */
    public Sticker findRotateHit(final float eventX, final float eventY) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            final Sticker sticker = stickers.get(i);
            final float[] deletePoint = sticker.getDstPoints();
            final float rotateRadius = sticker.getRotateRadius();
            final PointF eventPos = new PointF(eventX, eventY);
            final PointF deletePos = new PointF(deletePoint[4], deletePoint[5]);
            final boolean inRotateDistance = distance(eventPos, deletePos) <= rotateRadius;
            if (inRotateDistance && sticker.isFocus()) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Maps the touch through the inverse of each sticker's matrix into the sticker's own
     * coordinates, so rotated or scaled stickers are tested against their untransformed bitmap
     * bounds; the topmost containing sticker wins. A matrix that cannot be inverted leaves the new
     * identity matrix in place.
     */
    public Sticker findAt(float eventX, float eventY) {
        final float[] eventPos = new float[2];
        final float[] eventXY = new float[]{eventX, eventY};
        for (int i = stickers.size() - 1; i >= 0; i--) {
            final Sticker sticker = stickers.get(i);
            final Matrix invert = new Matrix();
            sticker.getMatrix().invert(invert);
            invert.mapPoints(eventPos, eventXY);
            if (sticker.getStickerBitmapBound().contains(eventPos[0], eventPos[1])) {
                return sticker;
            }
        }
        return null;
    }

    public float distance(PointF p1, PointF p2) {
        final float dx = p1.x - p2.x;
        final float dy = p1.y - p2.y;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }
}
