package com.sydanix.mobilecam;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.image.vision.Sticker;
import com.huawei.hms.image.vision.StickerView;
import com.huawei.hms.image.vision.sticker.StickerLayout;
import com.huawei.hms.image.vision.sticker.item.StickerItem;
import com.huawei.hms.image.vision.sticker.item.StickerTextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The image kit's sticker layout (README): an activity showing it with two stickers, a theme.json
 * template (a card, the sun or moon by the hour, today's weekday) and a sticker style picture
 * beside it, which a finger drags aside and which stays selected; prints each sticker's items and writes
 * target/screenshots/sticker.png. Run with {@code mvn -B test -Dtest=StickerStart}; the normal
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class StickerStart {

    @Test
    public void start() throws IOException {
        StickerLayout layout = Stickers.open();
        File card = Stickers.advanced(Files.createTempDirectory("card").toFile(), "EEEE");
        File heart = Stickers.sticker(Files.createTempDirectory("heart").toFile(), "heart.png", Color.RED);
        System.out.println("card: " + layout.addSticker(card.getPath(), "card"));
        System.out.println("heart: " + layout.addSticker(heart.getPath(), "heart.png"));
        // a finger drags the selected heart off the card
        PointF mid = layout.getStickerList().get(1).getMidPointF();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? mid.x : mid.x + 330;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, action == MotionEvent.ACTION_DOWN ? mid.y : mid.y - 60, 0));
        }
        for (Sticker sticker : layout.getStickerList()) {
            System.out.println("sticker " + sticker.getStickerIndex() + (sticker.isFocus() ? " (selected)" : ""));
            for (StickerItem item : ((StickerView) sticker).getViewItemList()) {
                System.out.println("  " + item.getClass().getSimpleName() + " " + item.getBound().toShortString()
                        + (item instanceof StickerTextItem ? " " + ((StickerTextItem) item).getTextView().getText() : ""));
            }
        }
        View root = layout.getRootView();
        AppStart.write(AppStart.draw(root), "sticker.png");
    }
}
