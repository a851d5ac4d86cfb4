package com.huawei.hms.videoeditor.ui.pick;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.common.BaseViewModel;
import com.huawei.hms.videoeditor.ui.common.EditorManager;

/**
 * The open editor project as the kit's screens edit it: the selected asset, where the time range
 * shown for it ends, and the text typed for it.
 */
public class EditorViewModel extends BaseViewModel {
    private HVEAsset selectedAsset;
    private long rangeEnd;
    private String inputText;

    public EditorViewModel(@NonNull Application application) {
        super(application);
    }

    public HuaweiVideoEditor getEditor() {
        return EditorManager.getInstance().getEditor();
    }

    public HVEAsset getSelectedAsset() {
        return selectedAsset;
    }

    public void setSelectedAsset(HVEAsset selectedAsset) {
        this.selectedAsset = selectedAsset;
    }

    public void updateTimeRange(long start, long end) {
        rangeEnd = end;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    /** The text box takes the template's own text. */
    public void setTemplateText(String text) {
        inputText = text;
    }

    public String getInputText() {
        return inputText;
    }

    /** The typed text goes into the text box and onto the selected text asset. */
    public void applyText(String text) {
        inputText = text;
        if (selectedAsset instanceof HVEWordAsset) {
            ((HVEWordAsset) selectedAsset).setText(text);
        }
    }
}
