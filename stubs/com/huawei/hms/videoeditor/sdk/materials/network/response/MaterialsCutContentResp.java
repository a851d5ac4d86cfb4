/*
 * Stand-in for the HMS Video Editor materials cloud's answer with a page of materials (closed SDK,
 * not served).
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import java.util.List;

public class MaterialsCutContentResp {
    private final List<MaterialsCutContent> contentList;
    private final Boolean hasNextPage;

    public MaterialsCutContentResp(List<MaterialsCutContent> contentList, Boolean hasNextPage) {
        this.contentList = contentList;
        this.hasNextPage = hasNextPage;
    }

    public List<MaterialsCutContent> getContentList() {
        return contentList;
    }

    public Boolean getHasNextPage() {
        return hasNextPage;
    }
}
