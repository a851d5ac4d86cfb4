/*
 * Turns a date key into text for the current moment. getValue first expands any NNNN in the key
 * into a lunar month-and-day string, then asks DatePatternBuilder for a pattern and formats the
 * current time with Android's DateFormat. isAvailable accepts only keys listed in group 0 of
 * StickerTextHelper.TEXT_FORMAT_TOKENS.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.huawei.hms.image.vision.sticker.StickerTextHelper;

import java.util.Calendar;

/**
 * 日历服务支持的字符串格式化键值
 * YYYY、MM、DD、NNNN参数为保留字段
 */
public class DateProvider extends ValueProvider {
    private String buildDateText() {
        if (key.contains("NNNN")) {
            Calendar cal = Calendar.getInstance();
            // The expansion is written back into key, so later calls on the same instance see the
            // already expanded text instead of NNNN.
            key = key.replace("NNNN", formatDate(cal));
        }
        // DateFormat.format returns a CharSequence, hence the cast to String.
        return (String) DateFormat.format(DatePatternBuilder.getInstance().parse(key).getPattern(),
                Calendar.getInstance().getTime());
    }

    @Override
    public boolean isAvailable() {
        for (String token : StickerTextHelper.TEXT_FORMAT_TOKENS[0]) {
            if (TextUtils.equals(token, key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        return buildDateText();
    }

    public static String formatDate(Calendar cal) {
        LunarConverter.SolarDate solarDate = new LunarConverter.SolarDate();
        LunarConverter.LunarDate lunarDate = new LunarConverter.LunarDate();

        solarDate.year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added; January gives month 1.
        solarDate.month = cal.get(Calendar.MONTH) + 1;
        solarDate.day = cal.get(Calendar.DAY_OF_MONTH);
        LunarConverter.solarToLunar(solarDate, lunarDate);
        // An empty month name from the converter yields an empty string rather than a lone month
        // suffix.
        if (TextUtils.isEmpty(lunarDate.monthName)) {
            return "";
        }
        String s = lunarDate.monthName + "月";
        s += lunarDate.dayName;
        return s.trim();
    }
}
