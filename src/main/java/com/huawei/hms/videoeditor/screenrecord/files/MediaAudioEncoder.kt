/*
 * Reads 44.1 kHz mono PCM from the microphone and feeds it to an AAC encoder in 2048-byte chunks
 * on the encoder thread. Between reads it drains encoded output to the shared muxer. Constructing
 * it registers it as the muxer's audio encoder. prepare must run before startRecording, and
 * release stops the recorder before the base class frees the codec.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The audio track: the microphone as AAC, silent while [micEnabled] is off.
 */
class MediaAudioEncoder(muxer: MediaMuxerWrapper, projection: MediaProjection?) : MediaEncoder(muxer) {
    /**
     * Checked once per chunk, so another thread's toggle takes effect from the next buffer. A
     * muted chunk keeps its length, so the timing stays continuous.
     */
    val micEnabled = AtomicBoolean(true)
    private lateinit var audioRecord: AudioRecord

    init {
        muxer.audioEncoder = this
    }

    @SuppressLint("MissingPermission")
    override fun prepare() {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000)
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        // The record buffer holds at least one chunk, even when the platform's minimum is smaller.
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(bufferSize, PCM_SIZE)
        )
    }

    override fun record() {
        audioRecord.startRecording()
        val pcm = ByteArray(PCM_SIZE)
        var endQueued = false
        do {
            val index = if (endQueued) -1 else codec.dequeueInputBuffer(10000)
            if (index >= 0) {
                // The stop flag is read once per input buffer. When it is set, an empty buffer
                // carries the end-of-stream flag, and no further input is dequeued.
                endQueued = stopRequested
                // A negative read result becomes 0, so put and queueInputBuffer get a valid
                // length.
                val read = if (endQueued) 0 else maxOf(audioRecord.read(pcm, 0, pcm.size), 0)
                if (!micEnabled.get()) {
                    pcm.fill(0)
                }
                codec.getInputBuffer(index)!!.put(pcm, 0, read)
                // Timestamps are microseconds of System.nanoTime taken when the chunk is queued.
                codec.queueInputBuffer(index, 0, read, System.nanoTime() / 1000,
                    if (endQueued) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
            }
        } while (!drain())
    }

    override fun release() {
        audioRecord.stop()
        audioRecord.release()
        super.release()
    }

    private companion object {
        const val SAMPLE_RATE = 44100

        /** 1024 samples of 16-bit mono PCM, what one AAC frame holds. */
        const val PCM_SIZE = 2048
    }
}
