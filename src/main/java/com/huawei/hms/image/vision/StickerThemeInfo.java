/*
 * Holds the values read from description.xml and theme.xml as raw strings, plus pixel sizes parsed
 * from three of them. setStickerScreen yields the sticker width and height, and setTextPosition
 * the text left and top. setTextScreen yields the text right and bottom as left plus width and top
 * plus height, so it must come after setTextPosition. Each parsing setter stores the raw string
 * before parsing, so a failed parse keeps the new string with the old numbers.
 */
package com.huawei.hms.image.vision;

import java.io.Serializable;

public class StickerThemeInfo implements Serializable {

    private String style;
    private String stickerScreen;
    private String textPosition;
    private String textScreen;
    private String maxNumber;
    private String fontColor;
    private String display;
    private String title;
    private String font;
    private String titleCn;
    private String fontCn;
    private String briefInfoCn;
    private String briefInfoEn;
    private String version;
    private String author;
    private String stickerPosition;
    private String protocolVersion;

    /**
     * The edges of the text box in sticker pixels, derived from textposition and textscreen; zero
     * until those setters run.
     */
    private int textLeft;
    private int textTop;
    private int textRight;
    private int textBottom;
    /**
     * Derived from stickerscreen; zero until it is set, which would make the builders' scale zero.
     */
    private int stickerWidth;
    private int stickerHeight;

    public StickerThemeInfo() {
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBriefInfoCn(String briefInfoCn) {
        this.briefInfoCn = briefInfoCn;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFontCn(String fontCn) {
        this.fontCn = fontCn;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public int getTextRight() {
        return textRight;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getStyle() {
        return style;
    }

    public void setStickerScreen(String stickerScreen) {
        this.stickerScreen = stickerScreen;
        // Tokens are split on whitespace and matched by prefix. For w="400", substring(2, length -
        // 1) drops the prefix and the final quote, giving "400 with a leading quote, which replace
        // then removes. A missing w or h leaves an empty string, and Integer.parseInt throws
        // NumberFormatException.
        String[] arr = stickerScreen.split("\\s+");
        String w = "";
        String h = "";
        for (String value : arr) {
            if (value.startsWith("w=")) {
                w = value.substring(2, value.length() - 1).replace("\"", "");
            }
            if (value.startsWith("h=")) {
                h = value.substring(2, value.length() - 1).replace("\"", "");
            }
        }
        stickerWidth = Integer.parseInt(w);
        stickerHeight = Integer.parseInt(h);
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTextPosition(String textPosition) {
        this.textPosition = textPosition;
        // Uses the same token rule as setStickerScreen, with x and y; x="20" y="30" sets textLeft
        // to 20 and textTop to 30.
        String[] arr = textPosition.split("\\s+");
        String x = "";
        String y = "";
        for (String value : arr) {
            if (value.startsWith("x=")) {
                x = value.substring(2, value.length() - 1).replace("\"", "");
            }
            if (value.startsWith("y=")) {
                y = value.substring(2, value.length() - 1).replace("\"", "");
            }
        }

        textTop = Integer.parseInt(y);
        textLeft = Integer.parseInt(x);
    }

    public void setTextScreen(String textScreen) {
        this.textScreen = textScreen;
        String[] arr = textScreen.split("\\s+");
        String w = "";
        String h = "";
        for (String value : arr) {
            if (value.startsWith("w=")) {
                w = value.substring(2, value.length() - 1).replace("\"", "");
            }
            if (value.startsWith("h=")) {
                h = value.substring(2, value.length() - 1).replace("\"", "");
            }
        }
        // Adds to the current textLeft and textTop. After x="20" y="30", the values w="100" h="50"
        // give textRight 120 and textBottom 80. Called first, the edges are just w and h.
        textRight = Integer.parseInt(w) + textLeft;
        textBottom = Integer.parseInt(h) + textTop;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getTextBottom() {
        return textBottom;
    }

    public String getFontCn() {
        return fontCn;
    }

    public void setBriefInfoEn(String briefInfoEn) {
        this.briefInfoEn = briefInfoEn;
    }

    public String getDisplay() {
        return display;
    }

    public int getTextLeft() {
        return textLeft;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getStickerHeight() {
        return stickerHeight;
    }

    public int getStickerWidth() {
        return stickerWidth;
    }

    public void setStickerPosition(String stickerPosition) {
        this.stickerPosition = stickerPosition;
    }

    public int getTextTop() {
        return textTop;
    }
}
