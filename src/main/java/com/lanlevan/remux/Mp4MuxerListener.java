package com.lanlevan.remux;

public interface Mp4MuxerListener {

    /**
     * Called once, when Mp4Muxer.stop has finished the file (OK) or failed (HAVE_EXCEPTION).
     */
    void onMp4MuxerStateChanged(MediaCodecState state);
}
