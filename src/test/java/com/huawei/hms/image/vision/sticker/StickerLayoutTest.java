/*
 * Drives a StickerLayout, opened by the Stickers helper on a fixed 640x360dp xhdpi screen, through
 * its public methods and simulated touches. Sticker folders and templates are written into a
 * temporary folder by Stickers, then added by path and picture name. The tests hold on to the
 * layout's sticker list and check it after each change, to see placement, replacement and removal.
 * Touches go to the layout's parent through tap, drag and pinch, so the layout receives whole
 * gestures the way a view tree delivers them. The return codes 0, 10005, 200501 and 200502 stand
 * for success and the three kinds of refusal.
 */
package com.huawei.hms.image.vision.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.image.vision.Sticker;
import com.huawei.hms.image.vision.StickerEditText;
import com.huawei.hms.image.vision.StickerView;
import com.huawei.hms.image.vision.sticker.item.StickerImageItem;
import com.huawei.hms.image.vision.sticker.item.StickerItem;
import com.huawei.hms.image.vision.sticker.item.StickerTextItem;
import com.huawei.hms.image.vision.sticker.item.TextEditInfo;
import com.sydanix.mobilecam.Stickers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class StickerLayoutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsStickersFromTemplateFolders() throws Exception {
        StickerLayout layout = Stickers.open();
        String stickers = Stickers.sticker(tmp.newFolder(), "heart.png", Color.RED).getPath();
        assertEquals(0, layout.addSticker(stickers, "heart.png"));
        // a sticker (type 1) goes beside the focused one, 30 px further down the cascade
        assertEquals(0, layout.addSticker(stickers, "heart.png"));
        List<Sticker> list = layout.getStickerList();
        assertEquals(2, list.size());
        PointF first = list.get(0).getMidPointF();
        PointF second = list.get(1).getMidPointF();
        // The first sticker already sits 30 px right of the layout's centre, one cascade step; the
        // second takes one more step, 30 px right and 30 px down from the first.
        assertEquals(layout.getWidth() / 2f + 30, first.x, 0.5);
        assertEquals(30, second.x - first.x, 0.5);
        assertEquals(30, second.y - first.y, 0.5);
        // Moving the focused, topmost sticker by (+100, -50) sets the point where its replacement
        // must appear.
        drag(layout, second.x, second.y, second.x + 100, second.y - 50);

        // a flower text replaces the focused sticker where it was moved to
        assertEquals(0, layout.addSticker(Stickers.flowerText(tmp.newFolder(), Color.BLUE).getPath(), "x"));
        // There are still two stickers, because the flower text took the focused one's place; the
        // test relies on getStickerList returning the layout's own list, since it is not fetched
        // again.
        assertEquals(2, list.size());
        StickerView flower = (StickerView) list.get(1);
        assertEquals(second.x + 100, flower.getMidPointF().x, 0.5);
        assertEquals(second.y - 50, flower.getMidPointF().y, 0.5);
        // The text item is at index 1, and its view is an editable StickerEditText shown in white,
        // even though Color.BLUE was passed to the helper.
        StickerTextItem flowerText = (StickerTextItem) flower.getViewItemList().get(1);
        assertTrue(flowerText.getTextView() instanceof StickerEditText);
        assertEquals(Color.WHITE, flowerText.getTextView().getCurrentTextColor());

        // a theme.json template replaces it in turn: its picture, the sun or moon by the hour, the date
        assertEquals(0, layout.addSticker(Stickers.advanced(tmp.newFolder(), "EEEE").getPath(), "x"));
        List<StickerItem> items = ((StickerView) list.get(1)).getViewItemList();
        // Three items, with the picture at 1 and the text at 2, whose EEEE token is resolved to
        // today's weekday name.
        assertEquals(3, items.size());
        assertTrue(items.get(1) instanceof StickerImageItem);
        assertEquals(DateFormat.format("EEEE", Calendar.getInstance()).toString(),
                ((StickerTextItem) items.get(2)).getTextView().getText().toString());

        // only a template centred on the layout takes the cascade's offset
        layout.removeAllSticker();
        File aside = Stickers.advanced(tmp.newFolder(), "EEEE");
        File theme = new File(aside, "res/theme.json");
        // Moves the template's horizontal pivot from the centre to a quarter by editing theme.json
        // as text; replaceFirst takes a regex, whose dot also matches itself.
        Files.write(theme.toPath(), new String(Files.readAllBytes(theme.toPath()), StandardCharsets.UTF_8)
                .replaceFirst("\"pivotX\": 0.5", "\"pivotX\": 0.25").getBytes(StandardCharsets.UTF_8));
        assertEquals(0, layout.addSticker(aside.getPath(), "x"));
        // No 30 px step is added: with a pivot other than 0.5, the middle lands at exactly width x
        // 0.25.
        assertEquals(layout.getWidth() * 0.25f, list.get(0).getMidPointF().x, 0.5);

        // a description whose protocolVersion follows its version with no space between the tags
        File close = Stickers.advanced(tmp.newFolder(), "EEEE");
        File description = new File(close, "description.xml");
        // Puts a version element directly before protocolVersion, with nothing between the two
        // tags.
        Files.write(description.toPath(), new String(Files.readAllBytes(description.toPath()), StandardCharsets.UTF_8)
                .replace("<protocolVersion>", "<version>1.0</version><protocolVersion>").getBytes(StandardCharsets.UTF_8));
        assertEquals(0, layout.addSticker(close.getPath(), "x"));
        // Three items show the template still loaded in full despite the extra tag.
        assertEquals(3, ((StickerView) list.get(list.size() - 1)).getViewItemList().size());
    }

    @Test
    public void refusesBadFoldersFailedLoadsAndTheFiftyFirstSticker() throws Exception {
        StickerLayout layout = Stickers.open();
        File folder = Stickers.sticker(tmp.newFolder(), "star.png", Color.GREEN);
        // An empty path and a path that climbs out with .. are both refused with 10005.
        assertEquals(10005, layout.addSticker("", "star.png"));
        assertEquals(10005, layout.addSticker(folder + "/../x", "star.png"));
        // no such picture; no res folder; an element of a type the kit does not know
        assertEquals(200501, layout.addSticker(folder.getPath(), "moon.png"));
        File noRes = tmp.newFolder();
        Stickers.template(noRes, "", "", "theme.xml");
        new File(noRes, "res/theme.xml").delete();
        // The file is deleted before the folder, because File.delete removes a directory only when
        // it is empty.
        new File(noRes, "res").delete();
        assertEquals(200501, layout.addSticker(noRes.getPath(), "star.png"));
        File unknown = Stickers.template(tmp.newFolder(), "<protocolVersion>1.0</protocolVersion>\n",
                "{\"elements\": [{\"type\": \"video\"}]}", "theme.json");
        assertEquals(200501, layout.addSticker(unknown.getPath(), "star.png"));
        // None of the refused calls leaves a sticker behind.
        assertTrue(layout.getStickerList().isEmpty());

        // Fifty adds succeed, and the fifty-first returns 200502 while the count stays at 50.
        for (int i = 0; i < 50; i++) {
            assertEquals(0, layout.addSticker(folder.getPath(), "star.png"));
        }
        assertEquals(200502, layout.addSticker(folder.getPath(), "star.png"));
        assertEquals(50, layout.getStickerList().size());
    }

    @Test
    public void selectsMovesRotatesAndDeletesByTouch() throws Exception {
        StickerLayout layout = Stickers.open();
        String folder = Stickers.sticker(tmp.newFolder(), "heart.png", Color.RED).getPath();
        layout.addSticker(folder, "heart.png");
        layout.addSticker(folder, "heart.png");
        List<Sticker> list = layout.getStickerList();
        Sticker below = list.get(0);
        Sticker top = list.get(1);
        // a tap on the part of the lower sticker that the upper one leaves free selects it
        PointF mid = below.getMidPointF();
        // The upper sticker's middle is 30 px right and 30 px down of this one, and the test
        // expects this point to hit only the lower sticker; selecting it moves it to the end of
        // the list, the top of the stack.
        tap(layout, mid.x + 90, mid.y - 45);
        assertSame(below, list.get(1));
        assertTrue(below.isFocus());
        assertFalse(top.isFocus());

        // The drag starts on the now-top sticker and moves it by (+50, +40), and the middle must
        // move by exactly that much.
        drag(layout, mid.x + 80, mid.y - 40, mid.x + 130, mid.y);
        assertEquals(mid.x + 50, below.getMidPointF().x, 0.5);
        assertEquals(mid.y + 40, below.getMidPointF().y, 0.5);

        // the rotate handle (bottom-right corner) taken a quarter turn round the middle
        mid = below.getMidPointF();
        float[] corners = below.getDstPoints();
        // The target is the corner turned 90 degrees about the middle: an offset (dx, dy) becomes
        // (-dy, dx), so a corner at +60,+40 goes to -40,+60; the distance is the same, so the
        // scale stays 1.
        drag(layout, corners[4], corners[5], mid.x - (corners[5] - mid.y), mid.y + (corners[4] - mid.x));
        assertEquals(90, below.getDgressNow(), 0.5);
        assertEquals(1, below.getScaleNow(), 0.01);
        // After the quarter turn the first corner lies 50 px right of the middle.
        assertEquals(mid.x + 50, below.getDstPoints()[0], 0.5);

        // the delete handle (top-left corner) removes it and selects the other
        corners = below.getDstPoints();
        // A tap on the first corner point hits the delete handle.
        tap(layout, corners[0], corners[1]);
        assertEquals(1, list.size());
        assertTrue(top.isFocus());
        // two fingers drawn apart to twice their distance scale it twice
        mid = top.getMidPointF();
        // A two-finger gesture in the order Android reports it, with finger 1 named by the pointer
        // index shifted into the action; the fingers go from 20 apart to 40 apart, a ratio of 2.
        pinch(layout, MotionEvent.ACTION_DOWN, mid, 0);
        pinch(layout, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, mid, 20);
        pinch(layout, MotionEvent.ACTION_MOVE, mid, 40);
        pinch(layout, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, mid, 40);
        pinch(layout, MotionEvent.ACTION_UP, mid, 0);
        assertEquals(2, top.getScaleNow(), 0.01);
        // Pinching about the middle scales the sticker without moving its middle.
        assertEquals(mid.x, top.getMidPointF().x, 0.5);
        // a tap on empty space leaves none selected
        tap(layout, 5, 5);
        assertFalse(top.isFocus());
    }

    @Test
    public void editsTextThroughTheListenerAndRemovesAll() throws Exception {
        StickerLayout layout = Stickers.open();
        List<TextEditInfo> edits = new ArrayList<>();
        layout.setStickerLayoutListener(new StickerLayout.StickerLayoutListener() {
            @Override
            public void needDisallowInterceptTouchEvent(boolean disallow) {
            }

            @Override
            public void onStickerTouch(int position) {
            }

            @Override
            public void onTextEdit(TextEditInfo textEditInfo) {
                // The listener changes the text and sends it back through updateStickerText from
                // inside the callback.
                edits.add(textEditInfo);
                textEditInfo.setText("生日快乐");
                layout.updateStickerText(textEditInfo);
            }

            @Override
            public void onStickerLayoutClick() {
            }
        });
        layout.addSticker(Stickers.advanced(tmp.newFolder(), "Hello").getPath(), "x");
        StickerView sticker = (StickerView) layout.getStickerList().get(0);
        StickerTextItem text = (StickerTextItem) sticker.getViewItemList().get(2);
        assertEquals("Hello", text.getTextView().getText().toString());

        // the text's box is centred at 200,180 of the 400x300 template
        float[] point = {200, 180};
        // getMatrix maps template coordinates to layout coordinates, so the tap lands on the text
        // wherever the sticker was placed and however it was scaled.
        sticker.getMatrix().mapPoints(point);
        // the first tap on a sticker that is not selected only selects it
        tap(layout, 5, 5);
        tap(layout, point[0], point[1]);
        assertTrue(edits.isEmpty());
        tap(layout, point[0], point[1]);
        assertEquals(1, edits.size());
        // The item index is 2, the text's place in the sticker's item list.
        assertEquals(2, edits.get(0).getItemIndex());
        assertEquals("生日快乐", text.getTextView().getText().toString());

        layout.removeAllSticker();
        assertTrue(layout.getStickerList().isEmpty());
        // With no stickers left, the same point hits nothing, so no further edit is reported.
        tap(layout, point[0], point[1]);
        assertEquals(1, edits.size());
    }

    private static void tap(StickerLayout layout, float x, float y) {
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * A single move event carries the whole distance, with no points in between.
     */
    private static void drag(StickerLayout layout, float x0, float y0, float x1, float y1) {
        touch(layout, MotionEvent.ACTION_DOWN, x0, y0);
        touch(layout, MotionEvent.ACTION_MOVE, x1, y1);
        touch(layout, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Finger 0 at the middle less half, finger 1 at the middle plus half of the spread (none: finger 0 only). */
    private static void pinch(StickerLayout layout, int action, PointF mid, float spread) {
        // DOWN and UP are sent with spread 0, so only finger 0 at the middle exists for them; the
        // pointer ids equal the indexes 0 and 1.
        int count = spread > 0 ? 2 : 1;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = mid.x + (i == 0 ? -spread / 2 : spread / 2);
            coords[i].y = mid.y;
        }
        long now = SystemClock.uptimeMillis();
        // This obtain overload builds an event with several pointers: meta and button state 0, x
        // and y precision 1, and device id, edge flags, source and flags all 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        ((View) layout.getParent()).dispatchTouchEvent(event);
        // recycle returns the event to the pool, so it must not be touched after dispatch.
        event.recycle();
    }

    private static void touch(StickerLayout layout, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x, y with meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // through the parent, which sends no more of a gesture whose ACTION_DOWN the layout refused
        ((View) layout.getParent()).dispatchTouchEvent(event);
        event.recycle();
    }
}
