package com.huawei.hms.image.vision;

/**
 * A text element of a sticker template: the text (a value key such as a date token, or plain
 * text), the font file relative to the template folder, the colour (hex, with or without '#'),
 * alignment (0 centred, else left), the largest text size in pixels that the text is fitted down
 * from, the Typeface style, and the edit mode (1, the default: the user may change the text, as
 * in a flower-text template, which names none).
 */
public class TextElement extends StickerElement {
    String text;
    String fontFile;
    String fontCn;
    String textColor;
    boolean visible = true;
    int alignment;
    int maxTextSize;
    int textStyle;
    int editMode = 1;
    transient int itemIndex;

    public String getText() {
        return text;
    }

    public String getFontFile() {
        return fontFile;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public void setFontCn(String fontCn) {
        this.fontCn = fontCn;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setFontColor(String fontColor) {
        this.textColor = fontColor;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getMaxTextSize() {
        return maxTextSize;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }
}
