/*
 * Stand-in for QMUI's QMUITextView (com.qmuiteam.qmui.layout), which no served qmui release has: a
 * text view with a rounded border, drawn by the platform's GradientDrawable as its background.
 */
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.AppCompatTextView;

public class QMUITextView extends AppCompatTextView {
    private final GradientDrawable border = new GradientDrawable();
    private int borderWidth;
    private int borderColor;

    public QMUITextView(Context context) {
        super(context);
        setBackground(border);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        border.setStroke(borderWidth, borderColor);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        border.setStroke(borderWidth, borderColor);
    }

    public void setRadius(int radius) {
        border.setCornerRadius(radius);
    }
}
