/*
 * Stand-in for the HMS Video Editor engine's material reader (closed SDK, not served): the media
 * file of an unpacked material folder (its first file), or the path itself when it is a file.
 */
package com.huawei.hms.videoeditor.sdk.v1;

import java.io.File;
import java.util.Arrays;

public class AssetBeanAnalyer {
    private final String assetPath;

    private AssetBeanAnalyer(String assetPath) {
        this.assetPath = assetPath;
    }

    public static AssetBeanAnalyer create(String path) {
        File[] files = new File(path).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return new AssetBeanAnalyer(path);
        }
        Arrays.sort(files);
        return new AssetBeanAnalyer(files[0].getPath());
    }

    public String getAssetPath() {
        return assetPath;
    }
}
