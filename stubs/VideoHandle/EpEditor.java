/*
 * Stand-in for EpMedia's VideoHandle.EpEditor (FFmpeg inside the app as a JNI library; JitPack
 * only, not served): each edit becomes an ffmpeg command that Jni.FFmpegCmd runs on the machine's
 * ffmpeg, on the calling thread, with progress, success and failure going to the listener.
 */
package VideoHandle;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EpEditor {
    public enum Format {MP3}

    public enum PTS {ALL}

    /** Where an edit writes, and the size, frame rate and bit rate (Mbit/s) it encodes at if set. */
    public static class OutputOption {
        final String outPath;
        int width;
        int height;
        public int frameRate;
        public int bitRate;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /** Runs an ffmpeg command line given without the program's name. */
    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        FFmpegCmd.exec(Arrays.asList(cmd.trim().split("\\s+")), duration, listener);
    }

    /** Re-encodes the kept part of the video to H.264 and AAC. */
    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        List<String> args = new ArrayList<>();
        long durationUs = VideoUitls.getDuration(video.path) - (long) (video.clipStart * 1e6);
        if (video.clipLength >= 0) {
            args.addAll(Arrays.asList("-ss", String.valueOf(video.clipStart), "-t", String.valueOf(video.clipLength)));
            durationUs = Math.min(durationUs, (long) (video.clipLength * 1e6));
        }
        args.addAll(Arrays.asList("-i", video.path));
        if (option.width > 0 && option.height > 0) {
            args.addAll(Arrays.asList("-vf", "scale=" + option.width + ":" + option.height));
        }
        if (option.frameRate > 0) {
            args.addAll(Arrays.asList("-r", String.valueOf(option.frameRate)));
        }
        if (option.bitRate > 0) {
            args.addAll(Arrays.asList("-b:v", option.bitRate + "M"));
        }
        args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", option.outPath));
        FFmpegCmd.exec(args, durationUs, listener);
    }

    /** Lays the music under the video: both sounds at their volumes, or the music alone. */
    public static void music(String videoin, String audioin, String output, float videoVolume, float audioVolume,
                             OnEditorListener listener) {
        String filter = hasAudio(videoin)
                ? "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + audioVolume + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]"
                : "[1:a]volume=" + audioVolume + ",apad[a]";
        FFmpegCmd.exec(Arrays.asList("-i", videoin, "-i", audioin, "-filter_complex", filter, "-map", "0:v",
                "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-shortest", output), VideoUitls.getDuration(videoin), listener);
    }

    /** Takes the sound out of the video, as MP3. */
    public static void demuxer(String videoin, String out, Format format, OnEditorListener listener) {
        FFmpegCmd.exec(Arrays.asList("-i", videoin, "-vn", "-c:a", "libmp3lame", out), VideoUitls.getDuration(videoin), listener);
    }

    /** Plays picture and sound times as fast. */
    public static void changePTS(String videoin, String out, float times, PTS pts, OnEditorListener listener) {
        boolean audio = hasAudio(videoin);
        String filter = "[0:v]setpts=PTS/" + times + "[v]" + (audio ? ";[0:a]atempo=" + times + "[a]" : "");
        List<String> args = new ArrayList<>(Arrays.asList("-i", videoin, "-filter_complex", filter, "-map", "[v]"));
        if (audio) {
            args.addAll(Arrays.asList("-map", "[a]", "-c:a", "aac"));
        }
        args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-fps_mode", "passthrough", out));
        FFmpegCmd.exec(args, (long) (VideoUitls.getDuration(videoin) / times), listener);
    }

    private static boolean hasAudio(String path) {
        return FFmpegCmd.probe(path, "a", "stream=index") != null;
    }
}
