/*
 * Launches the splash activity under Robolectric with native graphics at 360x640dp xhdpi, runs the
 * main looper, draws the window into a bitmap and prints its visible texts. If a dialog is
 * showing, it is drawn over a dimmed copy of the screen, centred, and its texts are printed after
 * the screen's. draw, write and print are package-visible because MusicLibraryStart reuses them
 * for its own screenshot.
 */
package com.sydanix.mobilecam;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on this host (README): runs the launcher activity under Robolectric, prints
 * the texts on screen and writes target/screenshots/start.png. Run with
 * {@code mvn -B test -Dtest=AppStart}; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        Activity activity = Robolectric.buildActivity(com.sydanix.camera.activity.SplashActivity.class).setup().get();
        // Runs what setup posted to the main looper, so the views and any dialog exist before
        // anything is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = draw(root);
        // This canvas paints onto the same bitmap that already holds the screen, so the dialog
        // lands on top of it.
        Canvas canvas = new Canvas(bitmap);
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // Alpha 0x99 (153 of 255, about 60%) black dims the screen behind the dialog.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: a 720x1280 root (360x640dp at xhdpi) and a 600x400 dialog give
            // an offset of (60, 440).
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
            print(dialogRoot);
        }
        write(bitmap, "start.png");
    }

    /** The view drawn at its size. */
    static Bitmap draw(View root) {
        // Uses the laid-out size; a view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the picture to target/screenshots/name and prints where. */
    static void write(Bitmap bitmap, String name) throws IOException {
        File out = new File("target/screenshots", name);
        // The folder is relative to the working directory and is made on first use.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Prints depth first each non-empty text; a view that is not VISIBLE hides its whole subtree
     * from the output.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
