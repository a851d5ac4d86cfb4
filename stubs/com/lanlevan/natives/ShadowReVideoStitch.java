// Stand-in for the native GL stitcher of libszstitch.so behind ReVideoStitch's native methods (the
// still-image path), as a Robolectric shadow (com.lanlevan.remux in instrumentedPackages; its
// System.loadLibrary calls do nothing there). _initGLES2 takes the panorama size (-1, an OpenGL
// error, unless it is positive and even); _stitchImage draws the bitmap scaled to that size, the
// plain stand-in of the panorama projection, into the buffer as NV21: full-size Y, then V and U
// interleaved at half size. _release frees nothing.
package com.lanlevan.natives;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.remux.StitchParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(value = ReVideoStitch.class, isInAndroidSdk = false)
public class ShadowReVideoStitch {
    private int width;
    private int height;

    @Implementation
    protected int _initGLES2(StitchParam param) {
        if (!ShadowOffScreenRender.validSize(param)) {
            return -1;
        }
        width = param.panoWidth;
        height = param.panoHeight;
        return 0;
    }

    @Implementation
    protected boolean _stitchImage(Bitmap bitmap, ByteBuffer byteBuffer, int nativeRef) {
        if (byteBuffer.capacity() < width * height * 3 / 2) {
            return false;
        }
        Bitmap pano = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        pano.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                byteBuffer.put(y * width + x, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if (x % 2 == 0 && y % 2 == 0) {
                    int chroma = width * height + (y / 2) * width + x;
                    byteBuffer.put(chroma, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    byteBuffer.put(chroma + 1, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return true;
    }

    @Implementation
    protected void _release(int nativeRef) {
    }
}
