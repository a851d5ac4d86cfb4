/*
 * Handle for stopping a submitted task and asking whether it was stopped.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread;

public interface Cancelable {
    void cancel();

    boolean isCanceled();
}
