/*
 * Loads text bubble materials in two network steps and exposes the results as LiveData.
 * loadContents asks for the child columns of a fixed parent column id. It builds a
 * TextBubbleCallback and hands it, with the page index, to the TextBubbleRetryCallback that serves
 * the column request. handleColumnResponse checks the first column and its first content, then
 * requests one page of 20 materials with the given callback. handleContentResponse filters that
 * page by minimum SDK version, copies local paths from the local store, and posts to contentsData
 * or emptyMessageData. downloadContent reports progress and results through
 * TextBubbleDownloadListener into the download LiveData.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.DownloadItem;
import com.huawei.hms.videoeditor.ui.common.utils.DividerDecorationFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Text bubble display adds ViewModel layer classes
 *
 */
public class TextBubblesViewModel extends AndroidViewModel {
    final MutableLiveData<String> titleData = new MutableLiveData<>();

    private final MutableLiveData<String> emptyMessageData = new MutableLiveData<>();

    private final MutableLiveData<List<MaterialsCutContent>> contentsData = new MutableLiveData<>();

    final MutableLiveData<DownloadItem> downloadSuccessData = new MutableLiveData<>();

    final MutableLiveData<DownloadItem> downloadFailedData = new MutableLiveData<>();

    final MutableLiveData<DownloadItem> downloadProgressData = new MutableLiveData<>();

    /**
     * Kept private, and its getter exposes it only as read-only LiveData.
     */
    private final MutableLiveData<Boolean> hasNextPageData = new MutableLiveData<>();

    /**
     * handleContentResponse queries this store by content id to find items that already have a
     * local path.
     */
    final MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();

    public TextBubblesViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Get TitleData
     *
     * @return TitleData
     */
    public MutableLiveData<String> getTitleData() {
        return titleData;
    }

    /**
     * Get ContentsData
     *
     * @return ContentsData
     */
    public MutableLiveData<List<MaterialsCutContent>> getContentsData() {
        return contentsData;
    }

    /**
     * Get Download Failed Data
     *
     * @return Download Failed Data
     */
    public MutableLiveData<DownloadItem> getDownloadFailedData() {
        return downloadFailedData;
    }

    /**
     * Get Download Progress Data
     *
     * @return Download Progress Data
     */
    public MutableLiveData<DownloadItem> getDownloadProgressData() {
        return downloadProgressData;
    }

    /**
     * Get Download Success Data
     *
     * @return Download Success Data
     */
    public MutableLiveData<DownloadItem> getDownloadSuccessData() {
        return downloadSuccessData;
    }

    /**
     * Get EmptyMessageData
     *
     * @return EmptyMessageData
     */
    public MutableLiveData<String> getEmptyMessageData() {
        return emptyMessageData;
    }

    /**
     * Get Material column classification request
     */
    public void loadContents(Integer index) {

        // The content callback is built first so it can go into the column callback's constructor
        // together with the page index.
        TextBubbleCallback contentCallback = new TextBubbleCallback(this);

        TextBubbleRetryCallback columnCallback =
            new TextBubbleRetryCallback(this, index, contentCallback);

        List<String> list = new ArrayList<>();
        MaterialsCutColumnEvent event = new MaterialsCutColumnEvent();
        list.add("110000000000000023");
        event.setColumnId(list);
        MaterialsCloudDataManager.getColumnsByFatherColumnId(event, columnCallback);
    }

