package com.huawei.hms.image.vision.sticker.item;

/**
 * A text of a sticker that the user asked to edit (StickerLayoutListener.onTextEdit); the app sets
 * the new text and hands it back to StickerLayout.updateStickerText.
 */
public class TextEditInfo {
    private final int stickerIndex;
    private final int itemIndex;
    private final int type;
    private String text;

    public TextEditInfo(int stickerIndex, int itemIndex, String text, int type) {
        this.stickerIndex = stickerIndex;
        this.itemIndex = itemIndex;
        this.text = text;
        this.type = type;
    }

    public int getStickerIndex() {
        return stickerIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
