/*
 * Builds a sticker out of template items and draws them. addItem keeps the item list ordered by
 * level and grows the content bounds that the base class uses for hit tests and handles. draw
 * paints the items through the sticker's matrix and then the base frame and handles on top.
 * onTouch first lets the base class move, turn or scale the sticker, and a tap is then mapped back
 * into content space to look for an editable text item. updateText and release pass on to the
 * items.
 */
package com.huawei.hms.image.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.hms.image.vision.sticker.item.StickerItem;
import com.huawei.hms.image.vision.sticker.item.StickerTextItem;
import com.huawei.hms.image.vision.sticker.item.TextEditInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker made from a template: its image and text items, drawn by level through the sticker's
 * matrix. A tap on an editable text of a sticker that was already focused asks for a new text
 * (StickerTextTouchListener.onTextEdit).
 */
public class StickerView extends Sticker {
    private final List<StickerItem> items = new ArrayList<>();
    private String assetPath;
    private String fileName;
    private StickerLayout sticker;

    public StickerView(Context context) {
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSticker(StickerLayout sticker) {
        this.sticker = sticker;
    }

    /** Keeps the items in level order (a stable sort) and the content bounds their union. */
    public void addItem(StickerItem item) {
        // The first item replaces the bounds outright, so no earlier bounds leak into the union.
        if (items.isEmpty()) {
            bitmapBound.set(item.getBound());
        } else {
            bitmapBound.union(item.getBound());
        }
        items.add(item);
        // List.sort is stable, so items of equal level keep the order they were added in; draw
        // goes lowest level first and the tap search walks from the end, so the topmost item under
        // the finger wins.
        items.sort((a, b) -> Integer.compare(a.getLevel(), b.getLevel()));
    }

    public List<StickerItem> getViewItemList() {
        return items;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Items are drawn in content coordinates; save and restore keep this matrix off the base
        // frame, which maps its own points.
        canvas.save();
        canvas.concat(getMatrix());
        for (StickerItem item : items) {
            item.draw(canvas, paint);
        }
        canvas.restore();
        super.draw(canvas, paint);
    }

    @Override
    public void onTouch(MotionEvent event, int mode, boolean lastFocus) {
        super.onTouch(event, mode, lastFocus);
        // Only a tap in drag mode (no movement beyond the slop) on a sticker that was already
        // focused before this gesture opens text editing.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || moved || !lastFocus || mode != 0
                || textTouchListener == null) {
            return;
        }
        float[] point = {event.getX(), event.getY()};
        // The touch is in layout coordinates, and the inverted matrix brings it into the items'
        // space: for a sticker scaled by 2 about the origin, a touch at (100, 60) maps to (50,
        // 30).
        Matrix invert = new Matrix();
        getMatrix().invert(invert);
        invert.mapPoints(point);
        for (int i = items.size() - 1; i >= 0; i--) {
            StickerItem item = items.get(i);
            if (item instanceof StickerTextItem && ((StickerTextItem) item).getTextView() instanceof StickerEditText
                    && item.getBound().contains(point[0], point[1])) {
                StickerTextItem textItem = (StickerTextItem) item;
                textTouchListener.onTextEdit(new TextEditInfo(getStickerIndex(), item.getIndex(),
                        textItem.getTextView().getText().toString(), textItem.getType()));
                return;
            }
        }
    }

    @Override
    public void updateText(int itemIndex, String text) {
        for (StickerItem item : items) {
            // Every text item with that index gets the new text, and updateView is then called
            // with its view.
            if (item instanceof StickerTextItem && item.getIndex() == itemIndex) {
                TextView textView = ((StickerTextItem) item).getTextView();
                textView.setText(text);
                ((StickerTextItem) item).updateView(textView);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        for (StickerItem item : items) {
            item.release();
        }
    }
}