    /**
     * stringId is the string resource posted as the empty message when the page holds no items.
     */
    final void handleContentResponse(Object object, int stringId) {
        if (object instanceof MaterialsCutContentResp) {
            MaterialsCutContentResp dataList = (MaterialsCutContentResp) object;
            List<MaterialsCutContent> list = dataList.getContentList();
            // Paging state is posted before any filtering or emptiness check.
            hasNextPageData.postValue(dataList.getHasNextPage());
            // Emptiness is checked before the version filter runs, so a page whose entries are all
            // removed posts an empty list to contentsData, not the empty message.
            if (list.size() > 0) {
                Iterator<MaterialsCutContent> iterator = list.iterator();
                while (iterator.hasNext()) {
                    MaterialsCutContent content = iterator.next();
                    // diffValue starts at 0, so the log shows 0 for entries whose minSDKVer is
                    // empty.
                    int diffValue = 0;
                    String minSDKVer = content.getMinSDKVer();
                    String versionName = "1.1.0.304";
                    if (!TextUtils.isEmpty(minSDKVer) && !TextUtils.isEmpty(versionName)) {
                        diffValue =
                            DividerDecorationFactory.compareVersion(minSDKVer, versionName);
                        if (diffValue == 1) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while the list is being walked.
                            iterator.remove();
                        }
                    }
                    PickUtils.logConcat("bubbles diff value is : ", diffValue, "TextBubblesViewModel");
                }

                // The copy is made after filtering, so index i points to the same item in list and
                // filterList.
                List<MaterialsCutContent> filterList = new ArrayList<>(list);
                for (int i = 0; i < list.size(); i++) {
                    MaterialsCutContent localContent =
                        localDataManager.queryMaterialsCutContentById(list.get(i).getContentId());
                    if (localContent != null && !DividerDecorationFactory.isEmpty(localContent.getLocalPath())) {
                        MaterialsCutContent cloudContent = filterList.get(i);
                        // PickUtils.copyLocalPathAndSet receives the local and cloud items, the
                        // list and the index, and returns a builder that is extended and logged
                        // here.
                        StringBuilder stringBuilder =
                            PickUtils.copyLocalPathAndSet(localContent, cloudContent, filterList, i, cloudContent);
                        stringBuilder.append("hasDownload:");
                        PickUtils.logLocalPath(localContent, stringBuilder, "TextBubblesViewModel");
                    }
                }

                contentsData.postValue(filterList);
            } else {
                emptyMessageData.postValue(getApplication().getString(stringId));
            }
        } else {
            SmartLog.e("TextBubblesViewModel", "return response is not column");
        }
    }

    /**
     * Requests the materials of the first content category of the column response
     */
    final void handleColumnResponse(
        Object object, Integer index, MaterialsCallBackListener callback) {
        // A response of any other type is only logged, and no LiveData is updated.
        if (object instanceof MaterialsCutColumnResp) {
            MaterialsCutColumnResp dataList = (MaterialsCutColumnResp) object;
            List<MaterialsCutColumn> list = dataList.getMaterialsCutColumnList();
            // Only the first column and its first content are examined. A column type other than 8
            // or a content type other than 101 sends no request and posts nothing, so observers
            // receive no update.
            if (list.size() > 0 && list.get(0).getType() == 8) {
                SmartLog.i("TextBubblesViewModel", "return text font cutColumn");
                List<MaterialsCutContent> contents = list.get(0).getContents();
                if (contents.size() > 0 && contents.get(0).getType() == 101) {
                    SmartLog.i("TextBubblesViewModel", "return text font content category");
                    MaterialsCutContentEvent materialsCutContentEvent =
                        new MaterialsCutContentEvent();
                    materialsCutContentEvent.setColumnId(contents.get(0).getContentId());
                    // Offset is the page index times 20, so index 1 requests items 20 to 39.
                    materialsCutContentEvent.setOffset(index * 20);
                    materialsCutContentEvent.setCount(20);
                    // Request timing and category id are recorded on the shared DottingBean
                    // singleton before the request is sent.
                    DottingBean.getInstance().setRequestStartTime(System.currentTimeMillis());
                    DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
                    DottingBean.getInstance().setCategoryId(contents.get(0).getContentId());
                    MaterialsCloudDataManager.getMaterialsByColumnId(materialsCutContentEvent, callback);
                }
            }
        } else {
            SmartLog.e("TextBubblesViewModel", "return response is not column");
        }
    }

    /**
     * Download content
     */
    public void downloadContent(
        int position, int type, int contentPosition, MaterialsCutContent materialsCutContent) {
        // Unlike the music version, position takes the caller's position, and no previous position
        // is set.
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setPosition(position);
        downloadItem.setContentPosition(contentPosition);
        downloadItem.setType(type);
        downloadItem.setContentId(materialsCutContent.getContentId());
        downloadItem.setMaterialsCutContent(materialsCutContent);
        MaterialsDownloadResourceEvent resourceEvent = new MaterialsDownloadResourceEvent();
        resourceEvent.setContentType(materialsCutContent.getType());
        resourceEvent.setContext(getApplication());
        resourceEvent.setUrl(materialsCutContent.getDownloadUrl());
        resourceEvent.setContentId(materialsCutContent.getContentId());
        resourceEvent.setContentName(materialsCutContent.getContentName());
        resourceEvent.setCategoryName(materialsCutContent.getCategoryName());
        resourceEvent.setCategoryId(materialsCutContent.getCategoryId());
        resourceEvent.setChecksum(materialsCutContent.getChecksum());
        resourceEvent.setEncryptionKey(materialsCutContent.getEncryptionKey());
        // The listener receives the content item directly, in addition to the copy held inside the
        // DownloadItem.
        MaterialsCloudDataManager.downloadResource(
            resourceEvent, new TextBubbleDownloadListener(this, downloadItem, materialsCutContent));
    }

    public LiveData<Boolean> getHasNextPageData() {
        return hasNextPageData;
    }
}
