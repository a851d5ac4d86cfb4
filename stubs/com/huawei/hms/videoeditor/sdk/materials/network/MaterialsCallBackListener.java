/*
 * Stand-in for the HMS Video Editor materials cloud's answer listener (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

public interface MaterialsCallBackListener {
    void onFinish(Object response);

    void onUpdate(Object response);

    void onError(Exception error);
}
