package com.huawei.hms.image.vision;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * Gregorian date to the Chinese lunar calendar (the platform's ChineseCalendar), with the names a
 * lunar calendar prints: months 正, 二 … 十, 冬, 腊 (闰 before a leap month), days 初一 … 初十,
 * 十一 … 十九, 二十, 廿一 … 廿九, 三十.
 */
public class LunarConverter {
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public static class SolarDate {
        public int year;
        public int month;
        public int day;
    }

    public static class LunarDate {
        public String monthName;
        public String dayName;
    }

    public static void solarToLunar(SolarDate solar, LunarDate lunar) {
        ChineseCalendar chinese = new ChineseCalendar(
                new GregorianCalendar(solar.year, solar.month - 1, solar.day).getTime());
        int month = chinese.get(ChineseCalendar.MONTH) + 1;
        int day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        String name = month == 1 ? "正" : month == 11 ? "冬" : month == 12 ? "腊" : NUMBERS[month - 1];
        lunar.monthName = (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + name;
        lunar.dayName = day <= 10 ? "初" + NUMBERS[day - 1] : day < 20 ? "十" + NUMBERS[day - 11]
                : day == 20 ? "二十" : day < 30 ? "廿" + NUMBERS[day - 21] : "三十";
    }
}
