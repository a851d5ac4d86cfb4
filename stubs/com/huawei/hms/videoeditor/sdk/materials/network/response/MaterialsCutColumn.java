/*
 * Stand-in for the HMS Video Editor materials cloud's column (closed SDK, not served): its id, type
 * and the materials (or child columns) it lists.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import java.util.List;

public class MaterialsCutColumn {
    private final String columnId;
    private final int type;
    private final List<MaterialsCutContent> contents;

    public MaterialsCutColumn(String columnId, int type, List<MaterialsCutContent> contents) {
        this.columnId = columnId;
        this.type = type;
        this.contents = contents;
    }

    public String getColumnId() {
        return columnId;
    }

    public int getType() {
        return type;
    }

    public List<MaterialsCutContent> getContents() {
        return contents;
    }
}
