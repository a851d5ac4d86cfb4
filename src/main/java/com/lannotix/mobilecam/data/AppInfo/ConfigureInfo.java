package com.lannotix.mobilecam.data.AppInfo;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.lannotix.mobilecam.utils.StorageUtil;

/**
 * The app's set-up once it may use storage: the folders it saves to.
 */
public class ConfigureInfo {
    /** Where photos, videos and recordings are saved. */
    public static final String SAVE_PATH = "/DCIM/SYDANIX/";

    private static final ConfigureInfo instance = new ConfigureInfo();

    public static ConfigureInfo getInstance() {
        return instance;
    }

    public void initCfgInfo(Context context) {
        String root = StorageUtil.getRootPath(context);
        FileUtils.createOrExistsDir(root + SAVE_PATH);
        FileUtils.createOrExistsDir(root + AppInfo.TEMP_DOWNLOAD_PATH);
    }
}
