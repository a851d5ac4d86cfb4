package com.huawei.hms.image.vision;

/**
 * An element of a sticker template ("type": "image" or "text"): its size, its centre as fractions
 * of the template screen (pivotX, pivotY), scale, rotation in degrees and zOrder (its drawing
 * level, lowest first). The field names are the theme.json keys.
 */
public class StickerElement {
    String type;
    int width;
    int height;
    float pivotX;
    float pivotY;
    float scale = 1f;
    float rotation;
    int zOrder;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getCenterX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getCenterY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getLevel() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }
}
