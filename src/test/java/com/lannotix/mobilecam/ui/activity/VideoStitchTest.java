/*
 * Covers batch video stitching from the phone's album. Before each test the stitch size is stored
 * as 256 by 128. Each test places videos with Album helpers, selects them on the video tab,
 * presses stitchBatch and waits for the result toast. One test stitches a good video while a bad
 * one is counted as failed, then checks the output's streams and colours. The other cancels
 * through the progress dialog and checks that nothing is added.
 */
package com.lannotix.mobilecam.ui.activity;

import static com.sydanix.mobilecam.Album.assertNear;
import static com.sydanix.mobilecam.Album.cameraVideo;
import static com.sydanix.mobilecam.Album.grid;
import static com.sydanix.mobilecam.Album.longPress;
import static com.sydanix.mobilecam.Album.open;
import static com.sydanix.mobilecam.Album.probe;
import static com.sydanix.mobilecam.Album.tab;
import static com.sydanix.mobilecam.Album.tap;
import static com.sydanix.mobilecam.Album.video;
import static com.sydanix.mobilecam.Album.videoPixel;
import static com.sydanix.mobilecam.Phone.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.blankj.utilcode.util.SPUtils;
import com.lanlevan.szStitch.StitchUtils;
import com.sydanix.mobilecam.Album;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;

/** Batch stitch of videos in the album, from home's album tab, through ReVideoStitch. */
@RunWith(RobolectricTestRunner.class)
public class VideoStitchTest {

    @Before
    public void stitchSettings() {
        // The stitched output takes this size. The probe line below expects 256,128, and the pixel
        // samples are placed within it.
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_WIDTH, 256);
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_HEIGHT, 128);
    }

    @Test
    public void batchStitchPutsTheStitchedVideosInTheAlbum() throws Exception {
        cameraVideo("20240101_120000.mp4", 1, 60);
        video("20240101_110000.mp4", 120);   // not a video inside: fails, and the batch goes on
        LocalMultiPbActivity album = open();
        // Tab 1 holds the videos. A long press on 0 starts selection and a tap on 1 adds the
        // second video, so both go into the batch.
        tab(album, 1);
        longPress(album, 0);
        tap(album, 1);
        album.stitchBatch.performClick();
        // The progress dialog is taken right after the click, so its final progress can still be
        // read after it closes.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitForToast();

        assertEquals("拼接完成1个视频，失败1个", ShadowToast.getTextOfLatestToast());
        assertEquals(90, dialog.getProgress());   // the last of 10 frames starts at 0.9 s
        assertFalse(dialog.isShowing());
        // Three items remain: the two sources plus the one stitched output.
        assertEquals(3, grid(album).getAdapter().getItemCount());
        // The output is named after its source's base name, then an underscore and ten digits.
        File[] stitched = Album.folder().listFiles((dir, name) -> name.matches("20240101_120000_\\d{10}\\.mp4"));
        assertEquals(1, stitched.length);
        // probe gives one line per stream: the first is the video stream and the second the audio
        // stream.
        String[] streams = probe(stitched[0]).split("\n");   // the picture at the set size, the sound of the source
        assertEquals("h264,256,128,10/1,10", streams[0]);
        assertTrue(streams[1], streams[1].startsWith("aac,"));
        // One sample point lies in each half of the 256-wide frame, and each colour must be within
        // 40 of the expected one.
        assertNear(Color.RED, videoPixel(stitched[0], 64, 64), 40);
        assertNear(Color.BLUE, videoPixel(stitched[0], 192, 64), 40);
    }

    @Test
    public void cancelStopsTheStitchAndLeavesNoVideo() throws Exception {
        cameraVideo("20240101_120000.mp4", 5, 60);
        LocalMultiPbActivity album = open();
        tab(album, 1);
        longPress(album, 0);
        album.stitchBatch.performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling with the dialog's negative button counts the single video as failed.
        waitForToast();

        assertEquals("拼接完成0个视频，失败1个", ShadowToast.getTextOfLatestToast());
        // Only the source remains, both in the grid and in the folder, so any partial output was
        // removed.
        assertEquals(1, grid(album).getAdapter().getItemCount());
        assertEquals(1, Album.folder().list().length);
    }

    /** Lets the stitch run, the main thread taking its news, until the album tells the outcome. */
    private static void waitForToast() {
        // Polls for up to 60000 ms. String.valueOf turns a missing toast into "null", so
        // startsWith never sees null.
        until(60000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("拼接完成"));
    }
}
