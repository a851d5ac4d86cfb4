/*
 * Stand-in for the HMS Video Editor materials cloud's column request (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import java.util.List;

public class MaterialsCutColumnEvent {
    private List<String> columnId;

    public List<String> getColumnId() {
        return columnId;
    }

    public void setColumnId(List<String> columnId) {
        this.columnId = columnId;
    }
}
