/*
 * Crops two frames out of one source bitmap and hands them out alternately. The constructor parses
 * a "left|top|right|bottom" border into the first rect and derives the second from the source
 * size. getLeftBitmap and getRightBitmap crop lazily, cache the result, and set the toggle flag so
 * toggle() returns the other frame on its next call.
 */
package com.lanlevan.android_panoplayer.hotspotutil.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.lanlevan.android_panoplayer.core.DLog;
import com.lanlevan.android_panoplayer.core.PLMath;

import java.text.ParseException;

/**
 * Crop bitmap by String Border --> (left Top right Bottom )
 */
public class BitmapSwitcher {


    private static final String TAG = "BitmapSwitcher";
    /**
     * left,top,right,bottom
     */
    private Rect rectLeft;
    private Rect rectRight;
    private Bitmap bitmapSrc;

    private boolean toggle = false;
    private Bitmap bmpLeft;
    private Bitmap bmpRight;

    /**
     * 初始化not null的bitmap
     * border:left|top|right|bottom
     * "0|0|100|100"
     */
    public BitmapSwitcher(Bitmap bitmap, String border) {
        this.bitmapSrc = bitmap;
        // The pipe is escaped because split takes a regex; the border needs at least four parts,
        // since only ParseException is caught below.
        String[] split = border.split("\\|");
        int roLeft = 0, roTop = 0, roRight = 0, roBottom = 0;
        // left|top|right|bottom
        try {
            roLeft = PLMath.string2Int(split[0]);
            roTop = PLMath.string2Int(split[1]);
            roRight = PLMath.string2Int(split[2]);
            roBottom = PLMath.string2Int(split[3]);
        } catch (ParseException e) {
            // remaining values stay 0
        }
        this.rectLeft = new Rect(roLeft, roTop, roRight, roBottom);
        // When the source width equals the right value, the second frame lies below the first: a
        // 100x200 bitmap with "0|0|100|100" gives 0,100,100,200. Otherwise it lies to the right:
        // on 200x100, 100,0,200,100.
        if (bitmap.getWidth()==roRight) {
            rectRight = new Rect(roLeft, roTop + rectLeft.height(), bitmap.getWidth(), bitmap.getHeight());
        } else {
            // The second rect always runs to the source's right and bottom edges.
            rectRight = new Rect(roLeft + rectLeft.width(), roTop, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Display Left Rect Bitmap
     */
    public Bitmap getLeftBitmap() {
        int left = rectLeft.left;
        int top = rectLeft.top;
        int width = rectLeft.width();
        int height = rectLeft.height();

        // When the rect exceeds the source, this logs and returns whatever is cached, which is
        // null if no crop succeeded.
        if (left + width > bitmapSrc.getWidth() ||
                top + height > bitmapSrc.getHeight()) {
            DLog.e(TAG, "Crop error : crop Size -->" + rectLeft.toString() + " \n Bitmap size---> height :" + bitmapSrc.getHeight() + " & width :" + bitmapSrc.getWidth());
        } else {
            // The crop is made once; later calls return the same cached bitmap, and an empty rect
            // leaves it null.
            if (bmpLeft == null) {
                if (width > 0 && height > 0) {
                    Matrix matrix = new Matrix();
                    // An identity matrix makes this a plain crop with no scaling.
                    bmpLeft = Bitmap.createBitmap(bitmapSrc, left, top, width, height, matrix, true);
                }

            }
        }
        // Set even when the crop fails, so the next toggle() still switches frames.
        toggle = true;
        return bmpLeft;
    }

    /**
     * Display Right Rect Bitmap
     */
    public Bitmap getRightBitmap() {
        int left = rectRight.left;
        int top = rectRight.top;
        int width = rectRight.width();
        int height = rectRight.height();

        if (left + width > bitmapSrc.getWidth() ||
                top + height > bitmapSrc.getHeight()) {
            DLog.e(TAG, "Crop error : crop Size -->" + rectRight.toString() + " \n Bitmap size---> height :" + bitmapSrc.getHeight() + " & width :" + bitmapSrc.getWidth());
        } else {
            if (width > 0 && height > 0) {
                if (bmpRight == null) {
                    Matrix matrix = new Matrix();
                    bmpRight = Bitmap.createBitmap(bitmapSrc, left, top, width, height, matrix, true);
                }
            }
        }
        // Cleared so the next toggle() returns the left frame.
        toggle = false;
        return bmpRight;
    }

    /**
     * Get Source Bitmap
     */
    public Bitmap getSrcBitmap() {
        return bitmapSrc;
    }

    /**
     * Since toggle starts false, calls return left, right, left and so on.
     */
    public Bitmap toggle() {
        return toggle ? getRightBitmap() : getLeftBitmap();
    }
}
