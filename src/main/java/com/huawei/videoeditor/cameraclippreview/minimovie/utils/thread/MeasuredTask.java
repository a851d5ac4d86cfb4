/*
 * Runnable that accepts queue depth and submit time and exposes an id.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread;

interface MeasuredTask extends Runnable {
    void setQueueSize(int size);

    void recordSubmit();

    long getId();
}
