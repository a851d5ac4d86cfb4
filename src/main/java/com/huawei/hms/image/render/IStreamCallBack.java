package com.huawei.hms.image.render;

import java.util.HashMap;

/**
 * Progress and result of startRecord: recordType, videoBytes and gifBytes on success, errorCode
 * and errorMessage on failure.
 */
public interface IStreamCallBack {
    void onProgress(int recordedFrameCount);

    void onRecordSuccess(HashMap<String, Object> result);

    void onRecordFailure(HashMap<String, Object> error);
}
