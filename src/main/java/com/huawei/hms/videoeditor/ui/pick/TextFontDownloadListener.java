/*
 * Reports one font download for TextEditFontViewModel by updating a DownloadItem and posting it to
 * that view model's progress, success or failure LiveData. Success is posted, and the content
 * stored through localDataManager, only from onDecompressionSuccess or onDownloadExists.
 * onDownloadSuccess only records the file path on the item, and posts a failure if that path
 * cannot be resolved. Every failure branch sets the download path to an empty string.
 */
package com.huawei.hms.videoeditor.ui.pick;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.DownloadItem;

import java.io.File;
import java.io.IOException;

class TextFontDownloadListener implements MaterialsDownloadListener {
    final MaterialsCutContent content;

    final DownloadItem downloadItem;

    final TextEditFontViewModel viewModel;

    TextFontDownloadListener(TextEditFontViewModel viewModel, DownloadItem downloadItem, MaterialsCutContent content) {
        this.viewModel = viewModel;
        this.downloadItem = downloadItem;
        this.content = content;
    }

    @Override
    public void onDecompressionSuccess(String path) {
        SmartLog.i("TextEditFontViewModel", "onDecompressionSuccess" + path);
        // The path is stored as given, unlike the music listener, which resolves it through
        // AssetBeanAnalyer.
        downloadItem.setDownloadPath(path);
        viewModel.downloadSuccessData.postValue(downloadItem);
        viewModel.localDataManager.updateMaterialsCutContent(downloadItem.getMaterialsCutContent());
    }

    @Override
    public void onDownloadExists(File file) {
        // Here an unresolvable path turns into a failure, whereas the music listener still posts
        // success.
        try {
            downloadItem.setDownloadPath(file.getCanonicalPath());
            viewModel.downloadSuccessData.postValue(downloadItem);
            viewModel.localDataManager.updateMaterialsCutContent(downloadItem.getMaterialsCutContent());
            SmartLog.i("TextEditFontViewModel", "onDownloadExists");
        } catch (IOException e) {
            SmartLog.e("TextEditFontViewModel", e.getMessage());
            downloadItem.setDownloadPath("");
            viewModel.downloadFailedData.postValue(downloadItem);
        }
    }

    @Override
    public void onDownloadFailed(Exception error) {
        SmartLog.i("TextEditFontViewModel", error.getMessage());
        downloadItem.setDownloadPath("");
        viewModel.downloadFailedData.postValue(downloadItem);
    }

    @Override
    public void onDownloadSuccess(File file) {
        try {
            // Only filePath is set here; downloadSuccessData is posted from onDecompressionSuccess
            // or onDownloadExists instead.
            downloadItem.setFilePath(file.getCanonicalPath());
            SmartLog.i("TextEditFontViewModel", "onDownloadSuccess");
        } catch (IOException e) {
            SmartLog.e("TextEditFontViewModel", "onDownloadSuccess");
            downloadItem.setDownloadPath("");
            viewModel.downloadFailedData.postValue(downloadItem);
        }
    }

    @Override
    public void onDownloading(int current) {
        // Each progress tick is logged with the content id, so concurrent downloads can be told
        // apart in the log.
        SmartLog.i("TextEditFontViewModel", "onDownloading" + current + "---" + content.getContentId());
        downloadItem.setProgress(current);
        viewModel.downloadProgressData.postValue(downloadItem);
    }
}
