/*
 * start lays out the launcher activity and walks its decor view with printTexts. It then draws
 * that view into a bitmap of the view's own size and writes the bitmap out as a PNG. Native
 * graphics mode lets the draw produce real pixels.
 */
package com.lanlevan.PanoramaPlayerDemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Start command of the player demo: mvn -B test -Dtest=DemoStart. Starts the demo's launcher
 * activity, prints the texts on its screen and draws it to target/screenshots/ppdemo_launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DemoStart {

    @Test
    public void start() throws IOException {
        PPDemoLaunch activity = Robolectric.buildActivity(PPDemoLaunch.class).setup().get();
        // Idling the main looper runs the posted layout work, so the decor view has a nonzero size
        // before the bitmap is created from it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the decor view's size; at 360x640 dp and xhdpi (2x), the screen is
        // 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/ppdemo_launch.png");
        // mkdirs creates target/screenshots when it is missing; its result is not checked, and an
        // existing directory is fine.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is also false when any ancestor is hidden. Subclasses such as buttons and edit
        // fields count as TextViews too.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        // Recursion visits every child; hidden branches print nothing because isShown fails for
        // them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
