// Stand-in for libszstitch.so behind SzStitch.CaliExecByContent, the one native that StitchUtils
// calls, as a Robolectric shadow (com.lanlevan.libszstitch in instrumentedPackages, see
// src/test/resources/robolectric.properties). It reads the stitch JSON that StitchUtils builds and
// writes the panorama it asks for, "<cachefile>pano.jpg" of dstwidth x dstheight: the input images
// ("img") side by side, each scaled into an equal share of the width (one image fills it all),
// and, when "logofile" is given, that logo scaled over the bottom band of the panorama, logoheight
// degrees of its 180. It does not use the calibration text and does no real lens mapping. It
// returns 0, or -1 when the JSON lacks a field it needs, -2 when an input image cannot be read and
// -3 when the panorama cannot be written. Its static initializer loads OpenCV's natives, as the
// library's loads opencv_java4: here those of org.openpnp:opencv, built for this host, so that
// StitchUtils' image enhancement runs on the real OpenCV.
package com.lanlevan.natives;

import com.lanlevan.libszstitch.SzStitch;

import nu.pattern.OpenCV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@Implements(value = SzStitch.class, isInAndroidSdk = false)
public class ShadowSzStitch {

    @Implementation
    protected static void __staticInitializer__() {
        OpenCV.loadLocally();
    }

    @Implementation
    protected static int CaliExecByContent(String json) {
        BufferedImage pano;
        try {
            JSONObject param = new JSONObject(json);
            JSONArray images = param.getJSONArray("img");
            int width = param.getInt("dstwidth");
            int height = param.getInt("dstheight");
            pano = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D canvas = pano.createGraphics();
            canvas.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            for (int i = 0; i < images.length(); i++) {
                BufferedImage image = read(images.getString(i));
                if (image == null) {
                    return -2;
                }
                int left = width * i / images.length();
                canvas.drawImage(image, left, 0, width * (i + 1) / images.length() - left, height, null);
            }
            if (param.has("logofile")) {
                BufferedImage logo = read(param.getString("logofile"));
                if (logo == null) {
                    return -2;
                }
                int band = height * param.getInt("logoheight") / 180;
                canvas.drawImage(logo, 0, height - band, width, band, null);
            }
            canvas.dispose();
            if (!ImageIO.write(pano, "jpg", new File(param.getString("cachefile"), "pano.jpg"))) {
                return -3;
            }
        } catch (JSONException e) {
            return -1;
        } catch (IOException e) {
            return -3;
        }
        return 0;
    }

    private static BufferedImage read(String path) {
        try {
            return ImageIO.read(new File(path));
        } catch (IOException e) {
            return null;
        }
    }
}
