package com.huawei.hms.videoeditor.screenrecord.files

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import com.huawei.hms.videoeditor.screenrecord.service.ScreenRecordService
import com.huawei.hms.videoeditor.screenrecord.util.HveLogUtil
import java.nio.ByteBuffer

/**
 * The MP4 at [path] that the screen and audio encoders write into. It starts once each encoder
 * has added its track, and when the last encoder has stopped it is finished and the listener gets
 * its path (null when nothing could be kept).
 */
class MediaMuxerWrapper(
    private val path: String,
    private val listener: ScreenRecordService.MediaMuxerProcessListener
) {
    var videoEncoder: MediaEncoder? = null
    var audioEncoder: MediaEncoder? = null
    private val muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private var encoderCount = 0
    private var trackCount = 0
    private var stoppedCount = 0

    @Volatile
    private var started = false

    @Synchronized
    internal fun addEncoder() {
        encoderCount++
    }

    internal fun isStarted() = started

    @Synchronized
    internal fun addTrack(format: MediaFormat): Int {
        val index = muxer.addTrack(format)
        if (++trackCount == encoderCount) {
            muxer.start()
            started = true
        }
        return index
    }

    @Synchronized
    internal fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        muxer.writeSampleData(trackIndex, buffer, info)
    }

    @Synchronized
    internal fun encoderStopped() {
        if (++stoppedCount < encoderCount) {
            return
        }
        var saved = false
        if (started) {
            try {
                muxer.stop()
                saved = true
            } catch (e: IllegalStateException) {
                // stopped before each track had a sample
                HveLogUtil.error("MediaMuxerWrapper", e.message)
            }
        }
        muxer.release()
        listener.onMuxerStopped(if (saved) path else null)
    }
}
