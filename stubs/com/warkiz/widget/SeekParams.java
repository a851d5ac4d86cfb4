/*
 * Stand-in for the IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar), which
 * no registry serves: what a listener learns of each change.
 */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
