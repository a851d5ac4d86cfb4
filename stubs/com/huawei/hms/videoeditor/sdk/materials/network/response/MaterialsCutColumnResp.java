/*
 * Stand-in for the HMS Video Editor materials cloud's column answer (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import java.util.List;

public class MaterialsCutColumnResp {
    private final List<MaterialsCutColumn> materialsCutColumnList;

    public MaterialsCutColumnResp(List<MaterialsCutColumn> materialsCutColumnList) {
        this.materialsCutColumnList = materialsCutColumnList;
    }

    public List<MaterialsCutColumn> getMaterialsCutColumnList() {
        return materialsCutColumnList;
    }
}
