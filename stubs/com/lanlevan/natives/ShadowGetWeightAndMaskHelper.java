// Stand-in for libMaskAndWeight.so behind GetWeightAndMaskHelper._getWeightAndMaskInfo, as a
// Robolectric shadow (com.lanlevan.getmaskandweight in instrumentedPackages, see
// src/test/resources/robolectric.properties). The input is a calibration file (e.g. pat.pts) or the
// calibration text itself: one section per lens, "A:_w_h_..._B:_..._", ended by "&&". For n lenses
// and n output paths it writes n blend-weight maps of param[0] x param[1] as JPEG: lens i owns the
// longitudes around i * 360 / n, fading linearly into its neighbours, so the weights of each column
// add up to 1. It returns the lens sections as calibration text for PanoPlayer, or "" when the
// input has no lens section or their count differs from the output paths. A map that cannot be
// written is left out; the text is returned all the same.
package com.lanlevan.natives;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanlevan.getmaskandweight.FileReadandWrite;
import com.lanlevan.getmaskandweight.GetWeightAndMaskHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = GetWeightAndMaskHelper.class, isInAndroidSdk = false)
public class ShadowGetWeightAndMaskHelper {
    private static final Pattern LENS = Pattern.compile("[A-Z]:_[^A-Z&]*");

    @Implementation
    protected String _getWeightAndMaskInfo(String path, int[] param, String[] outPath) {
        File file = new File(path);
        String text = file.isFile() ? FileReadandWrite.readtxt(file) : path;
        List<String> lenses = new ArrayList<>();
        Matcher matcher = LENS.matcher(text.split("&&")[0]);
        while (matcher.find()) {
            lenses.add(matcher.group());
        }
        if (lenses.isEmpty() || lenses.size() != outPath.length) {
            return "";
        }
        for (int i = 0; i < lenses.size(); i++) {
            writeWeightMap(outPath[i], param[0], param[1], i, lenses.size());
        }
        return String.join("", lenses) + "&&";
    }

    private static void writeWeightMap(String path, int width, int height, int lens, int lensCount) {
        float span = 360f / lensCount;
        int[] row = new int[width];
        for (int x = 0; x < width; x++) {
            float distance = Math.abs((x * 360f / width - lens * span + 540f) % 360f - 180f);
            int gray = Math.round(255 * Math.max(0f, 1f - distance / span));
            row[x] = Color.rgb(gray, gray, gray);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }
}
