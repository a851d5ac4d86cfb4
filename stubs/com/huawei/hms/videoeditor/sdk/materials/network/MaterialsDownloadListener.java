/*
 * Stand-in for the HMS Video Editor materials cloud's download listener (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import java.io.File;

public interface MaterialsDownloadListener {
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFailed(Exception error);

    void onDownloadExists(File file);

    void onDecompressionSuccess(String path);
}
