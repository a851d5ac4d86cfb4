/*
 * Stand-in for the HMS Video Editor SDK's analytics timing record (closed SDK, not served): keeps
 * the values; nothing is sent.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics;

public class DottingBean {
    private static final DottingBean INSTANCE = new DottingBean();
    private long requestStartTime;
    private long requestSuccessTime;
    private String categoryId;

    public static DottingBean getInstance() {
        return INSTANCE;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public void setRequestSuccessTime(long requestSuccessTime) {
        this.requestSuccessTime = requestSuccessTime;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
