// Stand-in for the native GL stitcher of libszstitch.so behind OffScreenRender's native methods
// (the video path), as a Robolectric shadow (com.lanlevan.remux in instrumentedPackages). There is
// no GPU here, and the decoder's frames never reach its texture, so the stitcher reads the source's
// frames itself: _initGLES2 starts ffmpeg decoding stitchParam.path from startTime, each frame
// scaled to panoWidth x panoHeight (the plain stand-in of the panorama projection) as RGBA, and each
// _drawFrame draws the next of them into the window surface current on this thread
// (ShadowFrameEGL14); past the source's end it draws the last one again. _initGLES2 returns -1, an
// OpenGL error, for a panorama size that is not positive and even (what H.264 needs).
package com.lanlevan.natives;

import com.lanlevan.remux.OffScreenRender;
import com.lanlevan.remux.StitchParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(value = OffScreenRender.class, isInAndroidSdk = false)
public class ShadowOffScreenRender {
    private Process decoder;
    private InputStream frames;
    private int frameSize;
    private byte[] lastFrame;

    static boolean validSize(StitchParam param) {
        return param.panoWidth > 0 && param.panoHeight > 0 && param.panoWidth % 2 == 0 && param.panoHeight % 2 == 0;
    }

    @Implementation
    protected int _initGLES2(StitchParam param) {
        if (!validSize(param)) {
            return -1;
        }
        frameSize = param.panoWidth * param.panoHeight * 4;
        try {
            decoder = Ffmpeg.start("ffmpeg", "-ss", String.valueOf(param.startTime / 1e6), "-i", param.path,
                    "-vf", "scale=" + param.panoWidth + ":" + param.panoHeight, "-f", "rawvideo", "-pix_fmt", "rgba", "-");
        } catch (IOException e) {
            return -1;
        }
        frames = decoder.getInputStream();
        return 0;
    }

    @Implementation
    protected void _drawFrame(int textureId, float[] textureMatrix, int nativeRef) {
        try {
            byte[] frame = frames.readNBytes(frameSize);
            if (frame.length == frameSize) {
                lastFrame = frame;
            }
        } catch (IOException e) {
            throw new IllegalStateException("stitcher failed", e);
        }
        if (lastFrame != null) {
            ShadowFrameEGL14.draw(lastFrame);
        }
    }

    @Implementation
    protected void _release(int nativeRef) {
        if (decoder != null) {
            decoder.destroy();
            decoder = null;
        }
    }
}
