package com.qmuiteam.qmui.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class QMUIColorHelper {

    /**
     * Returns the color as a string in the format #AARRGGBB.
     */
    public static String colorToString(@ColorInt int color) {
        // %08X pads to eight digits and prints negative ints unsigned, so 0xFF000000 becomes
        // "#FF000000".
        return String.format("#%08X", color);
    }

    /**
     * Interpolates each ARGB component between two colors; the fraction is clamped to [0, 1].
     */
    public static int computeColor(@ColorInt int fromColor, @ColorInt int toColor, float fraction) {
        float clamped = QMUILangHelper.constrain(fraction, 0.0F, 1.0F);
        int fromAlpha = Color.alpha(fromColor);
        // The int cast truncates toward zero, e.g. 0 to 255 at fraction 0.5 gives 127.
        int alpha = (int) ((Color.alpha(toColor) - fromAlpha) * clamped) + fromAlpha;
        int fromRed = Color.red(fromColor);
        int red = (int) ((Color.red(toColor) - fromRed) * clamped) + fromRed;
        int fromGreen = Color.green(fromColor);
        int green = (int) ((Color.green(toColor) - fromGreen) * clamped) + fromGreen;
        int fromBlue = Color.blue(fromColor);
        return Color.argb(alpha, red, green, (int) ((Color.blue(toColor) - fromBlue) * clamped) + fromBlue);
    }

    /**
     * Always overrides, so alpha 0.5 gives 127 whatever the color's own alpha.
     */
    public static int setColorAlpha(@ColorInt int color, float alpha) {
        return setColorAlpha(color, alpha, true);
    }

    /**
     * Replaces the alpha of the color: with alpha * 255 when override is set,
     * otherwise with alpha times the color's own alpha.
     */
    public static int setColorAlpha(@ColorInt int color, float alpha, boolean override) {
        int baseAlpha = override ? 0xff : (color >> 24) & 0xff;
        // alpha is not clamped. Only the low 8 bits of intAlpha survive the shift, so 300 becomes
        // 44.
        int intAlpha = (int) (alpha * baseAlpha);
        return (color & 0xFFFFFF) | (intAlpha << 24);
    }

}
