package com.huawei.hms.videoeditor.ui.common.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

/**
 * One material's download as the lists follow it: the row it shows in (position), its index in
 * the list's data (contentPosition), the row to redraw with it (previousPosition, -1 for none), its
 * progress and state (2 ready, 3 failed, 4 downloading). The path it arrives at is the material's
 * local path.
 */
public class DownloadItem {
    private int position;
    private int contentPosition;
    private int previousPosition = -1;
    private int type;
    private String contentId;
    private MaterialsCutContent content;
    private int progress;
    private int state;
    private String filePath;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDataPosition() {
        return contentPosition;
    }

    public void setContentPosition(int contentPosition) {
        this.contentPosition = contentPosition;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public void setPreviousPosition(int previousPosition) {
        this.previousPosition = previousPosition;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public MaterialsCutContent getContent() {
        return content;
    }

    public MaterialsCutContent getMaterialsCutContent() {
        return content;
    }

    public void setMaterialsCutContent(MaterialsCutContent content) {
        this.content = content;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDownloadPath(String path) {
        setLocalPath(path);
    }

    public void setLocalPath(String path) {
        content.setLocalPath(path);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
