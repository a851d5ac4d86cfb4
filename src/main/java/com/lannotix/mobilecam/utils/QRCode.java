/*
 * Renders text as a square black-and-white QR code bitmap with ZXing, optionally with a logo over
 * the center. The one-argument forms use the shared WIDTH of 500 pixels. Both builders encode with
 * a UTF-8 character set hint and copy the bit matrix into an opaque ARGB pixel array. Both return
 * null when encoding throws WriterException. The logo form also rewrites the static
 * IMAGE_HALFWIDTH, so that value is state shared between calls.
 */
package com.lannotix.mobilecam.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCode {
    /**
     * Half the logo's edge in pixels; createQRCodeWithLogo overwrites it with size / 10 before
     * using it.
     */
    private static int IMAGE_HALFWIDTH = 50;
    public static int WIDTH=500;//二维码图片宽高

    public static Bitmap createQRCode(String url){
        return createQRCode(url,WIDTH);
    }

    public static Bitmap createQRCodeWithLogo(String url, Bitmap mBitmap){
        return createQRCodeWithLogo(url,WIDTH,mBitmap);
    }
    /**
     * 生成二维码
     *
     * @param url 链接地址
     * @param size 宽高大小
     * @return
     */
    public static Bitmap createQRCode(String url, int size) {
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hst);
            // Row-major layout: pixel (x, y) goes to index y * size + x, with set bits black and
            // clear bits white, both fully opaque.
            int[] pixels = new int[size * size];
            // 按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成带有logo的二维码
     *
     * @param url 链接地址
     * @param size 宽高大小
     * @return
     */
    public static Bitmap createQRCodeWithLogo(String url, int size, Bitmap mBitmap) {
        try {
            IMAGE_HALFWIDTH = size/10;
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置二维码的纠错级别（高）
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 图像数据转换，使用了矩阵转换
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hst);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            // 创建中间的logo图片,并进行缩放
            int offsetX = width / 2;
            int offsetY = height / 2;
            // 缩放
            Matrix m = new Matrix();
            // The scale factors stretch the logo to 2 * IMAGE_HALFWIDTH on each side. For example,
            // size 500 gives a half width of 50, so a 200×100 logo is scaled by 0.5 and 1.0 to
            // 100×100.
            float sx = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getHeight();
            m.setScale(sx, sy);
            // 设置缩放信息
            // 将logo图片按martix设置的信息缩放
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The bounds are exclusive, so for size 500 the logo covers x and y from 201
                    // to 299 and reads logo pixels 1 to 99; the logo's row and column 0 are never
                    // drawn.
                    if (x > offsetX - IMAGE_HALFWIDTH && x < offsetX + IMAGE_HALFWIDTH &&
                            y > offsetY - IMAGE_HALFWIDTH && y < offsetY + IMAGE_HALFWIDTH) {
                        pixels[y * width + x] = mBitmap.getPixel(x - offsetX + IMAGE_HALFWIDTH, y - offsetY + IMAGE_HALFWIDTH);
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * size + x] = 0xff000000;
                        } else {
                            pixels[y * size + x] = 0xffffffff;
                        }
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
