/*
 * Stand-in for EpMedia's FFmpeg, which the app carries as a JNI library (JitPack only, not served):
 * runs one FFmpeg command line through the machine's ffmpeg (Debian's, installed by
 * setup-android-tools.sh; started by com.lanlevan.natives.Ffmpeg) on the calling thread, reports
 * its progress from ffmpeg's progress lines (out_time_us) against the expected output length, then
 * success or failure by ffmpeg's exit status.
 */
package Jni;

import VideoHandle.OnEditorListener;

import com.lanlevan.natives.Ffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("out_time_us=(\\d+)");

    /** Runs ffmpeg with args; durationUs is the output's expected length, for the progress. */
    public static void exec(List<String> args, long durationUs, OnEditorListener listener) {
        List<String> command = new ArrayList<>(Arrays.asList("-nostdin", "-y", "-nostats", "-progress", "pipe:1"));
        command.addAll(args);
        boolean done;
        try {
            Process process = Ffmpeg.start("ffmpeg", command.toArray(new String[0]));
            BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = progress.readLine()) != null; ) {
                Matcher time = TIME.matcher(line);
                if (time.matches() && durationUs > 0) {
                    listener.onProgress((float) Math.min(1.0, Long.parseLong(time.group(1)) / (double) durationUs));
                }
            }
            done = process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            done = false;
        }
        if (done) {
            listener.onProgress(1f);
            listener.onSuccess();
        } else {
            System.err.println("ffmpeg " + String.join(" ", args) + " failed");
            listener.onFailure();
        }
    }

    /** Runs an ffmpeg command given as its argument vector, the program's name first. */
    public static void exec(String[] cmds, long durationUs, OnEditorListener listener) {
        exec(Arrays.asList(cmds).subList(1, cmds.length), durationUs, listener);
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
