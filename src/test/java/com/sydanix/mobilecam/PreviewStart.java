package com.sydanix.mobilecam;

import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_PHOTO;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_TIMELAPSE;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_VIDEO;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The Wi-Fi camera's live preview on this host (README): switches on a stand-in camera on this
 * machine, points the app at it, puts the phone on the camera's Wi-Fi and taps home's shot tab;
 * prints the texts of the preview and writes target/screenshots/preview.png. Run with
 * {@code mvn -B test -Dtest=PreviewStart}; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class PreviewStart {

    @Test
    public void start() throws IOException {
        Cameras.switchOn(Files.createTempDirectory("card").toFile(), "A6S", MODE_PHOTO, MODE_VIDEO, MODE_TIMELAPSE);
        try {
            View root = Cameras.openPreview().get().getWindow().getDecorView();
            AppStart.print(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/preview.png");
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        } finally {
            Cameras.switchOff();
        }
    }
}
