/*
 * Stand-in for the HMS Video Editor UI kit (not served): how the editor hands back its export.
 */
package com.huawei.hms.videoeditor.ui.api;

public interface MediaExportCallBack {
    void onMediaExportSuccess(MediaInfo mediaInfo);

    void onMediaExportFailed(int errorCode);
}
