// Stand-in for the phone's microphone behind AudioRecord, as a Robolectric shadow in place of
// Robolectric's own ShadowAudioRecord, whose reads hand back silence at once: a started recorder
// hands back silence at the pace of real time, each read waiting until the wall clock has reached
// the end of the samples handed out since the start, so that a recording's sound lasts as long as
// the recording.
package com.sydanix.camera.device;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.util.Arrays;

@Implements(AudioRecord.class)
public class ShadowMicrophone {
    @RealObject
    private AudioRecord record;
    private long startNanos;
    private long bytesRead;

    /** A tenth of a second of 16-bit samples. */
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return audioFormat == AudioFormat.ENCODING_PCM_16BIT ? sampleRate / 10 * channelCount * 2 : AudioRecord.ERROR_BAD_VALUE;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        startNanos = System.nanoTime();
        bytesRead = 0;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
        return pace(sizeInBytes);
    }

    @Implementation
    protected int native_read_in_direct_buffer(Object jBuffer, int sizeInBytes, boolean isBlocking) {
        ByteBuffer buffer = (ByteBuffer) jBuffer;
        int size = Math.min(sizeInBytes, buffer.capacity());
        for (int i = 0; i < size; i++) {
            buffer.put(i, (byte) 0);
        }
        return pace(size);
    }

    /** Waits until the microphone has recorded the bytes handed out so far and these. */
    private int pace(int size) {
        AudioFormat format = record.getFormat();
        bytesRead += size;
        long due = startNanos + bytesRead * 1000000000L / ((long) format.getSampleRate() * format.getFrameSizeInBytes());
        try {
            for (long wait; (wait = due - System.nanoTime()) > 0; ) {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }
}
