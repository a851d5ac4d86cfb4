/*
 * Declares two send overloads, one without and one with a CallBackFunction for the response.
 */
package com.sydanix.camera.webview;

public interface WebViewJavascriptBridge {
    //无回调方法
    void send(String data);

    //带回调方法
    void send(String data, CallBackFunction responseCallback);
}
