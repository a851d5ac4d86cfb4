/*
 * Checks that the photo editor's saturation, exposure and contrast sliders redraw a one-colour
 * photo with the colour GPUImage's formulas give. The test opens the photo from the album, passes
 * through the viewer's edit button into PicCutActivity, and then drags each bar to 30 % of its
 * length in turn. After each drag it computes the expected colour from the bars' current values
 * and waits until the image view shows it. Then it checks both the shown bitmap and the temp JPEG
 * under the app's data path at pixel (100, 50), within 6 per channel.
 */
package com.sydanix.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.blankj.utilcode.util.PathUtils;
import com.lannotix.mobilecam.ui.activity.LocalMultiPbActivity;
import com.sydanix.mobilecam.Album;
import com.sydanix.mobilecam.Phone;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCutActivityTest {
    @Test
    public void eachSliderShowsTheAdjustedPicture() throws Exception {
        Album.photo("20240101_120000.jpg", 0x668099, 0);
        LocalMultiPbActivity album = Album.open();
        Album.tap(album, 0);
        PanoramaPlayerActivityV2 viewer = Robolectric.buildActivity(PanoramaPlayerActivityV2.class, Phone.started(PanoramaPlayerActivityV2.class, 0)).setup().get();
        viewer.tvEdit.performClick();
        PicCutActivity activity = Robolectric.buildActivity(PicCutActivity.class, Phone.started(PicCutActivity.class, 0)).setup().get();

        // The photo's colour 0x668099 split into channels from 0 to 1.
        float[] rgb = {0x66 / 255f, 0x80 / 255f, 0x99 / 255f};
        for (IndicatorSeekBar bar : new IndicatorSeekBar[]{activity.sbSaturation, activity.sbExposure, activity.sbContrastRatio}) {
            Drawable before = activity.ivPic.getDrawable();
            slide(bar, 0.3f);
            assertSame(before, activity.ivPic.getDrawable());   // the release does not wait for the passes: the last picture stays up
            float contrast = bar == activity.sbContrastRatio ? bar.getProgressFloat() : 1f;   // untouched: neutral
            // Saturation and exposure are read from their bars on every round, so the colour
            // checked after the exposure drag still includes the saturation set first.
            int expected = adjusted(rgb, contrast, activity.sbSaturation.getProgressFloat(), activity.sbExposure.getProgressFloat());
            // Polls because the release does not wait for the passes.
            Phone.until(() -> shows(activity, expected));
            Bitmap written = BitmapFactory.decodeFile(PathUtils.getInternalAppDataPath() + "/temp/temp.jpg");
            assertColor(expected, written.getPixel(100, 50));
            assertColor(expected, ((BitmapDrawable) activity.ivPic.getDrawable()).getBitmap().getPixel(100, 50));
        }
    }

    /** The user drags the bar's thumb to the fraction at of its length and lets go. */
    private static void slide(IndicatorSeekBar bar, float at) {
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same x and at y 5, with no move in between.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at * bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, at * bar.getWidth(), 5, 0));
    }

    /** The colour after contrast, then saturation, then exposure, as GPUImage's shaders have them. */
    private static int adjusted(float[] rgb, float contrast, float saturation, float exposure) {
        float[] c = new float[3];
        // Contrast stretches each channel about 0.5: 0.4 with contrast 2 becomes 0.3.
        for (int i = 0; i < 3; i++) c[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
        // The weights used here sum to 1 and favour green.
        float luminance = c[0] * 0.2125f + c[1] * 0.7154f + c[2] * 0.0721f;
        // Saturation mixes each channel with the luminance, then exposure scales it by 2 to the
        // power exposure, so an exposure of 1 doubles it.
        for (int i = 0; i < 3; i++) c[i] = (luminance + (c[i] - luminance) * saturation) * (float) Math.pow(2, exposure);
        return Color.rgb(channel(c[0]), channel(c[1]), channel(c[2]));
    }

    private static int channel(float value) {
        // Clamps to the range 0 to 1 before scaling, so 1.2 gives 255 and -0.1 gives 0.
        return Math.round(Math.max(0, Math.min(1, value)) * 255);
    }

    private static boolean shows(PicCutActivity activity, int color) {
        Drawable drawable = activity.ivPic.getDrawable();
        // Returns false until the image view holds a bitmap.
        if (!(drawable instanceof BitmapDrawable)) return false;
        int shown = ((BitmapDrawable) drawable).getBitmap().getPixel(100, 50);
        return Math.abs(Color.red(shown) - Color.red(color)) <= 6 && Math.abs(Color.green(shown) - Color.green(color)) <= 6
                && Math.abs(Color.blue(shown) - Color.blue(color)) <= 6;
    }

    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 6);
        assertEquals(Color.green(expected), Color.green(actual), 6);
        assertEquals(Color.blue(expected), Color.blue(actual), 6);
    }
}
