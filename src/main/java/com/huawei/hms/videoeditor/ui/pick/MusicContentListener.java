/*
 * Handles one page of music contents for MusicLibraryViewModel. It drops entries whose minimum SDK
 * version compares as newer than a fixed version string, then publishes whether another page
 * exists. The remaining entries go to applyLocalPaths; if none remain, the empty message is posted
 * instead. Request errors go through PickUtils into errorData.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.DividerDecorationFactory;

import java.util.List;

/**
 * Callback for requesting music library content information
 *
 */
class MusicContentListener implements MaterialsCallBackListener {
    final MusicLibraryViewModel viewModel;

    MusicContentListener(MusicLibraryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onError(Exception error) {
        PickUtils.postErrorMessage(viewModel.getApplication(), R.string.result_illegal, viewModel.errorData, error, "MusicLibraryViewModel");
    }

    @Override
    public void onFinish(Object object) {
        MaterialsCutContentResp dataList = (MaterialsCutContentResp) object;
        List<MaterialsCutContent> list = dataList.getContentList();
        // Removing in place and then stepping index back keeps the loop from skipping the next
        // element; with 5 items, removing index 2 shifts old item 3 into slot 2, which is visited
        // next.
        for (int index = 0; index < list.size(); index++) {
            MaterialsCutContent content = list.get(index);
            int diffValue = -1;
            String minSDKVer = content.getMinSDKVer();
            String versionName = "1.1.0.304";
            if (!TextUtils.isEmpty(minSDKVer) && !TextUtils.isEmpty(versionName)) {
                diffValue = DividerDecorationFactory.compareVersion(minSDKVer, versionName);
                // Only a compareVersion result of 1 removes the entry; any other result keeps it,
                // and so does an empty minSDKVer, because then diffValue stays -1.
                if (diffValue == 1) {
                    list.remove(content);
                    index--;
                }
            }
        }
        // Paging state is posted before the emptiness check, so it updates even when filtering
        // removed every entry.
        viewModel.hasNextPageData.postValue(dataList.getHasNextPage());
        if (list.size() > 0) {
            viewModel.applyLocalPaths(list);
        } else {
            viewModel.emptyMessageData.postValue(viewModel.getApplication().getString(R.string.result_empty));
        }
    }

    @Override
    public void onUpdate(Object object) {
        MaterialsCutContentResp dataList = (MaterialsCutContentResp) object;
    }
}
