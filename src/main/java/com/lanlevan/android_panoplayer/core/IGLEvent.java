package com.lanlevan.android_panoplayer.core;

/**
 * Work queued for the GL thread; PanoPlayerImpl.draw runs each one once.
 */
public interface IGLEvent {
    void run();
}
