package com.lannotix.mobilecam.utils;

import android.content.Context;

import com.lannotix.mobilecam.data.AppInfo.ConfigureInfo;
import com.lannotix.mobilecam.data.entity.LocalPbItemInfo;
import com.lannotix.mobilecam.data.type.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the photos and videos the app keeps in its folder on the phone, DCIM/SYDANIX, newest first.
 */
public class VideoListUtil {
    /** A fresh list on each call, so that callers may change the items they get. */
    public static List<LocalPbItemInfo> getPhotoInfoList(FileType type, Context context) {
        List<LocalPbItemInfo> list = new ArrayList<>();
        File[] files = new File(StorageUtil.getRootPath(context) + ConfigureInfo.SAVE_PATH).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            boolean photo = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
            boolean video = name.endsWith(".mp4");
            boolean wanted = type == FileType.FILE_PHOTO ? photo
                    : type == FileType.FILE_VIDEO ? video : video && !name.contains("record");
            if (file.isFile() && wanted) {
                list.add(new LocalPbItemInfo(file));
            }
        }
        return list;
    }
}
