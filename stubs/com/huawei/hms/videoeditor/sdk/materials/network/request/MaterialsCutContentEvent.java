/*
 * Stand-in for the HMS Video Editor materials cloud's request for a page of a column's materials
 * (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

public class MaterialsCutContentEvent {
    private String columnId;
    private int offset;
    private int count;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
