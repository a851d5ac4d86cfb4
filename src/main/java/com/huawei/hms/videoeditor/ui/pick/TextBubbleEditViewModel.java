/*
 * Android view model that lets the text bubble menu add or replace word template assets. It
 * forwards each request to a TextBubbleHelper together with the shared EditorViewModel. setup must
 * run before any other call, because it creates the helper and stores the editor. onCleared then
 * drops the helper's pending messages.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.BaseViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.EditMenu;

public class TextBubbleEditViewModel  extends BaseViewModel {

    private TextBubbleHelper helper;

    private EditorViewModel wordEditor;
    public TextBubbleEditViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The menu is passed on to the helper's constructor, and the editor is kept for every later
     * add or replace and for the helper's delayed text re-apply.
     */
    public void setup(EditorViewModel wordEditor, EditMenu textBubbleEditMenu) {
        this.wordEditor = wordEditor;
        helper = new TextBubbleHelper(this,textBubbleEditMenu);
    }
    
    public EditorViewModel getWordEditor() {
        return wordEditor;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Requires that setup has run, since helper is only created there; this cancels the
        // delayed text re-apply messages.
        helper.release();
    }

    public void closeMenu(EditMenu myEditMenu) {
        helper.hideMenu(myEditMenu);
    }

    /**
     * Returns null when the helper gets a null argument or the lane does not return a new asset;
     * otherwise it returns the added asset.
     */
    public HVEAsset addWordTemplate(HVETimeLine hveTimeLine, HuaweiVideoEditor editor, EditMenu menu, MaterialsCutContent item){
        HVEWordAsset wordAsset = helper.addWordTemplate(hveTimeLine,editor,menu,item,wordEditor);
        if (wordAsset == null){
            return null;
        }
        return wordAsset;
    }

    public void replaceWordTemplate(HuaweiVideoEditor editor, EditMenu menu,
                                    MaterialsCutContent item){
        helper.replaceWordTemplate(editor,menu,item,wordEditor);
    }
}
