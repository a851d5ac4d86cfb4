/*
 * Receives the result of a download-URL request and hands it to
 * MaterialsRepository.handleDownLoadUrlResp. It passes along the material and the page and
 * pageSize captured at construction, unchanged, so the repository can match the result to its
 * request.
 */
package com.huawei.hms.videoeditor.ui.pick;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

class MaterialsUrlCallback implements MaterialsCallBackListener {
    final int page;

    final int pageSize;

    final MaterialsRepository repository;
    final MaterialsCutContent cutContent;

    MaterialsUrlCallback(MaterialsRepository repository,
        MaterialsCutContent materialsCutContent, int page, int pageSize) {
        this.repository = repository;
        this.cutContent = materialsCutContent;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void onFinish(Object response) {
        // The cast throws ClassCastException for any other response type. onUpdate handles a
        // response the same way as onFinish.
        MaterialsDownLoadUrlResp downLoadUrlResp = (MaterialsDownLoadUrlResp) response;
        this.repository.handleDownLoadUrlResp(downLoadUrlResp, cutContent, this.page, this.pageSize);
    }

    @Override
    public void onUpdate(Object response) {
        MaterialsDownLoadUrlResp downLoadUrlResp = (MaterialsDownLoadUrlResp) response;
        this.repository.handleDownLoadUrlResp(downLoadUrlResp, cutContent, this.page, this.pageSize);
    }

    @Override
    public void onError(Exception e) {
        SmartLog.e("MaterialsRespository", e.getMessage());
        // On error, both the response and the material are passed as null, and only the page
        // coordinates are kept.
        this.repository.handleDownLoadUrlResp(null, null, this.page, this.pageSize);
    }
}
