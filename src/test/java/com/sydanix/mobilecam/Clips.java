package com.sydanix.mobilecam;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Videos and songs for the editor's tests, made and measured with the machine's ffmpeg. */
public final class Clips {
    private Clips() {
    }

    /** A 320x160 H.264 video with an AAC tone, seconds long. */
    public static File video(File dir, String name, int seconds) throws IOException {
        return ffmpeg(new File(dir, name), "-f", "lavfi", "-i", "testsrc=size=320x160:rate=25", "-f", "lavfi",
                "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", "-c:a", "aac");
    }

    /** The same without sound. */
    public static File silentVideo(File dir, String name, int seconds) throws IOException {
        return ffmpeg(new File(dir, name), "-f", "lavfi", "-i", "testsrc=size=320x160:rate=25", "-t",
                String.valueOf(seconds), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p");
    }

    /** An MP3 tone at 192 kbit/s, seconds long, much quieter than the videos' tone. */
    public static File song(File dir, String name, int seconds) throws IOException {
        return ffmpeg(new File(dir, name), "-f", "lavfi", "-i", "sine=frequency=660", "-t", String.valueOf(seconds),
                "-af", "volume=0.05", "-b:a", "192k");
    }

    /** The mean volume of the file's sound in dB, by ffmpeg's volumedetect. */
    public static double meanVolume(File file) throws IOException {
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-i", file.getPath(), "-af", "volumedetect",
                "-f", "null", "-").redirectErrorStream(true).start();
        String log = new String(process.getInputStream().readAllBytes());
        Matcher mean = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(log);
        assertTrue(log, mean.find());
        return Double.parseDouble(mean.group(1));
    }

    private static File ffmpeg(File out, String... args) throws IOException {
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("-nostdin", "-y"));
        command.addAll(Arrays.asList(args));
        command.add(out.getPath());
        try {
            Album.run("ffmpeg", command.toArray(new String[0]));
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }

    /** The length of the media file in seconds, by ffprobe. */
    public static double seconds(File file) {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** Fails unless each of the file's streams lasts from least to most seconds. */
    public static void assertTracksLast(File file, double least, double most) {
        String[] lengths = probe(file, "stream=codec_name,duration").split("\n");
        for (int i = 1; i < lengths.length; i += 2) {
            double seconds = Double.parseDouble(lengths[i]);
            assertTrue(lengths[i - 1] + " lasts " + seconds + " s, not " + least + " to " + most, seconds >= least && seconds <= most);
        }
    }

    /** The kinds of its streams in order, e.g. "video,audio". */
    public static String streams(File file) {
        return probe(file, "stream=codec_type").replace('\n', ',');
    }

    private static String probe(File file, String entries) {
        try {
            return Album.run("ffprobe", "-show_entries", entries, "-of", "default=nw=1:nk=1", file.getPath()).trim();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Android's MediaPlayer (under Robolectric) takes each file as long as ffprobe finds it. */
    public static void playerKnowsLengths() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                (int) (seconds(new File(ReflectionHelpers.<String>getField(source, "dataSource"))) * 1000), 0));
    }
}
