/*
 * Wraps a Runnable posted to a Handler so it can be cancelled. cancel sets a volatile flag,
 * readable from any thread, and removes every pending post of that exact Runnable; a run already
 * in progress is not stopped.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread;

import android.os.Handler;

/**
 * Cancelable for a task posted to a Handler: cancel removes it from the handler's queue.
 */
final class HandlerCancelable implements Cancelable {
    private final Handler handler;
    private final Runnable runnable;
    private volatile boolean canceled;

    private HandlerCancelable(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    static HandlerCancelable of(Handler handler, Runnable runnable) {
        return new HandlerCancelable(handler, runnable);
    }

    @Override
    public void cancel() {
        canceled = true;
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
