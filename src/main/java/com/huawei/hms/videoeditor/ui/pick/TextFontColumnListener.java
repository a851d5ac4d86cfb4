/*
 * Serves the font column request for TextEditFontViewModel. It keeps the page index and the
 * content callback so that both can be passed to handleColumnResponse when a response arrives.
 * Errors are routed through PickUtils into the view model's errorData.
 */
package com.huawei.hms.videoeditor.ui.pick;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.ui.R;

class TextFontColumnListener implements MaterialsCallBackListener {

    final TextEditFontViewModel viewModel;

    final Integer pageIndex;

    /**
     * This is the callback for the follow-up content request, passed through unchanged.
     */
    final MaterialsCallBackListener listener;

    TextFontColumnListener(TextEditFontViewModel viewModel, Integer pageIndex, MaterialsCallBackListener listener) {
        this.viewModel = viewModel;
        this.pageIndex = pageIndex;
        this.listener = listener;
    }

    @Override
    public void onError(Exception error) {
        PickUtils.postErrorMessage(viewModel.getApplication(), R.string.result_illegal, viewModel.errorData, error, "TextEditFontViewModel");
    }

    @Override
    public void onFinish(Object object) {
        viewModel.handleColumnResponse(object, pageIndex, listener);
    }

    /**
     * onUpdate is handled exactly like onFinish, so a response through either path can trigger the
     * content request.
     */
    @Override
    public void onUpdate(Object object) {
        viewModel.handleColumnResponse(object, pageIndex, listener);
    }
}
