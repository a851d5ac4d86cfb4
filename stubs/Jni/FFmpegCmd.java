/*
 * Stand-in for EpMedia's FFmpeg, which the app carries as a JNI library (JitPack only, not served):
 * runs one FFmpeg command line through the machine's ffmpeg (Debian's, installed by
 * setup-android-tools.sh) on the calling thread, reports its progress from ffmpeg's time= lines
 * against the expected output length, then success or failure by ffmpeg's exit status.
 */
package Jni;

import VideoHandle.OnEditorListener;

import com.lanlevan.natives.Ffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** Runs ffmpeg with args; durationUs is the output's expected length, for the progress. */
    public static void exec(List<String> args, long durationUs, OnEditorListener listener) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.add("-y");
        command.addAll(args);
        StringBuilder log = new StringBuilder();
        int status;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            StringBuilder line = new StringBuilder();
            for (int c; (c = in.read()) != -1; ) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher time = TIME.matcher(line);
                if (time.find() && durationUs > 0) {
                    double us = (Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                            + Double.parseDouble(time.group(3))) * 1e6;
                    listener.onProgress((float) Math.min(1.0, us / durationUs));
                }
                log.append(line).append('\n');
                line.setLength(0);
            }
            status = process.waitFor();
        } catch (IOException | InterruptedException e) {
            log.append(e);
            status = -1;
        }
        if (status == 0) {
            listener.onProgress(1f);
            listener.onSuccess();
        } else {
            String[] lines = log.toString().split("\n");
            System.err.println("ffmpeg " + String.join(" ", args) + " failed: " + lines[lines.length - 1]);
            listener.onFailure();
        }
    }

    /** One value of ffprobe's output for path, e.g. "format=duration"; null when it has none. */
    public static String probe(String path, String streams, String entry) {
        List<String> args = new ArrayList<>();
        if (streams != null) {
            args.add("-select_streams");
            args.add(streams);
        }
        Collections.addAll(args, "-show_entries", entry, "-of", "default=nw=1:nk=1", path);
        try {
            String first = new String(Ffmpeg.run("ffprobe", args.toArray(new String[0]))).trim().split("\n")[0].trim();
            return first.isEmpty() || first.equals("N/A") ? null : first;
        } catch (IOException e) {
            return null;
        }
    }
}
