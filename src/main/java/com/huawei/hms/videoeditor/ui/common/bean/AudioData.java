package com.huawei.hms.videoeditor.ui.common.bean;

import java.io.Serializable;

/**
 * An audio track handed back to the editor: its name and file.
 */
public class AudioData implements Serializable {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
