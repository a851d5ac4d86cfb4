/*
 * Turns the answer to a download-address request into a DownloadItem and starts the cloud
 * download. The item carries the list position and content position so the listener can find its
 * row. If the answer is missing, state 3 is reported at once and nothing is downloaded. Otherwise
 * the URL and key are copied into the content and into a download event, and the work goes to a
 * MaterialsDownloadCallback built from this repository, the item and the content.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.content.Context;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.common.bean.DownloadItem;

/**
 * Downloads a material once its address is known and reports each state of the download.
 */
public class MaterialsRepository {
    public interface DownloadStateListener {
        void onDownloadStateChanged(DownloadItem downloadItem);
    }

    /**
     * Package-visible, so a callback that holds this repository can report later states through
     * it.
     */
    final DownloadStateListener downloadStateListener;
    final MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();
    private final Context context;

    public MaterialsRepository(Context context, DownloadStateListener downloadStateListener) {
        // The application context is kept, so a download that outlives a screen does not hold that
        // screen's Activity.
        this.context = context.getApplicationContext();
        this.downloadStateListener = downloadStateListener;
    }

    /** resp and content are null when the address could not be had: the download fails (state 3). */
    public void handleDownLoadUrlResp(MaterialsDownLoadUrlResp resp, MaterialsCutContent content, int position, int dataPosition) {
        DownloadItem item = new DownloadItem();
        item.setPosition(position);
        item.setContentPosition(dataPosition);
        // An empty content stands in on failure, so the listener never receives an item without
        // content.
        item.setMaterialsCutContent(content == null ? new MaterialsCutContent() : content);
        if (resp == null || content == null) {
            item.setState(3);
            downloadStateListener.onDownloadStateChanged(item);
            return;
        }
        item.setContentId(content.getContentId());
        // The content itself gets the URL and key before the download, so the callback's copy of
        // the content already carries them.
        content.setDownloadUrl(resp.getDownloadUrl());
        content.setEncryptionKey(resp.getEncryptionKey());
        MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
        event.setContext(context);
        event.setContentType(content.getType());
        event.setUrl(resp.getDownloadUrl());
        event.setContentId(content.getContentId());
        event.setEncryptionKey(resp.getEncryptionKey());
        event.setChecksum(content.getChecksum());
        // The callback is given this repository, the item and the content. Through the repository
        // it can reach the package-visible listener and localDataManager.
        MaterialsCloudDataManager.downloadResource(event, new MaterialsDownloadCallback(this, item, content));
    }
}
