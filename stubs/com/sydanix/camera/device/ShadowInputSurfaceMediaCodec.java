// Stand-in for an encoder's input surface (MediaCodec.createInputSurface), which Robolectric's
// MediaCodec does not give: a Surface that stands for the encoder it came from, so that the
// screen capture stand-in (ShadowMediaProjection) can hand the encoder its frames. The rest is
// Robolectric's MediaCodec, whose encoders pass their input through as output.
package com.sydanix.camera.device;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.Map;
import java.util.WeakHashMap;

@Implements(MediaCodec.class)
public class ShadowInputSurfaceMediaCodec extends ShadowMediaCodec {
    private static final Map<Surface, MediaCodec> encoders = new WeakHashMap<>();

    @RealObject
    private MediaCodec codec;

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(false));
        synchronized (encoders) {
            encoders.put(surface, codec);
        }
        return surface;
    }

    /** The encoder whose input surface this is, or null. */
    static MediaCodec encoderOf(Surface surface) {
        synchronized (encoders) {
            return surface == null ? null : encoders.get(surface);
        }
    }
}
