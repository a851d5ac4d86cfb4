/*
 * An indeterminate spinner whose hide() sets it gone, freeing its layout space, while show()
 * brings it back.
 */
package com.huawei.hms.videoeditor.ui.common.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The spinner shown while a list loads.
 */
public class LoadingIndicatorView extends ProgressBar {
    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Gone rather than invisible, so neighbouring views can take the spinner's space.
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
