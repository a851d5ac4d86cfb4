/*
 * Decoder callbacks; returning false for START cancels decoding, and other return values are
 * ignored.
 */
package com.lanlevan.remux;

public interface MediaCodecDecoderListener {

    boolean onMediaCodecDecoderStateChanged(MediaCodecState state);
    void onMediaCodecDecoderProgressChanged(int progress);

}
