/*
 * Declares one callback that receives a single string of data.
 */
package com.sydanix.camera.webview;

public interface CallBackFunction {
    //页面回调接口
    void onCallBack(String data);
}
