/*
 * Carries the result of a text bubble column request back to TextBubblesViewModel. The column type
 * and a delegate listener from the caller go with it to handleColumnResponse. Errors are posted
 * into titleData through PickUtils with the illegal-result message.
 */
package com.huawei.hms.videoeditor.ui.pick;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.ui.R;

class TextBubbleRetryCallback implements MaterialsCallBackListener {
    final TextBubblesViewModel owner;
    final MaterialsCallBackListener delegate;
    /**
     * Passed through unchanged to handleColumnResponse; this callback never reads or checks it, so
     * a null value reaches the model as is.
     */
    final  Integer type;

    TextBubbleRetryCallback(TextBubblesViewModel textBubblesViewModel, Integer type,
                          MaterialsCallBackListener callBackListener) {
        this.owner = textBubblesViewModel;
        this.type = type;
        this.delegate = callBackListener;
    }

    @Override
    public void onError(Exception exc) {
        MutableLiveData<String> messageData = this.owner.titleData;
        PickUtils.postErrorMessage(this.owner.getApplication(), R.string.result_illegal, messageData, exc, "TextBubblesViewModel");
    }

    @Override
    public void onFinish(Object response) {
        // Updates and the final reply take the same path, each with the stored type and delegate.
        this.owner.handleColumnResponse(response, this.type, this.delegate);
    }

    @Override
    public void onUpdate(Object response) {
        this.owner.handleColumnResponse(response, this.type, this.delegate);
    }
}
