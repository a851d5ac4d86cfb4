/*
 * Handles the font content-page request by forwarding each response to
 * TextEditFontViewModel.handleContentResponse. It passes result_empty as the message to post when
 * the page is empty. Errors go through PickUtils into the view model's errorData.
 */
package com.huawei.hms.videoeditor.ui.pick;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.ui.R;

class TextFontListener implements MaterialsCallBackListener {
    final TextEditFontViewModel viewModel;

    TextFontListener(TextEditFontViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onError(Exception error) {
        PickUtils.postErrorMessage(viewModel.getApplication(), R.string.result_illegal, viewModel.errorData, error, "TextEditFontViewModel");
    }

    @Override
    public void onFinish(Object object) {
        viewModel.handleContentResponse(object, R.string.result_empty);
    }

    /**
     * onUpdate is handled the same way as onFinish, so a page can be processed more than once.
     */
    @Override
    public void onUpdate(Object object) {
        viewModel.handleContentResponse(object, R.string.result_empty);
    }
}
