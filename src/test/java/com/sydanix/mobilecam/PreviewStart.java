package com.sydanix.mobilecam;

import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_PHOTO;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_TIMELAPSE;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_VIDEO;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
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
            AppStart.write(AppStart.draw(root), "preview.png");
        } finally {
            Cameras.switchOff();
        }
    }
}
