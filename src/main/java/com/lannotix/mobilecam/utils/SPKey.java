/*
 * Holds preference key names and derives settings from them. A value stored in SPUtils wins;
 * otherwise the HDR compression and multithreading defaults follow a device check. That check
 * caches the CPU count and total memory in static fields. getRemarkGroup extracts the grouping
 * prefix of a file name, which GlideEngine combines with REMARK_NAME_PREFIX to look up remark
 * labels in MMKV.
 */
package com.lannotix.mobilecam.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lannotix.mobilecam.Application.PanoramaApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : Sp Key值
 */
public class SPKey {
    // 是否使用图像增强
    public static final String USE_IMAGE_ENHANCEMENT = "use_image_enhancement";
    public static final String REMARK_NAME_PREFIX = "remark_name_";

    // 使用多线程模式
    public static final String USE_MULTI_THREADED_MODE = "use_multi_threaded_mode";

    // hdr压缩模式
    public static final String HDR_COMPRESSION_MODE = "hdr_compression_mode";

    private static final Pattern remarkNameGroupPrefixPattern = Pattern.compile("^\\d{8}_\\d{6}");

    /**
     * Example: ".../12345678_123456_a.jpg" returns "12345678_123456". A name without that prefix
     * returns the whole path unchanged, as does an empty or null path, so callers compare the
     * result with the input to detect "no group".
     */
    public static String getRemarkGroup(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        Matcher matcher = remarkNameGroupPrefixPattern.matcher(FileUtils.getFileName(path));
        if (matcher.find()) {
            return matcher.group(); // 返回匹配到的规则组
        } else {
            return path;
        }
    }

    public static boolean isHdrCompressMode() {
        // A stored value wins when SPUtils.getInstance().contains(...) is true; otherwise compression is on for devices
        // that fail the performance check.
        if (SPUtils.getInstance().contains(HDR_COMPRESSION_MODE)) {
            return SPUtils.getInstance().getBoolean(HDR_COMPRESSION_MODE);
        } else {
            return !isPhoneQualifiedPerformance();
        }
    }

    private static Integer cpuNum;
    private static Long memorySize;

    private static boolean isPhoneQualifiedPerformance() {
        if (cpuNum == null) {
            cpuNum = Runtime.getRuntime().availableProcessors();
            LogUtils.file("CPU 数量：" + cpuNum);
        }
        if (memorySize == null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) PanoramaApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(info);
            memorySize = info.totalMem;
            LogUtils.file("总内存大小：" + memorySize);
            LogUtils.file("可用内存大小：" + info.availMem);
        }
        // Requires more than 4 cores and more than 5 GiB (5368709120 bytes) of total memory. For
        // example, 8 cores with 4 GiB fails, which makes HDR compression default on and
        // multithreading default off.
        return cpuNum > 4 && memorySize > (1024 * 1024L * 1024 * 5);
    }

    public static boolean isUseMultiThreadMode() {
        if (SPUtils.getInstance().contains(USE_MULTI_THREADED_MODE)) {
            return SPUtils.getInstance().getBoolean(USE_MULTI_THREADED_MODE);
        } else {
            return isPhoneQualifiedPerformance();
        }
    }

    public static boolean useImageEnhancement() {
        return SPUtils.getInstance().getBoolean(USE_IMAGE_ENHANCEMENT, true);
    }
}
