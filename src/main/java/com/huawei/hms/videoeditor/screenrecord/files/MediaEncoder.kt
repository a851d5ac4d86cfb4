package com.huawei.hms.videoeditor.screenrecord.files

import android.media.MediaCodec

/**
 * An encoder that feeds one track of a [MediaMuxerWrapper] from its own thread: [prepare] sets up
 * its codec, [startRecording] starts the thread, [stopRecording] asks it to end its stream, after
 * which the thread releases the codec and tells the muxer.
 */
abstract class MediaEncoder(protected val muxer: MediaMuxerWrapper) {
    protected lateinit var codec: MediaCodec

    @Volatile
    protected var stopRequested = false
    private var trackIndex = -1
    private val bufferInfo = MediaCodec.BufferInfo()

    init {
        muxer.addEncoder()
    }

    abstract fun prepare()

    fun startRecording() {
        Thread({
            try {
                record()
            } finally {
                release()
            }
        }, javaClass.simpleName).start()
    }

    fun stopRecording() {
        stopRequested = true
    }

    /**
     * Feeds the codec until a stop is asked for, and drains it to the end of its stream.
     */
    protected abstract fun record()

    /**
     * Hands what the codec has ready to the muxer, once every track is there; true at the end of
     * the stream, or on a stop before the muxer started.
     */
    protected fun drain(): Boolean {
        if (trackIndex >= 0 && !muxer.isStarted()) {
            Thread.sleep(10)
            return stopRequested
        }
        val index = codec.dequeueOutputBuffer(bufferInfo, 10000)
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            trackIndex = muxer.addTrack(codec.outputFormat)
        } else if (index >= 0) {
            // codec config data reached the muxer with the track's format
            if (bufferInfo.size > 0 && bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                muxer.writeSampleData(trackIndex, codec.getOutputBuffer(index)!!, bufferInfo)
            }
            codec.releaseOutputBuffer(index, false)
            return bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
        }
        return false
    }

    protected open fun release() {
        codec.stop()
        codec.release()
        muxer.encoderStopped()
    }
}
