/*
 * Decodes an image file scaled down by a power of two so that it fits the device screen, and
 * returns null if anything throws. The bounds are read first, then calculateInSampleSize picks the
 * factor that the second, real decode uses.
 */
package com.huawei.hms.image.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.huawei.secure.android.common.util.e_2;

public class SafeBitmapDecoder {
    private static final String logTag = "s";

    /**
     * Doubles the factor until both scaled sides fit, using integer division. For example, a
     * 4000x3000 image on a 1080x2340 screen tries 1 and 2, then stops at 4, because 4000/4=1000 ≤
     * 1080 and 3000/4=750 ≤ 2340.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSafeFile(Context context, String stickerPath) {
        return decodeSafeFileWithOptions(context, stickerPath, null);
    }

    /**
     * Changes the caller's options object: on return, inJustDecodeBounds is false and inSampleSize
     * holds the chosen factor.
     */
    public static Bitmap decodeSafeFileWithOptions(Context context, String stickerPath,
                                                   BitmapFactory.Options options) {
        try {
            if (options == null) {
                options = new BitmapFactory.Options();
            }
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(stickerPath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // Must be reset before the second decode; while it is true, decodeFile fills in only
            // the out fields and returns no bitmap.
            options.inJustDecodeBounds = false;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int reqWidth = dm.widthPixels;
            int reqHeight = dm.heightPixels;
            options.inSampleSize = calculateInSampleSize(imageWidth, imageHeight, reqWidth, reqHeight);

            return BitmapFactory.decodeFile(stickerPath, options);
        } catch (Exception e) {
            e_2.l(logTag, "getSafeDecodeFile Exception " + e.getMessage());
            return null;
        }
    }
}
