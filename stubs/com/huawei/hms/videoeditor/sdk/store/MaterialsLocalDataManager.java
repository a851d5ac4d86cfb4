/*
 * Stand-in for the HMS Video Editor SDK's store of downloaded materials (closed SDK, not served):
 * the materials with their local paths, by content id, for the life of the process.
 */
package com.huawei.hms.videoeditor.sdk.store;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaterialsLocalDataManager {
    private static final Map<String, MaterialsCutContent> STORE = new ConcurrentHashMap<>();

    public void updateMaterialsCutContent(MaterialsCutContent content) {
        if (content != null && content.getContentId() != null) {
            STORE.put(content.getContentId(), content);
        }
    }

    public MaterialsCutContent queryMaterialsCutContentById(String contentId) {
        return contentId == null ? null : STORE.get(contentId);
    }
}
