/*
 * Tracks one text bubble material download for TextBubblesViewModel. It writes progress, paths and
 * outcome into the shared DownloadItem and posts that same item to the model's progress, success
 * or failure LiveData. A finished download sets only the download path. The item counts as done
 * once decompression reports a local path, or when the file already exists; in both cases the
 * model's local data manager records the content. Each failure clears the local path before
 * posting failure.
 */
package com.huawei.hms.videoeditor.ui.pick;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.DownloadItem;

import java.io.File;
import java.io.IOException;

class TextBubbleDownloadListener implements MaterialsDownloadListener {
    final TextBubblesViewModel owner;
    final MaterialsCutContent cutContent;
    final DownloadItem materialBean;

    TextBubbleDownloadListener(TextBubblesViewModel textBubblesViewModel, DownloadItem downloadItem,
                           MaterialsCutContent materialsCutContent) {
        this.owner = textBubblesViewModel;
        this.materialBean = downloadItem;
        this.cutContent = materialsCutContent;
    }

    @Override
    public void onDecompressionSuccess(String path) {
        SmartLog.i("TextBubblesViewModel", "onDecompressionSuccess" + path);
        // The decompressed folder becomes the local path that observers of downloadSuccessData
        // read, before the content is stored locally.
        this.materialBean.setLocalPath(path);
        this.owner.downloadSuccessData.postValue(this.materialBean);
        this.owner.localDataManager.updateMaterialsCutContent(this.materialBean.getContent());
    }

    @Override
    public void onDownloadExists(File file) {
        try {
            // getCanonicalPath can throw IOException; that case is reported as a failure with an
            // empty local path instead of a success.
            this.materialBean.setLocalPath(file.getCanonicalPath());
            this.owner.downloadSuccessData.postValue(this.materialBean);
            this.owner.localDataManager.updateMaterialsCutContent(this.materialBean.getContent());
            SmartLog.i("TextBubblesViewModel", "onDownloadExists");
        } catch (IOException e) {
            SmartLog.e("TextBubblesViewModel", e.getMessage());
            // An empty local path marks the item as having no usable file when observers get it
            // from downloadFailedData.
            this.materialBean.setLocalPath("");
            this.owner.downloadFailedData.postValue(this.materialBean);
        }
    }

    @Override
    public void onDownloadFailed(Exception exc) {
        SmartLog.i("TextBubblesViewModel", exc.getMessage());
        this.materialBean.setLocalPath("");
        this.owner.downloadFailedData.postValue(this.materialBean);
    }

    @Override
    public void onDownloadSuccess(File file) {
        try {
            // Only the download path is set here and nothing is posted on success; the success
            // post comes later from onDecompressionSuccess.
            this.materialBean.setDownloadPath(file.getCanonicalPath());
            SmartLog.i("TextBubblesViewModel", "onDownloadSuccess");
        } catch (IOException e) {
            SmartLog.e("TextBubblesViewModel", "onDownloadSuccess");
            this.materialBean.setLocalPath("");
            this.owner.downloadFailedData.postValue(this.materialBean);
        }
    }

    @Override
    public void onDownloading(int progress) {
        SmartLog.i("TextBubblesViewModel", "onDownloading" + progress + "---" + this.cutContent.getContentId());
        // The same DownloadItem is reused for every progress value, so observers always see its
        // latest progress.
        this.materialBean.setProgress(progress);
        this.owner.downloadProgressData.postValue(this.materialBean);
    }
}
