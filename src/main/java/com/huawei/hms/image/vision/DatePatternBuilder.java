package com.huawei.hms.image.vision;

import android.icu.text.SimpleDateFormat;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Turns a date token of the sticker templates (StickerTextHelper.TEXT_FORMAT_TOKENS[0]) into a
 * pattern for android.text.format.DateFormat. The tokens DateFormat knows stay; Y and YY are the
 * year (yyyy, yy). The others become today's value, quoted: G the era, D the day of the year,
 * e and ee the day of the week as a number, Z to ZZZZZ the zone offset (each with ICU's meaning),
 * N and NN the lunar day and month (LunarConverter, as NNNN in DateProvider). Any other text, such
 * as I, II and t, which no date pattern names, is kept as it is.
 */
public class DatePatternBuilder {
    private static final DatePatternBuilder INSTANCE = new DatePatternBuilder();
    private static final Set<String> DATE_FORMAT_TOKENS = new HashSet<>(Arrays.asList("y", "yy", "yyy", "yyyy",
            "M", "MM", "MMM", "MMMM", "d", "dd", "E", "EE", "EEE", "EEEE", "EEEEE", "a", "aa", "A", "H", "k", "K", "h",
            "m", "mm", "mmm", "mmmm", "s", "ss", "sss", "ssss", "z", "zzzz", "c"));
    private static final Map<String, String> RENAMED = new HashMap<>();
    private static final Set<String> ICU_TOKENS = new HashSet<>(Arrays.asList("G", "D", "e", "ee", "Z", "ZZ", "ZZZ",
            "ZZZZ", "ZZZZZ"));

    static {
        RENAMED.put("Y", "yyyy");
        RENAMED.put("YY", "yy");
    }

    public static DatePatternBuilder getInstance() {
        return INSTANCE;
    }

    public DatePattern parse(String token) {
        if (DATE_FORMAT_TOKENS.contains(token)) {
            return new DatePattern(token);
        }
        if (RENAMED.containsKey(token)) {
            return new DatePattern(RENAMED.get(token));
        }
        Calendar now = Calendar.getInstance();
        String value = token;
        if (ICU_TOKENS.contains(token)) {
            value = new SimpleDateFormat(token).format(now.getTime());
        } else if ("N".equals(token) || "NN".equals(token)) {
            LunarConverter.SolarDate solar = new LunarConverter.SolarDate();
            solar.year = now.get(Calendar.YEAR);
            solar.month = now.get(Calendar.MONTH) + 1;
            solar.day = now.get(Calendar.DAY_OF_MONTH);
            LunarConverter.LunarDate lunar = new LunarConverter.LunarDate();
            LunarConverter.solarToLunar(solar, lunar);
            value = "N".equals(token) ? lunar.dayName : lunar.monthName + "月";
        }
        return new DatePattern("'" + value.replace("'", "''") + "'");
    }

    /** A pattern for android.text.format.DateFormat.format. */
    public static class DatePattern {
        private final CharSequence pattern;

        DatePattern(CharSequence pattern) {
            this.pattern = pattern;
        }

        public CharSequence getPattern() {
            return pattern;
        }
    }
}
