/*
 * Builds a horizontal bar of four child views in code and maps the seek bar's integer steps to
 * zoom values: step n stands for minValue + n × 0.1. The bar's top step is recomputed whenever
 * either bound changes. The outer listener gets the zoom as a float, not the raw step. The text
 * beside the bar follows the bar only once a listener has been set through
 * setOnSeekBarChangeListener.
 */
package com.lannotix.mobilecam.ui.ExtendComponent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The preview's zoom bar: zoom out, a bar from the least to the most zoom in steps of 0.1, zoom in,
 * and the zoom shown as "1.5x".
 */
public class ZoomView extends LinearLayout {
    /** The most zoom until setMaxValue gives the camera's. */
    public static final float MAX_VALUE = 4.0f;
    /**
     * One bar step equals 0.1 zoom, which is also the precision the text shows.
     */
    private static final float STEP = 0.1f;

    public interface OnSeekBarChangeListener {
        void onStopTrackingTouch(ZoomView zoomView);

        void onStartTrackingTouch(ZoomView zoomView);

        void onProgressChanged(ZoomView zoomView, float progress, boolean fromUser);
    }

    private final Button zoomOut;
    private final Button zoomIn;
    private final SeekBar seekBar;
    private final TextView valueText;
    private float minValue = 1.0f;
    private float maxValue = MAX_VALUE;

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        zoomOut = button("－");
        seekBar = new SeekBar(context);
        zoomIn = button("＋");
        valueText = new TextView(context);
        valueText.setTextColor(Color.WHITE);
        addView(zoomOut);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(zoomIn);
        addView(valueText);
        setMaxValue(MAX_VALUE);
        // Shows the starting zoom, 1.0x by default, before the bar has moved.
        updateZoomBarValue(minValue);
    }

    private Button button(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        return button;
    }

    public void setZoomInOnclickListener(OnClickListener listener) {
        zoomIn.setOnClickListener(listener);
    }

    public void setZoomOutOnclickListener(OnClickListener listener) {
        zoomOut.setOnClickListener(listener);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Converts the step to zoom before both the text and the caller see it, so with
                // min 1.0 the step 5 gives 1.5 and shows 1.5x.
                updateZoomBarValue(getProgress());
                listener.onProgressChanged(ZoomView.this, getProgress(), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                listener.onStartTrackingTouch(ZoomView.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                listener.onStopTrackingTouch(ZoomView.this);
            }
        });
    }

    public void setMinValue(float value) {
        minValue = value;
        // With min 1.0 and max 4.0 the bar gets 30 steps; rounding absorbs the float error of
        // dividing by 0.1.
        seekBar.setMax(Math.round((maxValue - minValue) / STEP));
    }

    public void setMaxValue(float value) {
        maxValue = value;
        seekBar.setMax(Math.round((maxValue - minValue) / STEP));
    }

    public float getProgress() {
        return minValue + seekBar.getProgress() * STEP;
    }

    public void setProgress(float value) {
        // Rounds to the nearest step, so 2.34 with min 1.0 lands on step 13 and reads back as 2.3;
        // the bar itself clamps a value that falls below min or above max.
        seekBar.setProgress(Math.round((value - minValue) / STEP));
    }

    /** Shows the zoom beside the bar. */
    public void updateZoomBarValue(float value) {
        valueText.setText(String.format(Locale.US, "%.1fx", value));
    }

    public void startDisplay() {
        setVisibility(VISIBLE);
    }

    public void setHide() {
        setVisibility(GONE);
    }
}
