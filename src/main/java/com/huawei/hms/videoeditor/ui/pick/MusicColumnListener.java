/*
 * Receives the response to the music column request and writes the outcome into
 * MusicLibraryViewModel's LiveData fields. onFinish looks for the column whose id matches the id
 * that loadMusicColumns asks for. It posts that column's contents, or the empty message when the
 * column has no contents. onError routes the exception through PickUtils into the view model's
 * errorData.
 */
package com.huawei.hms.videoeditor.ui.pick;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.ui.R;

import java.util.List;

/**
 * Callback for requesting music library column information
 *
 */
class MusicColumnListener implements MaterialsCallBackListener {
    final MusicLibraryViewModel viewModel;

    MusicColumnListener(MusicLibraryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onError(Exception error) {
        PickUtils.postErrorMessage(viewModel.getApplication(), R.string.result_illegal, viewModel.errorData, error, "MusicLibraryViewModel");
    }

    @Override
    public void onFinish(Object object) {
        MaterialsCutColumnResp dataList = (MaterialsCutColumnResp) object;
        List<MaterialsCutColumn> cutColumnList = dataList.getMaterialsCutColumnList();
        // A null or empty column list posts nothing, so observers receive neither contents nor the
        // empty message.
        if (cutColumnList != null && cutColumnList.size() > 0) {
            for (MaterialsCutColumn column : cutColumnList) {
                // Only the first column with this id is used because of the break below, and the
                // id must match the literal requested in loadMusicColumns.
                if (column.getColumnId().equals("110000000000000019")) {
                    if (column.getContents() != null && column.getContents().size() > 0) {
                        viewModel.contentsData.postValue(column.getContents());
                    } else {
                        viewModel.emptyMessageData.postValue(viewModel.getApplication().getString(R.string.result_empty));
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onUpdate(Object object) {
        MaterialsCutColumnResp dataList = (MaterialsCutColumnResp) object;
    }
}
