package com.sydanix.mobilecam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.hms.image.vision.sticker.StickerLayout;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The image kit's sticker layout in an activity, and sticker template folders as it reads them:
 * description.xml, and res/ with theme.xml (flower text, sticker) or theme.json. The pictures are
 * solid rectangles; the font is a copy of one of Robolectric's native runtime.
 */
public final class Stickers {
    private Stickers() {
    }

    /** A sticker layout filling a shown activity over a grey background, laid out. */
    public static StickerLayout open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.GRAY);
        StickerLayout layout = new StickerLayout(activity);
        root.addView(layout);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    /** A sticker style template (type 1): a 200x100 picture, res/name. */
    public static File sticker(File dir, String name, int color) throws IOException {
        png(new File(dir, "res/" + name), 200, 100, color);
        return template(dir, "", "<item style=\"sticker\"/>\n<stickerscreen>w=\"200\" h=\"100\"</stickerscreen>\n",
                "theme.xml");
    }

    /** A flower text template (type 0): a 400x200 picture with a 320x80 white text box in its lower half. */
    public static File flowerText(File dir, int color) throws IOException {
        png(new File(dir, "res/flower.png"), 400, 200, color);
        font(new File(dir, "res/flower.ttf"));
        return template(dir, "", "<item style=\"flowertext\"/>\n<item fontcolor=\"FFFFFF\"/>\n"
                + "<stickerscreen>w=\"400\" h=\"200\"</stickerscreen>\n<textposition>x=\"40\" y=\"100\"</textposition>\n"
                + "<textscreen>w=\"320\" h=\"80\"</textscreen>\n<text maxnumber=\"10\" display=\"0\"/>\n"
                + "<font-cn>花字</font-cn>\n", "theme.xml");
    }

    /**
     * An advanced template (theme.json, type 2) on a 400x300 screen: a card picture, a sun (AM) or
     * moon (PM) picture chosen by the date token a, and an editable text with the given key.
     */
    public static File advanced(File dir, String text) throws IOException {
        png(new File(dir, "res/card.png"), 400, 300, Color.rgb(0, 120, 90));
        png(new File(dir, "res/sun.png"), 80, 80, Color.YELLOW);
        png(new File(dir, "res/moon.png"), 80, 80, Color.LTGRAY);
        font(new File(dir, "res/date.ttf"));
        String json = "{\"screenWidth\": 400, \"screenHeight\": 300, \"pivotX\": 0.5, \"pivotY\": 0.5,"
                + " \"scale\": 1, \"rotation\": 0, \"elements\": ["
                + "{\"type\": \"image\", \"width\": 400, \"height\": 300, \"pivotX\": 0.5, \"pivotY\": 0.5,"
                + " \"zOrder\": 0, \"j\": {\"type\": \"static\", \"b\": \"res/card.png\"}},"
                + "{\"type\": \"image\", \"width\": 80, \"height\": 80, \"pivotX\": 0.85, \"pivotY\": 0.2,"
                + " \"zOrder\": 1, \"j\": {\"type\": \"dynamic\", \"b\": \"a\", \"c\": [{\"a\": \"AM\", \"b\":"
                + " \"res/sun.png\"}, {\"a\": \"PM\", \"b\": \"res/moon.png\"}]}},"
                + "{\"type\": \"text\", \"width\": 320, \"height\": 80, \"pivotX\": 0.5, \"pivotY\": 0.6,"
                + " \"zOrder\": 2, \"text\": \"" + text + "\", \"fontFile\": \"res/date.ttf\","
                + " \"textColor\": \"#FFFFFF\", \"maxTextSize\": 60, \"editMode\": 1, \"textStyle\": 1}]}";
        return template(dir, "<protocolVersion>1.0</protocolVersion>\n", json, "theme.json");
    }

    /** description.xml with the given tags, and res/theme (xml: the given tags in a theme element). */
    public static File template(File dir, String description, String theme, String themeName) throws IOException {
        new File(dir, "res").mkdirs();
        write(new File(dir, "description.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<description>\n"
                + "<title>sticker</title>\n" + description + "</description>\n");
        write(new File(dir, "res/" + themeName), themeName.endsWith(".xml")
                ? "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme>\n" + theme + "</theme>\n" : theme);
        return dir;
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG of one colour. */
    public static void png(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void font(File file) throws IOException {
        try (InputStream in = Stickers.class.getResourceAsStream("/fonts/Arvo-Bold.ttf")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
