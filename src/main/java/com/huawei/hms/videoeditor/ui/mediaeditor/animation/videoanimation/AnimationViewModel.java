/*
 * Asks the materials cloud for one page of a column's contents and posts every reply into pageData
 * for the fragment to observe.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.animation.videoanimation;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * The animations of one column of the materials cloud, a page of 20 at a time.
 */
public class AnimationViewModel extends AndroidViewModel {
    /**
     * Holds the latest page. postValue lets the network callback set it from any thread, and
     * replies posted before the observer runs collapse into the last one.
     */
    final MutableLiveData<MaterialsCutContentResp> pageData = new MutableLiveData<>();

    public AnimationViewModel(@NonNull Application application) {
        super(application);
    }

    void loadAnimations(MaterialsCutContent column, int page) {
        MaterialsCutContentEvent event = new MaterialsCutContentEvent();
        event.setColumnId(column.getContentId());
        // Pages are 20 long and start at 0, so page 2 asks from offset 40, the 41st item.
        event.setOffset(page * 20);
        event.setCount(20);
        MaterialsCloudDataManager.getMaterialsByColumnId(event, new MaterialsCallBackListener() {
            @Override
            public void onFinish(Object response) {
                pageData.postValue((MaterialsCutContentResp) response);
            }

            // Interim replies are posted exactly like final ones.
            @Override
            public void onUpdate(Object response) {
                onFinish(response);
            }

            // Failures are only logged, so pageData keeps its previous value and the list stays as
            // it was.
            @Override
            public void onError(Exception error) {
                SmartLog.e("AnimationViewModel", error.getMessage());
            }
        });
    }
}
