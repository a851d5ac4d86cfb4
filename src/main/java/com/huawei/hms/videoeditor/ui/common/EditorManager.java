package com.huawei.hms.videoeditor.ui.common;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;

/**
 * The editor project the kit's screens work on, set by the host that opens the project.
 */
public class EditorManager {
    private static final EditorManager INSTANCE = new EditorManager();
    private HuaweiVideoEditor editor;

    public static EditorManager getInstance() {
        return INSTANCE;
    }

    public HuaweiVideoEditor getEditor() {
        return editor;
    }

    public void setEditor(HuaweiVideoEditor editor) {
        this.editor = editor;
    }

    public HVETimeLine getTimeLine() {
        return editor == null ? null : editor.getTimeLine();
    }
}
