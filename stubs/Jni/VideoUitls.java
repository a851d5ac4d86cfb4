/*
 * Stand-in for EpMedia's Jni.VideoUitls (not served): a video's length, read with the machine's
 * ffprobe.
 */
package Jni;

public class VideoUitls {
    /** The length of the video at path in microseconds, 0 when it cannot be read. */
    public static long getDuration(String path) {
        return (long) getDurationForFloat(path);
    }

    public static float getDurationForFloat(String path) {
        String seconds = FFmpegCmd.probe(path, null, "format=duration");
        return seconds == null ? 0 : Float.parseFloat(seconds) * 1000000f;
    }
}
