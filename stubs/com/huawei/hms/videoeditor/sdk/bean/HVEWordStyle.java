/*
 * Stand-in for the HMS Video Editor engine's text style (closed SDK, not served): the values set.
 */
package com.huawei.hms.videoeditor.sdk.bean;

/**
 * Values are only stored, never read back, so unlike the engine's style they style no text.
 */
public class HVEWordStyle {
    private int fontColor;
    private int strokeColor;
    private int fontSize;
    private int strokeFineness;
    private int shadowColor;
    private int backgroundColor;

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setStrokeFineness(int strokeFineness) {
        this.strokeFineness = strokeFineness;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
