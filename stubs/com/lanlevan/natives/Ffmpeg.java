// Runs Debian's ffmpeg and ffprobe (/usr/bin) for the stand-ins of this package that hand their
// work to FFmpeg: the demuxer (ShadowFfprobeMediaExtractor), the stitcher (ShadowOffScreenRender), the
// H.264 and AAC encoders (ShadowSurfaceMediaCodec) and the muxer (ShadowFfmpegMediaMuxer).
package com.lanlevan.natives;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Ffmpeg {
    private Ffmpeg() {
    }

    /** Starts the tool with its arguments; errors only are logged, to this process's stderr. */
    static Process start(String tool, String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(tool, "-v", "error"));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    /** Runs the tool with input on its stdin and returns its stdout; fails on a non-zero exit. */
    static byte[] run(byte[] input, String tool, String... args) throws IOException {
        Process process = start(tool, args);
        Thread writer = new Thread(() -> {
            try (OutputStream in = process.getOutputStream()) {
                in.write(input);
            } catch (IOException ignored) {
                // the tool stopped reading; its exit code tells
            }
        });
        writer.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stdout = process.getInputStream()) {
            stdout.transferTo(out);
            writer.join();
            if (process.waitFor() != 0) {
                throw new IOException(tool + " failed: " + String.join(" ", args));
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException(e);
        }
        return out.toByteArray();
    }
}
