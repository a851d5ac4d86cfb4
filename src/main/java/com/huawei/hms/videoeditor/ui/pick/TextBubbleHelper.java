/*
 * Places word templates onto sticker lanes of the video editor and keeps the edit menu and word
 * editor in step with the result. Adding puts a 3000 ms template at the playhead on a sticker lane
 * that is free for that span. Replacing swaps the selected word asset in place on its own lane.
 * Both then select the new asset in the menu, push its time range to the word editor, and post a
 * message delayed 100 ms to an inner Handler that re-applies typed text. release drops those
 * pending messages.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.common.EditorManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.EditMenu;

import java.lang.ref.WeakReference;
import java.util.List;

public class TextBubbleHelper{
    private WordAssetHandler wordAssetHandler;
    /**
     * The menu argument is not kept; only the view model reaches the handler, where it is held
     * weakly.
     */
    public TextBubbleHelper(TextBubbleEditViewModel model, EditMenu textBubbleEditMenu) {
        wordAssetHandler = new WordAssetHandler(model);
    }

    public HVEWordAsset addWordTemplate(HVETimeLine hveTimeLine, HuaweiVideoEditor editor, EditMenu menu,
                                        MaterialsCutContent item, EditorViewModel wordViewModel){
        if (wordViewModel==null ||hveTimeLine == null || editor == null || menu == null || item==null){
            return null;
        }
        // Example: with the playhead at 5000 ms, a lane free from 5000 to 8000 ms is looked up and
        // the template is appended at 5000 with a duration of 3000 ms.
        long start = hveTimeLine.getCurrentTime();
        HVEWordAsset wordAsset = LaneSizeCheckUtils.getStickerFreeLan(editor,start,hveTimeLine.getCurrentTime() + 3000)
                .appendWordFromTemplate(item.getLocalPath(),item.getContentId(),start, 3000);
        if (wordAsset == null){
            return null;
        }

        // The text re-apply runs on a later pass of the handler's looper, 100 ms on, after this
        // method has refreshed the menu and updated the time range.
        Message message = wordAssetHandler.obtainMessage();
        message.obj = wordAsset;
        wordAssetHandler.sendMessageDelayed(message,100);
        menu.refresh();
        menu.selectAsset(wordAsset.getUuid());
        wordViewModel.updateTimeRange(wordAsset.getStartTime(), wordAsset.getEndTime());
        return wordAsset;
    }

    public void replaceWordTemplate(HuaweiVideoEditor editor, EditMenu menu,
                                    MaterialsCutContent item, EditorViewModel wordViewModel){
        if (wordViewModel==null ||editor == null || menu == null || item==null){
            return;
        }
        // Replacement works only on the currently selected asset, and only when it is a word
        // asset; otherwise nothing changes.
        HVEAsset selected = wordViewModel.getSelectedAsset();
        if(selected == null){
            return;
        }
        if(!(selected instanceof HVEWordAsset)){
            return;
        }
        HVEWordAsset wordAsset = (HVEWordAsset)selected;
        // For a normal template, its first text is stored as the template text before the asset is
        // swapped.
        if(wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE){
            List<String> list = wordAsset.getAllTextInTemplate();
            if(list != null && !list.isEmpty()){
                wordViewModel.setTemplateText(list.get(0));
            }
        }
        HVETimeLine hveTimeLine = EditorManager.getInstance().getTimeLine();
        if(hveTimeLine == null){
            return;
        }
        // The old asset's lane index and its index within the lane tell where the replacement
        // goes.
        HVEStickerLane wordLane = hveTimeLine.getStickerLane(wordAsset.getLaneIndex());
        if(wordLane == null){
            return;
        }
        // The returned asset replaces the local reference, so the steps below select and time the
        // new asset, not the old one.
        wordAsset = wordLane.replaceWordTemplateAsset(wordLane, wordAsset.getIndex(),item.getLocalPath(),item.getContentId());
        if (wordAsset == null){
            return;
        }
        Message message = wordAssetHandler.obtainMessage();
        message.obj = wordAsset;
        wordAssetHandler.sendMessageDelayed(message,100);
        menu.refresh();
        menu.selectAsset(wordAsset.getUuid());
        wordViewModel.updateTimeRange(wordAsset.getStartTime(), wordAsset.getEndTime());

    }

    public void hideMenu(EditMenu menu) {
        if (menu==null){
            return;
        }
        menu.hide();
    }

    public void release() {
        if (wordAssetHandler != null){
            // A null token removes every pending callback and message, so no delayed re-apply runs
            // after the view model is cleared.
            wordAssetHandler.removeCallbacksAndMessages(null);
        }
    }

    // Re-applies the entered text once a word asset has been added or replaced.
    private static class WordAssetHandler extends Handler{
        /**
         * Held weakly so queued messages do not keep the view model alive; once it is collected,
         * handleMessage returns early.
         */
        private WeakReference<TextBubbleEditViewModel> weakReference;
        WordAssetHandler(TextBubbleEditViewModel viewModel){
            weakReference = new WeakReference<>(viewModel);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(weakReference == null || weakReference.get() == null){
                return ;
            }
            TextBubbleEditViewModel viewModel = weakReference.get();
            HVEWordAsset hveWordAsset = (HVEWordAsset)msg.obj;
            if(hveWordAsset==null){
                return;
            }
            EditorViewModel wordViewModel =viewModel .getWordEditor();
            if (wordViewModel==null){
                return;
            }
            // Only non-empty input is applied again; with no typed text the template keeps its own
            // text.
            if(!TextUtils.isEmpty(wordViewModel.getInputText())){
                wordViewModel.applyText(wordViewModel.getInputText());
            }
        }
    }
}
