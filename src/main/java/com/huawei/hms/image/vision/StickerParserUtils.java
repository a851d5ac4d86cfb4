/*
 * Loads a sticker theme from a directory into a StickerLayout. loadStickerDirectory finds
 * description.xml at the top level and parses it with parseThemeXml. A non-empty protocolVersion
 * selects res/theme.json, which StickerJsonUtils reads. Otherwise res/theme.xml is parsed by
 * loadThemeXml into a StickerThemeInfo, whose style picks buildFlowerTextLayout or
 * buildStickerLayout. Both builders decode the theme image only to derive a scale, and return null
 * when decoding fails, which the loader passes on as null.
 */
package com.huawei.hms.image.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Xml;

import com.huawei.secure.android.common.util.d_2;
import com.huawei.secure.android.common.util.e_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StickerParserUtils {
    /**
     * 根据主题资源文件类型  加载对应的 resource 文件
     *
     * @param context                    context
     * @param resDirectory               资源根目录
     * @param animatedResourceIdentifier 贴纸图片的文件名
     * @return 贴纸信息
     */
    public static StickerLayout loadStickerDirectory(Context context, String resDirectory,
                                                     String animatedResourceIdentifier) {
        // Stays null unless a layout is built, so a missing description.xml, an unknown style, or
        // a caught I/O error all end with null.
        StickerLayout sticker = null;
        File f = new File(resDirectory);
        // listFiles gives null when the path is not a readable directory.
        File[] files = f.listFiles();
        if (files == null || files.length == 0) {
            e_2.f("StickerParserUtils", "资源目录为空");
            return null;
        }
        // Only a top-level file named description.xml starts a load; subdirectories and all other
        // files are skipped.
        for (File file : files) {
            if (file.isDirectory()) {
                continue;
            }
            if (TextUtils.equals(file.getName(), "description.xml")) {
                InputStream isDescription;
                try {
                    // The stream is handed to parseThemeXml, whose finally block passes it to
                    // d_2.c; this method does not use it again.
                    isDescription = new FileInputStream(file.getCanonicalPath());
                    StickerThemeInfo descriptionInfo = parseThemeXml(isDescription);
                    String version = descriptionInfo.getProtocolVersion();
                    // theme.xml 所在的子目录 res
                    String resDirPath = resDirectory + File.separator + "res";
                    File resDir = new File(resDirPath);
                    File[] resChild = resDir.listFiles();
                    // A missing or unreadable res directory returns null at once, without looking
                    // at the remaining entries.
                    if (resChild == null) {
                        return null;
                    }
                    // TextUtils.isEmpty treats null as empty, so a description.xml without a
                    // protocolVersion tag takes the theme.xml branch.
                    if (!TextUtils.isEmpty(version)) {

                        // 是不是高级贴纸走另一套协议
                        for (File subFile : resChild) {
                            if (!subFile.isDirectory() && TextUtils.equals(subFile.getName(), "theme.json")) {
                                sticker = StickerJsonUtils.loadStickerJson(subFile.getCanonicalPath());
                                // loadStickerJson returns its empty default layout on a read or
                                // syntax error, so null elements is how a failed JSON load shows
                                // up here.
                                if (sticker.getElements() == null) {
                                    return null;
                                }
                                sticker.setType(2);
                            }
                        }
                    } else {

                        for (File subFile : resChild) {
                            if (!subFile.isDirectory() && TextUtils.equals(subFile.getName(), "theme.xml")) {
                                StickerThemeInfo stickerThemeInfo = loadThemeXml(subFile.getCanonicalPath());
                                // A style other than "flowertext" or "sticker" leaves sticker
                                // unchanged.
                                if (TextUtils.equals(stickerThemeInfo.getStyle(), "flowertext")) {
                                    String pngName = "";
                                    String ttfName = "";
                                    // If res holds several .png or .ttf files, the last one in
                                    // listFiles order wins. With none, the name stays empty and
                                    // the decoder is given the resDirectory path itself.
                                    for (File subsubFiles : resChild) {
                                        if (!subsubFiles.isDirectory() && subsubFiles.getName().endsWith(".png")) {
                                            // Names are kept relative to resDirectory with a "res"
                                            // prefix, such as "res/frame.png", because the
                                            // builders join them onto resDirectory.
                                            pngName = "res" + File.separator + subsubFiles.getName();
                                        }
                                        if (!subsubFiles.isDirectory() && subsubFiles.getName().endsWith(".ttf")) {
                                            ttfName = "res" + File.separator + subsubFiles.getName();
                                        }
                                    }
                                    sticker = buildFlowerTextLayout(context, stickerThemeInfo, resDirectory, pngName,
                                            ttfName);
                                    if (sticker == null) {
                                        return null;
                                    }
                                    sticker.setType(0);
                                } else if (TextUtils.equals(stickerThemeInfo.getStyle(), "sticker")) {
                                    // Unlike flower text, the image name comes from the caller's
                                    // animatedResourceIdentifier instead of a scan of res.
                                    sticker = buildStickerLayout(context, stickerThemeInfo, resDirectory,
                                            "res" + File.separator + animatedResourceIdentifier);
                                    if (sticker == null) {
                                        return null;
                                    }
                                    sticker.setType(1);
                                }
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e_2.l("StickerParserUtils", "FileNotFoundException : " + e.getMessage());
                } catch (IOException e) {
                    e_2.l("StickerParserUtils", "IOException: " + e.getMessage());
                }
            }

        }
        return sticker;
    }

    /**
     * Handles one START_TAG of theme.xml by copying its text or attributes into themeInfo.
     * nextText reads a text-only element and leaves the parser on its END_TAG, so the caller's
     * next() moves past it. The screen and position setters parse their text and can throw;
     * parseThemeTagSafely catches that.
     */
    private static void parseThemeTag(XmlPullParser pullParser, StickerThemeInfo themeInfo, int event)
            throws Exception {
        if (TextUtils.equals(pullParser.getName(), "item")) {
            String style = pullParser.getAttributeValue("", "style");
            String fontcolor = pullParser.getAttributeValue("", "fontcolor");
            // When an item carries both attributes, style is stored and fontcolor is ignored.
            if (!TextUtils.isEmpty(style)) {
                themeInfo.setStyle(style);
            } else if (!TextUtils.isEmpty(fontcolor)) {
                themeInfo.setFontColor(fontcolor);
            }
            // An item has no text: this next moves to its END_TAG, which the caller's loop
            // advances past.
            pullParser.next();
        } else if (TextUtils.equals(pullParser.getName(), "stickerposition")) {
            themeInfo.setStickerPosition(pullParser.nextText());
        } else if (TextUtils.equals(pullParser.getName(), "stickerscreen")) {
            themeInfo.setStickerScreen(pullParser.nextText());
        } else if (TextUtils.equals(pullParser.getName(), "textposition")) {
            // This needs setTextPosition to have run first, because the right and bottom edges are
            // computed from the stored left and top. theme.xml must therefore list textposition
            // before textscreen.
            themeInfo.setTextPosition(pullParser.nextText());
        } else if (TextUtils.equals(pullParser.getName(), "textscreen")) {
            themeInfo.setTextScreen(pullParser.nextText());
        } else if (TextUtils.equals(pullParser.getName(), "text")) {
            // Both attributes are optional, and an absent one keeps any earlier value.
            String maxnumber = pullParser.getAttributeValue("", "maxnumber");
            if (!TextUtils.isEmpty(maxnumber)) {
                themeInfo.setMaxNumber(maxnumber);
            }
            String display = pullParser.getAttributeValue("", "display");
            if (!TextUtils.isEmpty(display)) {
                themeInfo.setDisplay(display);
            }
            pullParser.next();
        } else if (TextUtils.equals(pullParser.getName(), "font")) {
            themeInfo.setFont(pullParser.nextText());
        } else if (TextUtils.equals(pullParser.getName(), "font-cn")) {
            themeInfo.setFontCn(pullParser.nextText());
        }
    }

    /**
     * 解析主题相关的 theme.xml 文件
     *
     * @param themeDir theme.xml 文件路径
     * @return ThemeInfo，主题相关的参数
     */
    private static StickerThemeInfo loadThemeXml(String themeDir) {
        FileInputStream isTheme = null;
        // Never null: on any failure, the partly filled info is returned.
        StickerThemeInfo descriptionInfo = new StickerThemeInfo();
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // 主题 res文件夹中的 theme.xml
            isTheme = new FileInputStream(themeDir);
            xmlPullParser.setInput(isTheme, "utf-8");
            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Each tag goes through parseThemeTagSafely, so a bad value in one tag is
                        // skipped and the rest of the document is still read.
                        parseThemeTagSafely(xmlPullParser, descriptionInfo, eventCode);
                        break;
                    default:
                        break;
                }
                eventCode = xmlPullParser.next();
            }
        } catch (FileNotFoundException e) {
            e_2.l("StickerParserUtils", "FileNotFoundException" + e.getMessage());
        } catch (XmlPullParserException e) {
            e_2.l("StickerParserUtils", "XmlPullParserException" + e.getMessage());
        } catch (Exception e) {
            e_2.l("StickerParserUtils", "Exception" + e.getMessage());
        } finally {
            d_2.c(isTheme);
        }

        return descriptionInfo;
    }

    /**
     * 构造贴纸资源
     *
     * @param context      context
     * @param descInfo     themeinfo
     * @param resDirectory 资源根目录
     * @param pngName      贴纸图片文件
     * @return 贴纸布局，读取图片失败时为 null
     */
    private static StickerLayout buildStickerLayout(Context context, StickerThemeInfo descInfo, String resDirectory,
                                                    String pngName) {
        StickerLayout stickerLayout = new StickerLayout();
        // The layout itself is centred, unscaled and unrotated; only the image element carries a
        // scale.
        stickerLayout.setPivotX(0.5f);
        stickerLayout.setPivotY(0.5f);
        stickerLayout.setScale(1);
        stickerLayout.setRotation(0);
        List<StickerElement> elements = new ArrayList<>();
        // image
        ImageElement image = new ImageElement();
        image.setType("image");
        image.setWidth(descInfo.getStickerWidth());
        image.setHeight(descInfo.getStickerHeight());

        Bitmap bitmap =
                SafeBitmapDecoder.decodeSafeFile(context, resDirectory + File.separator + pngName);
        if (bitmap == null) {
            e_2.f("StickerParserUtils", "读取贴纸图片失败");
            return null;
        }
        // Maps the decoded bitmap onto the declared sticker width; a stickerscreen w of 400 and a
        // decoded width of 800 give 0.5. The decoder may subsample by a power of two, so this is
        // the width of the reduced bitmap. The float cast avoids integer division.
        float scale = (float) descInfo.getStickerWidth() / bitmap.getWidth();
        // Only the width was needed, so the bitmap is recycled at once.
        bitmap.recycle();
        image.setPivotX(0.5f);
        image.setPivotY(0.5f);
        image.setScale(scale);
        image.setRotation(0);
        image.setZOrder(0);
        StaticSticker staticSticker = new StaticSticker();

        staticSticker.setType("static");
        // The static sticker keeps the relative image path, not the bitmap.
        staticSticker.setText(pngName);
        image.setSticker(staticSticker);
        elements.add(image);
        stickerLayout.setElements(elements);

        // The reference screen is the declared sticker size, not the device screen.
        stickerLayout.setScreenWidth(descInfo.getStickerWidth());
        stickerLayout.setScreenHeight(descInfo.getStickerHeight());
        return stickerLayout;
    }

    /**
     * 构造花字资源
     *
     * @param context      context
     * @param descInfo     themeinfo
     * @param resDirectory 资源根目录
     * @param pngName      图片文件
     * @param ttfName      字体文件
     * @return 花字布局，读取图片失败时为 null
     */
    private static StickerLayout buildFlowerTextLayout(Context context, StickerThemeInfo descInfo, String resDirectory,
                                                       String pngName, String ttfName) {
        StickerLayout stickerLayout = new StickerLayout();
        stickerLayout.setPivotX(0.5f);
        stickerLayout.setPivotY(0.5f);
        stickerLayout.setScale(1);
        stickerLayout.setRotation(0);

        List<StickerElement> elements = new ArrayList<>();

        // image
        ImageElement image = new ImageElement();
        image.setType("image");
        image.setWidth(descInfo.getStickerWidth());
        image.setHeight(descInfo.getStickerHeight());

        // The image step matches buildStickerLayout: the bitmap is decoded only to compute the
        // scale, and null is returned if decoding fails.
        Bitmap bitmap =
                SafeBitmapDecoder.decodeSafeFile(context, resDirectory + File.separator + pngName);
        if (bitmap == null) {
            e_2.f("StickerParserUtils", "读取花字图片失败");
            return null;
        }
        float scale = (float) descInfo.getStickerWidth() / bitmap.getWidth();
        bitmap.recycle();
        image.setPivotX(0.5f);
        image.setPivotY(0.5f);
        image.setScale(scale);
        image.setRotation(0);
        image.setZOrder(0);
        StaticSticker staticSticker = new StaticSticker();
        staticSticker.setType("static");
        staticSticker.setText(pngName);
        image.setSticker(staticSticker);
        elements.add(image);
        // text
        TextElement text = new TextElement();
        text.setType("text");

        // These equal the textscreen w and h, because right and bottom were stored as left plus w
        // and top plus h.
        text.setWidth(descInfo.getTextRight() - descInfo.getTextLeft());
        text.setHeight(descInfo.getTextBottom() - descInfo.getTextTop());
        // The font file path, relative to resDirectory.
        text.setFontFile(ttfName);
        text.setFontCn(descInfo.getFontCn());
        text.setFontColor(descInfo.getFontColor());
        text.setVisible(true);
        // The int sum is halved with integer division before it widens to float, so left 101 and
        // right 300 give 200, not 200.5.
        float textCenterX = (descInfo.getTextRight() + descInfo.getTextLeft()) / 2;
        float textCenterY = (descInfo.getTextTop() + descInfo.getTextBottom()) / 2;
        // 文字中心坐标
        text.setPivotX(textCenterX / descInfo.getStickerWidth());
        text.setPivotY(textCenterY / descInfo.getStickerHeight());
        // Alignment is set to 1 only when display is "1"; otherwise the element keeps its default.
        if (TextUtils.equals(descInfo.getDisplay(), "1")) {
            text.setAlignment(1);
        }
        // The text gets z-order 1, against the image's 0.
        text.setZOrder(1);
        elements.add(text);
        stickerLayout.setElements(elements);
        stickerLayout.setScreenWidth(descInfo.getStickerWidth());
        stickerLayout.setScreenHeight(descInfo.getStickerHeight());
        return stickerLayout;
    }

    /**
     * Any exception from a single tag is caught here, so loadThemeXml's loop keeps going.
     */
    private static void parseThemeTagSafely(XmlPullParser xmlPullParser, StickerThemeInfo descriptionInfo, int eventCode) {
        try {
            parseThemeTag(xmlPullParser, descriptionInfo, eventCode);
        } catch (Exception e1) {
            e_2.l("StickerParserUtils", "startParser" + e1.getMessage());
        }
    }

    /**
     * 解析主题相关的 description.xml 文件
     *
     * @param isTheme description.xml 输入流
     * @return ThemeInfo，主题相关的参数
     */
    public static StickerThemeInfo parseThemeXml(InputStream isTheme) {
        // Never null; tags that are absent leave their fields null, and tags that are not listed
        // below are ignored.
        StickerThemeInfo descriptionInfo = new StickerThemeInfo();
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(isTheme, "utf-8");
            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // If a tag repeats, the later value overwrites the earlier one.
                        if (TextUtils.equals(xmlPullParser.getName(), "title")) {
                            descriptionInfo.setTitle(xmlPullParser.nextText());
                        } else if (TextUtils.equals(xmlPullParser.getName(), "title-cn")) {
                            descriptionInfo.setTitleCn(xmlPullParser.nextText());
                        } else if (TextUtils.equals(xmlPullParser.getName(), "author")) {
                            descriptionInfo.setAuthor(xmlPullParser.nextText());
                        } else if (TextUtils.equals(xmlPullParser.getName(), "briefinfo-cn")) {
                            descriptionInfo.setBriefInfoCn(xmlPullParser.nextText());
                        } else if (TextUtils.equals(xmlPullParser.getName(), "briefinfo-en")) {
                            descriptionInfo.setBriefInfoEn(xmlPullParser.nextText());
                        } else if (TextUtils.equals(xmlPullParser.getName(), "version")) {
                            descriptionInfo.setVersion(xmlPullParser.nextText());
                        } else if (TextUtils.equals(xmlPullParser.getName(), "protocolVersion")) {
                            descriptionInfo.setProtocolVersion(xmlPullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                eventCode = xmlPullParser.next();
            }
        } catch (FileNotFoundException e) {
            e_2.l("StickerParserUtils", "FileNotFoundException:" + e.getMessage());
        } catch (XmlPullParserException e) {
            e_2.l("StickerParserUtils", "XmlPullParserException:" + e.getMessage());
        } catch (IOException e) {
            e_2.l("StickerParserUtils", "IOException:" + e.getMessage());
        } finally {
            // This stream belongs to the caller, but it is passed to d_2.c here whether or not
            // parsing succeeded.
            d_2.c(isTheme);
        }
        return descriptionInfo;
    }
}
