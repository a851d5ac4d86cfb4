/*
 * Stand-in for the IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar), which
 * no registry serves: the listener interface of the seek bar.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
