package com.huawei.hms.image.vision;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * The text of a sticker that the user may change: the app is asked for the new text
 * (StickerLayout.StickerLayoutListener.onTextEdit) and hands it back (updateStickerText), so the
 * view itself takes no input. It is a text view, not an EditText, because the platform fits no
 * EditText's text to its box.
 */
public class StickerEditText extends AppCompatTextView {
    public StickerEditText(Context context) {
        super(context);
    }

    /** Fits the text to the box: sizes from min to max in steps of step, in the TypedValue unit. */
    public void setAutoSizeConfiguration(int min, int max, int step, int unit) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, min, max, step, unit);
    }
}
