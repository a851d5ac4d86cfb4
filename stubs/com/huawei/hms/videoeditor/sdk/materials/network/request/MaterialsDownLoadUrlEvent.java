/*
 * Stand-in for the HMS Video Editor materials cloud's request for a material's download address
 * (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

public class MaterialsDownLoadUrlEvent {
    private String contentId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
