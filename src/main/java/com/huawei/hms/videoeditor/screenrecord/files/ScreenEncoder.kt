/*
 * Encodes the screen as H.264. prepare configures the encoder with the recording size, bit rate
 * and frame rate, takes the encoder's input surface and has the projection mirror the display into
 * it. record only drains output until a stop is requested, then signals the end of the stream once
 * and keeps draining to its end.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.projection.MediaProjection
import android.view.Surface

/**
 * The video track: the projection mirrors the screen into an H.264 encoder's input surface.
 */
class ScreenEncoder(
    muxer: MediaMuxerWrapper,
    private val properties: RecordProperties,
    private val projection: MediaProjection?,
    private val callback: VirtualDisplay.Callback?
) : MediaEncoder(muxer) {
    private var virtualDisplay: VirtualDisplay? = null
    private var inputSurface: Surface? = null

    init {
        muxer.videoEncoder = this
    }

    override fun prepare() {
        val width = properties.screenSize.x
        val height = properties.screenSize.y
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, properties.bitRate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, properties.frameRate)
        // A key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        val surface = codec.createInputSurface()
        inputSurface = surface
        codec.start()
        // With a null projection, no display is created and the encoder gets no frames.
        virtualDisplay = projection?.createVirtualDisplay(
            "ScreenEncoder", width, height, properties.dpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, callback, null
        )
    }

    override fun record() {
        var endSignalled = false
        do {
            // endSignalled limits signalEndOfInputStream to one call while the loop keeps
            // draining.
            if (stopRequested && !endSignalled) {
                codec.signalEndOfInputStream()
                endSignalled = true
            }
        } while (!drain())
    }

    /**
     * The display is released before the surface it renders into; the base class then stops the
     * codec and tells the muxer.
     */
    override fun release() {
        virtualDisplay?.release()
        inputSurface?.release()
        inputSurface = null
        super.release()
    }
}
