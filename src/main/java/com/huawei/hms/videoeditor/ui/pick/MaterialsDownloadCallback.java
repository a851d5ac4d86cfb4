/*
 * Turns the download events for one material into state changes on a DownloadItem, and passes each
 * change to the repository's downloadStateListener. The repository's downloadStateListener and
 * localDataManager are read when each event arrives, so both must be set before the download
 * starts. The existing-file and decompression-success events set state 2, record the local path
 * and then store the item's cut content through localDataManager. Failure events set state 3 with
 * an empty local path.
 */
package com.huawei.hms.videoeditor.ui.pick;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.DownloadItem;

import java.io.File;
import java.io.IOException;

class MaterialsDownloadCallback implements MaterialsDownloadListener {
    final MaterialsRepository repository;

    final DownloadItem task;
    /**
     * Only the log line in onDownloading reads this. Persistence uses the DownloadItem's own
     * getMaterialsCutContent instead.
     */
    final MaterialsCutContent cutContent;

    MaterialsDownloadCallback(MaterialsRepository repository, DownloadItem downloadItem,
        MaterialsCutContent materialsCutContent) {
        this.repository = repository;
        this.task = downloadItem;
        this.cutContent = materialsCutContent;
    }

    /**
     * May be called many times. Each call stores the progress value, sets state 4 and notifies the
     * listener, so the listener sees every progress step.
     */
    @Override
    public void onDownloading(int pro) {
        SmartLog.i("MaterialsRespository", "onDownloading" + pro + "---" +cutContent.getContentId());
        task.setProgress(pro);
        task.setState(4);
        this.repository.downloadStateListener.onDownloadStateChanged(task);
    }

    @Override
    public void onDownloadSuccess(File file) {
        // The listener is notified only if resolving the canonical path throws. On success, only
        // the download path is recorded; the state is not changed and no notification is sent.
        try {
            task.setDownloadPath(file.getCanonicalPath());
            SmartLog.i("MaterialsRespository", "onDownloadSuccess");
        } catch (IOException e) {
            SmartLog.e("MaterialsRespository", "onDownloadSuccess");
            task.setLocalPath("");
            task.setState(3);
            repository.downloadStateListener.onDownloadStateChanged(task);
        }
    }

    @Override
    public void onDownloadFailed(Exception e) {
        SmartLog.d("MaterialsRespository", e.getMessage());
        task.setLocalPath("");
        task.setState(3);
        repository.downloadStateListener.onDownloadStateChanged(task);
    }

    @Override
    public void onDownloadExists(File file) {
        try {
            task.setLocalPath(file.getCanonicalPath());
            task.setState(2);
            // The listener is notified before the cut content is stored, so it may see state 2
            // before the stored copy is updated.
            this.repository.downloadStateListener.onDownloadStateChanged(task);
            repository.localDataManager.updateMaterialsCutContent(task.getMaterialsCutContent());
            SmartLog.i("MaterialsRespository", "onDownloadExists");
        } catch (IOException e) {
            SmartLog.e("MaterialsRespository", e.getMessage());
            task.setLocalPath("");
            task.setState(3);
            repository.downloadStateListener.onDownloadStateChanged(task);
        }
    }

    @Override
    public void onDecompressionSuccess(String fileZipPath) {
        SmartLog.d("MaterialsRespository", "onDecompressionSuccess" + fileZipPath);
        // The path from the decompressor is stored as it is, without the canonical-path resolution
        // used for existing files.
        task.setLocalPath(fileZipPath);
        task.setState(2);
        this.repository.downloadStateListener.onDownloadStateChanged(task);
        repository.localDataManager.updateMaterialsCutContent(task.getMaterialsCutContent());
    }
}
