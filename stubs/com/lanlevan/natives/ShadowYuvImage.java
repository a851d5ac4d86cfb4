// Stand-in for the platform's JPEG encoder behind YuvImage.compressToJpeg (libjpeg through
// libandroid_runtime), which Robolectric lacks in both graphics modes, as a Robolectric shadow:
// the NV21 picture (Y, then V and U interleaved at half size; offsets and strides as YuvImage
// gives them) is turned into RGB (BT.601) and written with Bitmap.compress. Other YUV formats fail,
// as an unsupported format does on the platform.
package com.lanlevan.natives;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        if (format != ImageFormat.NV21) {
            return false;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = (yuv[offsets[0] + y * strides[0] + x] & 0xff) - 16;
                int chroma = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                int v = (yuv[chroma] & 0xff) - 128;
                int u = (yuv[chroma + 1] & 0xff) - 128;
                pixels[y * width + x] = Color.rgb(clamp((298 * luma + 409 * v + 128) >> 8),
                        clamp((298 * luma - 100 * u - 208 * v + 128) >> 8), clamp((298 * luma + 516 * u + 128) >> 8));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        bitmap.recycle();
        return written;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
