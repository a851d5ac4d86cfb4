/*
 * Tests word templates in TextBubbleEditViewModel against a real editor. The editor is registered
 * with EditorManager before the view models are created. The edit view model is then set up with
 * the EditorViewModel and EditMenu it works through. A template is added, must come back selected,
 * and is given text. It is then replaced by another template, and the replacement must keep that
 * text and remain selected.
 */
package com.huawei.hms.videoeditor.ui.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.EditorManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.EditMenu;
import com.sydanix.mobilecam.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextBubbleEditViewModelTest {

    /**
     * Builds a minimal template with only a content id and a local path derived from it; for
     * example, id red gives /data/materials/red.
     */
    private static MaterialsCutContent template(String id) {
        MaterialsCutContent content = new MaterialsCutContent();
        content.setContentId(id);
        content.setLocalPath("/data/materials/" + id);
        return content;
    }

    @Test
    public void aTemplateIsAddedAtThePlayheadAndReplacedKeepingTheText() {
        Application app = RuntimeEnvironment.getApplication();
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        EditorManager.getInstance().setEditor(editor);
        EditorViewModel editorViewModel = new EditorViewModel(app);
        EditMenu menu = new EditMenu(app, editorViewModel);
        TextBubbleEditViewModel viewModel = new TextBubbleEditViewModel(app);
        viewModel.setup(editorViewModel, menu);

        HVEAsset added = viewModel.addWordTemplate(editor.getTimeLine(), editor, menu, template("red"));
        assertSame(added, editorViewModel.getSelectedAsset());
        assertEquals(3000, editorViewModel.getRangeEnd());
        editorViewModel.applyText("生日快乐");

        viewModel.replaceWordTemplate(editor, menu, template("blue"));
        // Phone.idle(100) lets the replacement finish before the sticker lane is read back.
        Phone.idle(100);
        // The template is read back as the first asset of sticker lane 0, and its template id
        // shows which template it now uses.
        HVEWordAsset replaced = editor.getTimeLine().getStickerLane(0).getAssets().get(0);
        assertEquals("blue", replaced.getTemplateId());
        assertSame(replaced, editorViewModel.getSelectedAsset());
        assertEquals("生日快乐", replaced.getText());
    }
}
