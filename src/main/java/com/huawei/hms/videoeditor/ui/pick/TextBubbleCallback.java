/*
 * Routes the result of a text bubble content request back into TextBubblesViewModel. Errors become
 * a message that PickUtils posts into the model's titleData, using the illegal-result text.
 * Interim updates and the final response both go to handleContentResponse with the empty-result
 * message.
 */
package com.huawei.hms.videoeditor.ui.pick;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.ui.R;

class TextBubbleCallback implements MaterialsCallBackListener{
    final TextBubblesViewModel owner;

    TextBubbleCallback(TextBubblesViewModel textBubblesViewModel) {
        this.owner = textBubblesViewModel;
    }

    @Override
    public void onError(Exception exc) {
        MutableLiveData<String> messageData = this.owner.titleData;
        PickUtils.postErrorMessage(this.owner.getApplication(), R.string.result_illegal, messageData, exc, "TextBubblesViewModel");
    }

    @Override
    public void onFinish(Object response) {
        // onFinish and onUpdate are handled identically, so a cached update and the final reply
        // reach the same handler.
        this.owner.handleContentResponse(response, R.string.result_empty);
    }

    @Override
    public void onUpdate(Object response) {
        this.owner.handleContentResponse(response, R.string.result_empty);
    }
}
