/*
 * A plain AppCompat text view with only the layout-inflation constructor, so code can't create one
 * from a context alone.
 */
package com.huawei.hms.videoeditor.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The kit's text view.
 */
public class EditorTextView extends AppCompatTextView {
    public EditorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
