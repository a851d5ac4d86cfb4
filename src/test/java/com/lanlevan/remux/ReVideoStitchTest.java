/*
 * Runs ReVideoStitch on small fixtures and checks both the codes its listener reports and the
 * files it writes. stitchImage and stitchVideo each register a listener that appends to the shared
 * codes list. Each then starts the work and polls the main looper every 10 ms until a code arrives
 * or a round limit passes; a timeout fails nothing by itself, and the later list assertion catches
 * it. Image tests use native graphics so real JPEG encoding and decoding happen. Video tests
 * switch to legacy mode and take their input from Album.cameraVideo, and the range test checks the
 * output with Album.probe.
 */
package com.lanlevan.remux;

import static com.sydanix.mobilecam.Album.cameraVideo;
import static com.sydanix.mobilecam.Album.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * ReVideoStitch.stitchImage: a photo of the lenses becomes the stitched JPEG at the path asked;
 * startStitchVideo: a video of the lenses becomes the stitched MP4; its MediaCodecDecoder tells the
 * video's frame rate.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReVideoStitchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Codes in order of arrival; assertions compare the whole list, so an extra code fails.
     */
    private final List<RetCode> codes = new ArrayList<>();

    private void stitchImage(StitchParam param) throws InterruptedException {
        ReVideoStitch stitch = new ReVideoStitch();
        stitch.setListener(new IVideoStitchListener() {
            @Override
            public void onVideoStitchStateChanged(RetCode retCode) {
                // An assertion error here surfaces in the test thread through the idle call below.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                codes.add(retCode);
            }

            @Override
            public void onVideoStitchProgressChanged(int progress) {
            }
        });
        // Counting from before lets one test stitch twice and wait for each code in turn; 1000
        // rounds of 10 ms is about 10 s.
        int before = codes.size();
        stitch.stitchImage(param);
        for (int i = 0; i < 1000 && codes.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private StitchParam param(String path) {
        StitchParam param = new StitchParam();
        param.path = path;
        param.savePath = new File(folder.getRoot(), "pano.jpg").getPath();
        param.deviceId = DeviceId.TWO_FISHEYE;
        // A 256x128 output, twice as wide as high.
        param.panoWidth = 256;
        param.panoHeight = 128;
        return param;
    }

    @Test
    public void stitchesImageToJpegAtSavePath() throws Exception {
        Bitmap lenses = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        lenses.eraseColor(Color.RED);
        // The left 200x200 half stays red; setPixels writes the blue block at x 200, y 0 with
        // stride 200, so each lens is a single colour.
        lenses.setPixels(blue(200 * 200), 0, 200, 200, 0, 200, 200);
        File photo = folder.newFile("lenses.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            lenses.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        StitchParam param = param(photo.getPath());

        stitchImage(param);

        assertEquals(List.of(RetCode.OK), codes);
        Bitmap pano = BitmapFactory.decodeFile(param.savePath);
        assertEquals(256, pano.getWidth());
        assertEquals(128, pano.getHeight());
        // Pixel 60 lies in the red part and 196 in the blue part of the 256-wide output; nearest
        // absorbs JPEG colour drift.
        assertEquals(Color.RED, nearest(pano.getPixel(60, 64)));
        assertEquals(Color.BLUE, nearest(pano.getPixel(196, 64)));
    }

    @Test
    public void reportsMissingPathsAndUnreadablePhotos() throws Exception {
        StitchParam noSavePath = param(folder.newFile("a.jpg").getPath());
        // A null save path must give STITCH_PARAM_ERROR, and the zero-byte photo OTHER_ERROR, in
        // call order.
        noSavePath.savePath = null;
        stitchImage(noSavePath);
        stitchImage(param(folder.newFile("empty.jpg").getPath()));

        assertEquals(List.of(RetCode.STITCH_PARAM_ERROR, RetCode.OTHER_ERROR), codes);
    }

    /** Stitches the video and waits up to 30 s for its result, then cancels. */
    private void stitchVideo(StitchParam param) throws InterruptedException {
        ReVideoStitch stitch = new ReVideoStitch();
        stitch.setListener(new IVideoStitchListener() {
            @Override
            public void onVideoStitchStateChanged(RetCode retCode) {
                codes.add(retCode);
            }

            @Override
            public void onVideoStitchProgressChanged(int progress) {
            }
        });
        stitch.startStitchVideo(param);
        // 3000 rounds of 10 ms is about 30 s; stopStitchVideo runs whether or not a code arrived.
        for (int i = 0; i < 3000 && codes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        stitch.stopStitchVideo();
    }

    /** A camera video of 1 s at 10 frames a second, stitched to pano.mp4. */
    private StitchParam videoParam(File video) {
        StitchParam param = param(video.getPath());
        param.savePath = new File(folder.getRoot(), "pano.mp4").getPath();
        // Matches the 10 frames a second of the camera video.
        param.fps = 10;
        return param;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void stitchesAVideoWhoseNameHasNoExtension() throws Exception {
        // The clip is renamed so its name has no extension.
        File video = new File(folder.getRoot(), "clip");
        Files.move(cameraVideo("20240101_120000.mp4", 1, 0).toPath(), video.toPath());

        stitchVideo(videoParam(video));

        assertEquals(List.of(RetCode.OK), codes);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aVideosRangeKeepsOnlyItsFrames() throws Exception {
        StitchParam param = videoParam(cameraVideo("20240101_120000.mp4", 1, 0));
        // Times in microseconds: at 10 fps, 500000 is frame 5 and 900000 frame 9, so 5 frames
        // remain, as the probe line's last field checks.
        param.startTime = 500000;   // frames 5 to 9 of the 10
        param.endTime = 900000;

        stitchVideo(param);

        assertEquals(List.of(RetCode.OK), codes);
        assertEquals("h264,256,128,10/1,5", probe(new File(param.savePath)).split("\n")[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void theDecoderTellsTheVideosFrameRate() throws Exception {
        MediaCodecDecoder decoder = new MediaCodecDecoder();
        decoder.setDataSource(cameraVideo("20240101_120000.mp4", 1, 0).getPath(), new DecoderOption(0, 0));
        assertTrue(decoder.setup(new Surface(new SurfaceTexture(0))));
        try {
            assertEquals(10, decoder.getFrameRate());
        } finally {
            decoder.start();
        }
    }

    private static int[] blue(int count) {
        int[] pixels = new int[count];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    /** The pure colour (red, green or blue) nearest to a JPEG's pixel. */
    private static int nearest(int pixel) {
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        // Largest channel wins, checked red first; ties drop to the later test, e.g. (200, 200, 0)
        // gives GREEN and (10, 10, 10) gives BLUE.
        return r > g && r > b ? Color.RED : g > b ? Color.GREEN : Color.BLUE;
    }
}
