package com.sydanix.mobilecam;

import static com.sydanix.mobilecam.Phone.CAMERA_PERMISSIONS;
import static com.sydanix.mobilecam.Phone.grant;
import static com.sydanix.mobilecam.Phone.idle;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannotix.mobilecam.ui.activity.LocalMultiPbActivity;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The phone's album in tests: its folder, files in it, and the album screen as home opens it. */
public final class Album {
    /** DCIM/SYDANIX, where the app keeps the camera's photos and videos. */
    public static File folder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/SYDANIX");
        folder.mkdirs();
        return folder;
    }

    /** A 200x100 JPEG of one colour in the album, last written ageSeconds ago. */
    public static File photo(String name, int rgb, int ageSeconds) throws IOException {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(folder(), name);
        ImageIO.write(image, "jpg", file);
        file.setLastModified(System.currentTimeMillis() - ageSeconds * 1000L);
        return file;
    }

    /** A file named as a video in the album, last written ageSeconds ago. */
    public static File video(String name, int ageSeconds) throws IOException {
        File file = new File(folder(), name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        file.setLastModified(System.currentTimeMillis() - ageSeconds * 1000L);
        return file;
    }

    /**
     * A camera video in the album, seconds long at 10 frames a second: the left lens sees red, the
     * right one blue (160x160 each, side by side), with a tone. Made by ffmpeg.
     */
    public static File cameraVideo(String name, int seconds, int ageSeconds) throws IOException, InterruptedException {
        File file = new File(folder(), name);
        run("ffmpeg", "-f", "lavfi", "-i", "color=c=red:s=160x160:r=10 [l]; color=c=blue:s=160x160:r=10 [r]; [l][r] hstack",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", "-y", file.getPath());
        file.setLastModified(System.currentTimeMillis() - ageSeconds * 1000L);
        return file;
    }

    /** A video's streams as ffprobe sees them, one line each: codec,width,height,frame rate,frames. */
    public static String probe(File video) throws IOException, InterruptedException {
        return run("ffprobe", "-show_entries", "stream=codec_name,width,height,avg_frame_rate,nb_frames",
                "-of", "csv=p=0", video.getPath()).trim();
    }

    /** The colour at x, y of a video's first frame. */
    public static Color videoPixel(File video, int x, int y) throws IOException, InterruptedException {
        File frame = File.createTempFile("frame", ".png");
        try {
            run("ffmpeg", "-i", video.getPath(), "-frames:v", "1", "-y", frame.getPath());
            return pixel(frame, x, y);
        } finally {
            frame.delete();
        }
    }

    /** Runs Debian's ffmpeg or ffprobe; returns what it printed. */
    static String run(String tool, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(tool, "-v", "error"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException(command + ": " + out);
        }
        return out;
    }

    /** The colour at x, y of an image file. */
    public static Color pixel(File file, int x, int y) throws IOException {
        return new Color(ImageIO.read(file).getRGB(x, y));
    }

    /** Fails unless the two colours are within 20 of each other in red, green and blue. */
    public static void assertNear(Color expected, Color actual) {
        assertNear(expected, actual, 20);
    }

    /** The same, within the given distance. */
    public static void assertNear(Color expected, Color actual, int within) {
        assertTrue(expected + " vs " + actual, Math.abs(expected.getRed() - actual.getRed()) < within
                && Math.abs(expected.getGreen() - actual.getGreen()) < within && Math.abs(expected.getBlue() - actual.getBlue()) < within);
    }

    /** Home's album tab, off the camera's Wi-Fi, and the album screen it starts. */
    public static LocalMultiPbActivity open() {
        grant(CAMERA_PERMISSIONS);
        LocalMultiPbActivity album = Robolectric.buildActivity(LocalMultiPbActivity.class, Cameras.homeTab(R.id.navigation_album)).setup().get();
        idle(0);
        return album;
    }

    /** The grid of the tab on screen. */
    public static RecyclerView grid(LocalMultiPbActivity album) {
        ViewPager pager = album.findViewById(R.id.vPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.rv_files);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** The names that the grid's cells show, in order. */
    public static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Turns to tab 0 (photos) or 1 (videos). */
    public static void tab(LocalMultiPbActivity album, int index) {
        ((ViewPager) album.findViewById(R.id.vPager)).setCurrentItem(index, false);
        idle(0);
    }

    public static void tap(LocalMultiPbActivity album, int position) {
        touch(album, position, 0);
    }

    public static void longPress(LocalMultiPbActivity album, int position) {
        touch(album, position, 700);
    }

    private static void touch(LocalMultiPbActivity album, int position, long holdMillis) {
        touch(grid(album), position, holdMillis);
    }

    /** Touches the grid's item at position for holdMillis (700: a long press). */
    public static void touch(RecyclerView grid, int position, long holdMillis) {
        View item = grid.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMillis);
        long up = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }
}
