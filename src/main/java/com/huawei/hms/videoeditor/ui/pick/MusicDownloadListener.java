/*
 * Follows one music download for MusicLibraryViewModel, updating the DownloadItem it was built
 * with. It posts that same object to the view model's progress, success or failure LiveData.
 * Success can arrive three ways: a decompressed archive, a file that already exists, or a newly
 * downloaded file. Each success sets the item's download path, posts it, and stores the content
 * through the view model's localDataManager. Failure sets the path to an empty string before
 * posting.
 */
package com.huawei.hms.videoeditor.ui.pick;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.sdk.v1.AssetBeanAnalyer;
import com.huawei.hms.videoeditor.ui.common.bean.DownloadItem;

import java.io.File;
import java.io.IOException;

/**
 * Download music resource callback
 *
 */
class MusicDownloadListener implements MaterialsDownloadListener {
    final MusicLibraryViewModel viewModel;
    final DownloadItem downloadItem;

    MusicDownloadListener(MusicLibraryViewModel viewModel, DownloadItem downloadItem) {
        this.viewModel = viewModel;
        this.downloadItem = downloadItem;
    }

    @Override
    public void onDecompressionSuccess(String resUrl) {
        // The stored path comes from AssetBeanAnalyer for resUrl rather than from resUrl itself.
        AssetBeanAnalyer beanAnalyer = AssetBeanAnalyer.create(resUrl);
        downloadItem.setDownloadPath(beanAnalyer.getAssetPath());
        viewModel.downloadSuccessData.postValue(downloadItem);
        viewModel.localDataManager.updateMaterialsCutContent(downloadItem.getMaterialsCutContent());
        SmartLog.i("MusicLibraryViewModel", "onDecompressionSuccess" + resUrl);
    }

    @Override
    public void onDownloadExists(File file) {
        // If the canonical path cannot be resolved, the path keeps its earlier value, but success
        // is still posted and the content is still stored.
        try {
            downloadItem.setDownloadPath(file.getCanonicalPath());
        } catch (IOException e) {
            SmartLog.e("MusicLibraryViewModel", "get file path failed." + e.getMessage());
        }
        viewModel.downloadSuccessData.postValue(downloadItem);
        viewModel.localDataManager.updateMaterialsCutContent(downloadItem.getMaterialsCutContent());
    }

    @Override
    public void onDownloadFailed(Exception error) {
        SmartLog.i("MusicLibraryViewModel", error.getMessage());
        downloadItem.setDownloadPath("");
        viewModel.downloadFailedData.postValue(downloadItem);
    }

    @Override
    public void onDownloadSuccess(File file) {
        try {
            downloadItem.setDownloadPath(file.getCanonicalPath());
        } catch (IOException e) {
            SmartLog.e("MusicLibraryViewModel", "get file path failed." + e.getMessage());
        }
        viewModel.downloadSuccessData.postValue(downloadItem);
        viewModel.localDataManager.updateMaterialsCutContent(downloadItem.getMaterialsCutContent());
    }

    @Override
    public void onDownloading(int current) {
        // The same DownloadItem instance is mutated and reposted on every tick, so an observer
        // that reads it later sees the newest progress value.
        downloadItem.setProgress(current);
        viewModel.downloadProgressData.postValue(downloadItem);
    }
}
