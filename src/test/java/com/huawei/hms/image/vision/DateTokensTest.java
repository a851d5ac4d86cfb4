/*
 * Checks two things. The first is DateProvider's lunar calendar names for fixed Gregorian dates.
 * The second is how StickerTextHelper.resolve turns sticker text tokens into today's values, each
 * compared with DateFormat or DateProvider run on the same Calendar.
 */
package com.huawei.hms.image.vision;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.format.DateFormat;

import com.huawei.hms.image.vision.sticker.StickerTextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateTokensTest {

    @Test
    public void lunarNamesOfKnownDates() {
        assertEquals("正月初一", lunar(2024, 2, 10));  // Spring Festival 2024
        assertEquals("八月十五", lunar(2024, 9, 17));  // Mid-Autumn 2024
        assertEquals("闰二月初一", lunar(2023, 3, 22)); // 2023's leap second month
        assertEquals("腊月廿九", lunar(2025, 1, 28));  // the eve of Spring Festival 2025
        assertEquals("冬月二十", lunar(2024, 12, 20));
    }

    @Test
    public void dateTokensResolveToTodaysValues() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        // The expected value is computed from now at run time, so the test passes on any day; it
        // can fail only if midnight falls between these calls.
        assertEquals(DateFormat.format("EEEE", now).toString(), StickerTextHelper.resolve(context, "EEEE"));
        // The upper-case YY token must give the two-digit year that DateFormat's lower-case yy
        // gives.
        assertEquals(DateFormat.format("yy", now).toString(), StickerTextHelper.resolve(context, "YY"));
        assertEquals(DateProvider.formatDate(now), StickerTextHelper.resolve(context, "NNNN"));
        // NN followed by N must join into the full NNNN lunar date, so the two short tokens split
        // it between them.
        assertEquals(DateProvider.formatDate(now), StickerTextHelper.resolve(context, "NN")
                + StickerTextHelper.resolve(context, "N"));
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_YEAR)), StickerTextHelper.resolve(context, "D"));
        // text that no provider knows stays as it is; a sensor without a source is empty
        assertEquals("Hello", StickerTextHelper.resolve(context, "Hello"));
        // CITY is replaced even though no value is available, unlike plain text, which is left
        // alone.
        assertEquals("", StickerTextHelper.resolve(context, "CITY"));
    }

    private static String lunar(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // Calendar months count from zero, so the one-based month is lowered by one; the time of
        // day is left as it is now.
        date.set(year, month - 1, day);
        return DateProvider.formatDate(date);
    }
}
