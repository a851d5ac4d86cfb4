/*
 * Feeds a font list from the materials cloud. handleColumnResponse takes the column answer and,
 * when the first column is a font column, requests one page of 20 from its first content.
 * handleContentResponse takes that page, fills in the local paths of fonts already stored on the
 * device and posts the list to contentsData, or posts an error string when the page is empty. The
 * download LiveData fields are package-visible for other code to post to.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.common.bean.DownloadItem;

import java.util.List;

/**
 * The text fonts of the materials cloud, a page of 20 at a time, with their downloads.
 */
public class TextEditFontViewModel extends AndroidViewModel {
    final MutableLiveData<String> errorData = new MutableLiveData<>();
    final MutableLiveData<List<MaterialsCutContent>> contentsData = new MutableLiveData<>();
    final MutableLiveData<DownloadItem> downloadSuccessData = new MutableLiveData<>();
    final MutableLiveData<DownloadItem> downloadFailedData = new MutableLiveData<>();
    final MutableLiveData<DownloadItem> downloadProgressData = new MutableLiveData<>();
    final MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();

    public TextEditFontViewModel(@NonNull Application application) {
        super(application);
    }

    /** Asks for page index of the first font category (column type 8, content type 101). */
    final void handleColumnResponse(Object object, Integer index, MaterialsCallBackListener callback) {
        // Answers of any other type are ignored, and nothing is posted.
        if (!(object instanceof MaterialsCutColumnResp)) {
            return;
        }
        List<MaterialsCutColumn> columns = ((MaterialsCutColumnResp) object).getMaterialsCutColumnList();
        // All four checks must hold. If the list is empty, the first column is not type 8, it has
        // no contents, or its first content is not type 101, no request is made and no LiveData
        // changes.
        if (columns.size() > 0 && columns.get(0).getType() == 8 && columns.get(0).getContents().size() > 0
            && columns.get(0).getContents().get(0).getType() == 101) {
            MaterialsCutContentEvent event = new MaterialsCutContentEvent();
            event.setColumnId(columns.get(0).getContents().get(0).getContentId());
            // Pages are 20 wide, so index 2 asks for offset 40 with count 20.
            event.setOffset(index * 20);
            event.setCount(20);
            MaterialsCloudDataManager.getMaterialsByColumnId(event, callback);
        }
    }

    /** Publishes a page of fonts with the local paths of those downloaded, or stringId when empty. */
    final void handleContentResponse(Object object, int stringId) {
        if (!(object instanceof MaterialsCutContentResp)) {
            return;
        }
        List<MaterialsCutContent> list = ((MaterialsCutContentResp) object).getContentList();
        if (list.isEmpty()) {
            // postValue lets this run on a worker thread; the screen receives the resolved text
            // from stringId.
            errorData.postValue(getApplication().getString(stringId));
            return;
        }
        for (MaterialsCutContent content : list) {
            // Each font is looked up by content id in the local store. Only a stored entry with a
            // non-null local path overrides the cloud item's localPath.
            MaterialsCutContent local = localDataManager.queryMaterialsCutContentById(content.getContentId());
            if (local != null && local.getLocalPath() != null) {
                content.setLocalPath(local.getLocalPath());
            }
        }
        // postValue, like the error path, so the callback thread does not matter.
        contentsData.postValue(list);
    }
}
