/*
 * Stand-in for the HMS Video Editor materials cloud's download address answer (closed SDK, not
 * served).
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

public class MaterialsDownLoadUrlResp {
    private final String downloadUrl;
    private final String encryptionKey;

    public MaterialsDownLoadUrlResp(String downloadUrl, String encryptionKey) {
        this.downloadUrl = downloadUrl;
        this.encryptionKey = encryptionKey;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }
}
