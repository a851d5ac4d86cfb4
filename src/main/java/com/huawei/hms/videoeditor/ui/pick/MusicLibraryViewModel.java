/*
 * Holds music library state for the UI as LiveData and sends requests through
 * MaterialsCloudDataManager. Callback classes in the same package write their results back into
 * the package-private fields. loadMusicColumns fills contentsData through MusicColumnListener.
 * loadColumnContents fetches one page of 20 items for a column id; MusicContentListener filters
 * that page and calls applyLocalPaths, which posts to filteredContentsData. downloadContent
 * reports through the three download LiveData fields via MusicDownloadListener. isAlarmNear is a
 * separate query against the system alarm service.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.DownloadItem;
import com.huawei.hms.videoeditor.ui.common.utils.DividerDecorationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Add a ViewModel layer class to display the music library
 *
 */
public class MusicLibraryViewModel extends AndroidViewModel {
    /**
     * Receives the error text posted by the column and content listeners' onError handlers.
     */
    final MutableLiveData<String> errorData = new MutableLiveData<>();

    /**
     * Posted by both the column listener and the content listener when their result holds nothing
     * to show.
     */
    final MutableLiveData<String> emptyMessageData = new MutableLiveData<>();

    /**
     * Holds the contents of the matched music column, posted by MusicColumnListener.
     */
    final MutableLiveData<List<MaterialsCutContent>> contentsData = new MutableLiveData<>();

    /**
     * Holds a page of contents after version filtering, with local paths copied in from the local
     * store by applyLocalPaths.
     */
    private final MutableLiveData<List<MaterialsCutContent>> filteredContentsData = new MutableLiveData<>();

    /**
     * The success, failure and progress fields all carry the DownloadItem created in
     * downloadContent for that download.
     */
    final MutableLiveData<DownloadItem> downloadSuccessData = new MutableLiveData<>();

    final MutableLiveData<DownloadItem> downloadFailedData = new MutableLiveData<>();

    final MutableLiveData<DownloadItem> downloadProgressData = new MutableLiveData<>();

    /**
     * Posted once per loaded page, before the page's emptiness is checked.
     */
    final MutableLiveData<Boolean> hasNextPageData = new MutableLiveData<>();

    private MutableLiveData<Boolean> pageFlagData = new MutableLiveData<>();

    /**
     * MusicDownloadListener writes completed downloads into this store, and applyLocalPaths reads
     * from it by content id.
     */
    final MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();

    /**
     * Fetched lazily on the first isAlarmNear call and reused afterwards.
     */
    private AlarmManager alarmManager;

    public MusicLibraryViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<MaterialsCutContent>> getFilteredContentsData() {
        return filteredContentsData;
    }

    /**
     * Get Music materials
     */
    public void loadMusicColumns() {
        // This id must match the literal MusicColumnListener compares against, or no contents are
        // ever posted.
        List<String> list = new ArrayList<>();
        list.add("110000000000000019");
        MaterialsCutColumnEvent columnEvent = new MaterialsCutColumnEvent();
        columnEvent.setColumnId(list);
        MaterialsCloudDataManager.getColumnsByFatherColumnId(columnEvent, new MusicColumnListener(this));
    }

    /**
     * get ContentsData
     *
     * @return ContentsData
     */
    public MutableLiveData<List<MaterialsCutContent>> getContentsData() {
        return contentsData;
    }

    /**
     * get Download Failed Data
     *
     * @return Download Failed Data
     */
    public MutableLiveData<DownloadItem> getDownloadFailedData() {
        return downloadFailedData;
    }

    /**
     * get Download Progress Data
     *
     * @return Download Progress Data
     */
    public MutableLiveData<DownloadItem> getDownloadProgressData() {
        return downloadProgressData;
    }

    /**
     * get Download Success Data
     *
     * @return Download Success Data
     */
    public MutableLiveData<DownloadItem> getDownloadSuccessData() {
        return downloadSuccessData;
    }

