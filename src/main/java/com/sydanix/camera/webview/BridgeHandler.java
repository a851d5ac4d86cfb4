/*
 * Declares one handler method that takes a data string and a CallBackFunction to reply through.
 */
package com.sydanix.camera.webview;

public interface BridgeHandler {
    //方法回调
    void handler(String data, CallBackFunction function);
}
