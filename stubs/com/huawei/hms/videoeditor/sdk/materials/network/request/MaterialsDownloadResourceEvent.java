/*
 * Stand-in for the HMS Video Editor materials cloud's download request (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import android.content.Context;

/**
 * Holds one download request's values, set one by one without checks; contentType, contentName,
 * categoryName, categoryId and encryptionKey can be set but have no getter here.
 */
public class MaterialsDownloadResourceEvent {
    private int contentType;
    private Context context;
    private String url;
    private String contentId;
    private String contentName;
    private String categoryName;
    private String categoryId;
    private String checksum;
    private String encryptionKey;

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
