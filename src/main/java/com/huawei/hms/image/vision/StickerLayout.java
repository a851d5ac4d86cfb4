/*
 * Holds the placement of a sticker: the pivot, scale and rotation of the whole layout, the
 * reference screen size, and the list of elements drawn in it. Gson fills the package-private
 * fields straight from theme.json, while StickerParserUtils fills them through the setters for XML
 * themes.
 */
package com.huawei.hms.image.vision;

import java.util.List;

public class StickerLayout {
    /**
     * Set by StickerParserUtils after building: 0 for a "flowertext" theme.xml, 1 for a "sticker"
     * theme.xml, and 2 for a theme.json layout.
     */
    int type; // [0: 花字, 1: 贴纸, 2: 高级贴纸]
    float pivotX;
    float pivotY;
    float scale;
    float rotation;
    /**
     * For XML themes, both sizes come from the stickerscreen w and h values.
     */
    int screenWidth;
    int screenHeight;
    /**
     * The XML builders put one image element here, plus a text element for flower text. Null here
     * marks a failed or empty JSON load.
     */
    List<StickerElement> elements;

    public StickerLayout() {
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getPivotX() {
        return this.pivotX;
    }

    public float getPivotY() {
        return this.pivotY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public float getScale() {
        return this.scale;
    }

    public int getType() {
        return this.type;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public float getRotation() {
        return this.rotation;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public List<StickerElement> getElements() {
        return this.elements;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setElements(List<StickerElement> elements) {
        this.elements = elements;
    }
}
