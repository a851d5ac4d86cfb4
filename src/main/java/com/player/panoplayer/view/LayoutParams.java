/*
 * Plain holder for a view's size, position, rotation and scale. The constructor starts every float
 * at -10000 and the display type at UNKNOW.
 */
package com.player.panoplayer.view;

public class LayoutParams
{
    public float width;

    public float height;

    public float ath;

    public float atv;

    public DisplayType displayType;

    public float rx;
    public float ry;
    public float rz;

    public float scale;

    public LayoutParams() {
        width = -10000;
        height = -10000;
        ath = -10000;
        atv = -10000;
        displayType = DisplayType.UNKNOW;

        rx = -10000;
        ry = -10000;
        rz = -10000;

        scale = -10000;
    }

    /**
     * A null type gives 0, the same ordinal as the first declared DisplayType constant.
     */
    public int getDisplayTypeOrdinal() {
        return displayType != null ? displayType.ordinal() : 0;
    }
}
