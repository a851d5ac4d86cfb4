// Runs Debian's ffmpeg and ffprobe (/usr/bin) for the stand-ins of this package that hand their
// work to FFmpeg: the demuxer (ShadowFfprobeMediaExtractor), the stitcher (ShadowOffScreenRender), the
// H.264 and AAC encoders (ShadowSurfaceMediaCodec) and the muxer (ShadowFfmpegMediaMuxer); start
// and run are public for the other stand-ins that run a tool or want its output.
package com.lanlevan.natives;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Ffmpeg {
    private Ffmpeg() {
    }

    /** Starts the tool with its arguments; errors only are logged, to this process's stderr. */
    public static Process start(String tool, String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(tool, "-v", "error"));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    /** Runs the tool with nothing on its stdin and returns its stdout; fails on a non-zero exit. */
    public static byte[] run(String tool, String... args) throws IOException {
        Process process = start(tool, args);
        process.getOutputStream().close();
        try (InputStream stdout = process.getInputStream()) {
            byte[] out = stdout.readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException(tool + " failed: " + String.join(" ", args));
            }
            return out;
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException(e);
        }
    }
}
