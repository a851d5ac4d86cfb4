package com.huawei.hms.image.vision.sticker.item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

/**
 * A text of a sticker: a text view, attached to no window, measured and laid out to its box and
 * drawn there, turned about the box's centre. The name is the template's text key; the type is
 * its sensor index (StickerTextHelper.indexOfName).
 */
public class StickerTextItem extends StickerItem {
    private TextView textView;
    private final String name;
    private int type;
    private float rotation;

    public StickerTextItem(TextView textView, RectF bound, String name) {
        super(bound);
        this.textView = textView;
        this.name = name;
    }

    public TextView getTextView() {
        return textView;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** A Typeface style (bold, italic) on the text's font. */
    public void setTextStyle(int textStyle) {
        textView.setTypeface(textView.getTypeface(), textStyle);
    }

    /** Takes the view and fits it to the box again, as after its text changed. */
    public void updateView(TextView view) {
        textView = view;
        view.measure(View.MeasureSpec.makeMeasureSpec((int) bound.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) bound.height(), View.MeasureSpec.EXACTLY));
        view.layout((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.save();
        canvas.rotate(rotation, bound.centerX(), bound.centerY());
        canvas.translate(bound.left, bound.top);
        textView.draw(canvas);
        canvas.restore();
    }
}
