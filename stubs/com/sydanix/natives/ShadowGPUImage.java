// Stand-in for GPUImage's OpenGL ES pass (jp.co.cyberagent.android:gpuimage), which needs a GPU
// this host lacks, as a Robolectric shadow (src/test/resources/robolectric.properties): applies the
// contrast, exposure or saturation filter set last to the picture's pixels, by the formulas of
// those filters' fragment shaders; any other filter leaves the picture as it is.
package com.sydanix.natives;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.function.Consumer;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    /**
     * The constructor ignores the context and does nothing here, whereas GPUImage's own
     * constructor checks for OpenGL ES 2.0 support and throws an IllegalStateException when the
     * device lacks it.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        Consumer<float[]> formula = formula();
        int[] pixels = new int[out.getWidth() * out.getHeight()];
        out.getPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            float[] rgb = {Color.red(pixels[i]) / 255f, Color.green(pixels[i]) / 255f, Color.blue(pixels[i]) / 255f};
            formula.accept(rgb);
            pixels[i] = Color.argb(Color.alpha(pixels[i]), channel(rgb[0]), channel(rgb[1]), channel(rgb[2]));
        }
        out.setPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        return out;
    }

    /** The filter's formula on a pixel's channels (0 to 1), its value read once. */
    private Consumer<float[]> formula() {
        if (filter instanceof GPUImageContrastFilter) {
            float contrast = value(GPUImageContrastFilter.class, "contrast");
            return rgb -> {
                for (int c = 0; c < 3; c++) rgb[c] = (rgb[c] - 0.5f) * contrast + 0.5f;
            };
        } else if (filter instanceof GPUImageExposureFilter) {
            float gain = (float) Math.pow(2, value(GPUImageExposureFilter.class, "exposure"));
            return rgb -> {
                for (int c = 0; c < 3; c++) rgb[c] = rgb[c] * gain;
            };
        } else if (filter instanceof GPUImageSaturationFilter) {
            float saturation = value(GPUImageSaturationFilter.class, "saturation");
            return rgb -> {
                float luminance = rgb[0] * 0.2125f + rgb[1] * 0.7154f + rgb[2] * 0.0721f;
                for (int c = 0; c < 3; c++) rgb[c] = luminance + (rgb[c] - luminance) * saturation;
            };
        }
        return rgb -> {
        };
    }

    private float value(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.getFloat(filter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int channel(float value) {
        return Math.round(Math.max(0, Math.min(1, value)) * 255);
    }
}
