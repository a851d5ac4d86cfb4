/*
 * Single-method callback; implementers receive onEnd without arguments or a result.
 */
package com.player.panoplayer;

/**
 * 录制结束回调
 */
public interface IRecordListener {
    void onEnd();
}
