/*
 * Stand-in for the HMS Video Editor materials cloud's content item (closed SDK, not served): a
 * plain record of one material.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

/**
 * A mutable record of one material, with a plain getter and setter per field and no checks; each
 * field stays null, or 0 for type, until it is set.
 */
public class MaterialsCutContent {
    private String contentId;
    private String contentName;
    private int type;
    private String minSDKVer;
    private String downloadUrl;
    private String encryptionKey;
    private String localPath;
    private String categoryName;
    private String categoryId;
    private String checksum;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMinSDKVer() {
        return minSDKVer;
    }

    public void setMinSDKVer(String minSDKVer) {
        this.minSDKVer = minSDKVer;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