    /**
     * get EmptyMessageData
     *
     * @return EmptyMessageData
     */
    public MutableLiveData<String> getEmptyMessageData() {
        return emptyMessageData;
    }

    /**
     * get Error Data
     *
     * @return Error Data
     */
    public MutableLiveData<String> getErrorData() {
        return errorData;
    }

    /**
     * get Page Flag Data
     *
     * @return Page Flag Data
     */
    public MutableLiveData<Boolean> getPageFlagData() {
        return pageFlagData;
    }

    /**
     * Get Material column classification request
     *
     * @param id Column Id
     */
    public void loadColumnContents(String id, Integer current) {
        MaterialsCutContentEvent event = new MaterialsCutContentEvent();
        event.setColumnId(id);
        // The page index is turned into an offset, so current = 2 requests items 40 to 59; a null
        // current throws when it is unboxed.
        event.setOffset(current * 20);
        event.setCount(20);
        MaterialsCloudDataManager.getMaterialsByColumnId(event, new MusicContentListener(this));
    }

    /**
     * filterList is built before the loop, so index i points to the same item in both lists.
     * Entries with no local record or an empty local path are posted unchanged.
     */
    void applyLocalPaths(List<MaterialsCutContent> list) {
        List<MaterialsCutContent> filterList = new ArrayList<>(list);
        for (int i = 0; i < list.size(); i++) {
            MaterialsCutContent localContent =
                    localDataManager.queryMaterialsCutContentById(list.get(i).getContentId());
            if (localContent != null && !DividerDecorationFactory.isEmpty(localContent.getLocalPath())) {
                MaterialsCutContent cloudContent = filterList.get(i);
                cloudContent.setLocalPath(localContent.getLocalPath());
                // The copied list shares element references with list, so setLocalPath already
                // changed the item; set puts the same reference back in place.
                filterList.set(i, cloudContent);
            }
        }

        filteredContentsData.postValue(filterList);
    }

    /**
     * download Content
     *
     * @param position            the row downloading before, redrawn when this download ends
     * @param type                Type
     * @param contentPosition     the row of this material, in the list and its data
     * @param materialsCutContent MaterialsCutContent
     */
    public void downloadContent(
            int position, int type, int contentPosition, MaterialsCutContent materialsCutContent) {
        // previousPosition holds the row that was downloading before, while position and
        // contentPosition both take contentPosition.
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setPreviousPosition(position);
        downloadItem.setPosition(contentPosition);
        downloadItem.setContentPosition(contentPosition);
        downloadItem.setType(type);
        downloadItem.setContentId(materialsCutContent.getContentId());
        downloadItem.setMaterialsCutContent(materialsCutContent);
        // The download request reuses the content item's URL, checksum, encryption key and
        // category fields unchanged.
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

        MaterialsCloudDataManager.downloadResource(
                resourceEvent, new MusicDownloadListener(this, downloadItem));
    }

    /**
     * is the next alarm clock within 500 ms of the given time
     *
     * @param timeInMill time to compare with the trigger time of the next alarm
     * @return True if the next alarm triggers within 500 ms of the given time, otherwise False
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isAlarmNear(long timeInMill) {
        // On first use, the AlarmManager is looked up from the application context and cached in
        // the field.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getApplication().getSystemService(Context.ALARM_SERVICE);
        }
        AlarmManager.AlarmClockInfo info = alarmManager.getNextAlarmClock();
        if (info != null) {
            long time = info.getTriggerTime();
            // threshold is the alarm time minus the given time, and both bounds are inclusive; an
            // alarm at 10000 with time 10300 gives -300 and returns true, while time 10600 gives
            // -600 and returns false.
            long threshold = time - timeInMill;
            if (threshold >= -500 && threshold <= 500) {
                return true;
            }
        } else {
            // When no alarm clock is set, the method logs and falls through to false.
            SmartLog.i("MusicLibraryViewModel", "not setting an alarm");
        }
        return false;
    }

    public MutableLiveData<Boolean> getHasNextPageData() {
        return hasNextPageData;
    }
}
