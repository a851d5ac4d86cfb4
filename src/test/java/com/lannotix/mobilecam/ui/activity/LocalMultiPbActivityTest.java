/*
 * Drives LocalMultiPbActivity through the Album helpers. Each test writes photos or videos into
 * the album folder with photo, video or cameraVideo, and then opens the activity with open. It
 * then taps, long-presses or switches tabs, and checks the grid's names, the intent from
 * nextStartedIntent, the latest toast or the files left on disk. Files are written before open is
 * called, and the first test calls open again after each batch of new files. The stitching tests
 * first put size, logo and enhancement settings into SPUtils, then select originals and wait with
 * until for the grid or the toast.
 */
package com.lannotix.mobilecam.ui.activity;

import static com.sydanix.mobilecam.Album.assertNear;
import static com.sydanix.mobilecam.Album.grid;
import static com.sydanix.mobilecam.Album.longPress;
import static com.sydanix.mobilecam.Album.open;
import static com.sydanix.mobilecam.Album.photo;
import static com.sydanix.mobilecam.Album.pixel;
import static com.sydanix.mobilecam.Album.tab;
import static com.sydanix.mobilecam.Album.tap;
import static com.sydanix.mobilecam.Album.video;
import static com.sydanix.mobilecam.Phone.idle;
import static com.sydanix.mobilecam.Phone.nextStartedIntent;
import static com.sydanix.mobilecam.Phone.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.SPUtils;
import com.lanlevan.szStitch.StitchUtils;
import com.lannotix.mobilecam.data.GlobalApp.GlobalInfo;
import com.lannotix.mobilecam.utils.SPKey;
import com.sydanix.mobilecam.Album;
import com.sydanix.mobilecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 1: the phone's album, from home's album tab. */
@RunWith(RobolectricTestRunner.class)
public class LocalMultiPbActivityTest {

    /**
     * Cell names in display order, read from the activity's grid through Album.names; the tests
     * treat index 0 as the newest file.
     */
    private static List<String> names(LocalMultiPbActivity album) {
        return Album.names(grid(album));
    }

    /**
     * The empty notice is looked up in the grid's parent view rather than the whole activity, so
     * it must sit beside the grid; only VISIBLE counts as shown, so GONE and INVISIBLE both give
     * false.
     */
    private static boolean emptyShown(LocalMultiPbActivity album) {
        return ((View) grid(album).getParent()).findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE;
    }

    /**
     * Text of the selection counter, which the tests expect to read 已选择N项 with N the number of
     * chosen cells.
     */
    private static String selectedNum(LocalMultiPbActivity album) {
        return album.selectedNumTxv.getText().toString();
    }

    /**
     * NATIVE graphics mode gives the decoded video frame real pixels, which the colour checks at
     * the end of this test read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosAndVideosShowInTheirTabsNewestFirst() throws Exception {
        LocalMultiPbActivity album = open();
        // With no files written yet, the album starts on its empty notice.
        assertTrue(emptyShown(album));

        // Ordering comes from the third argument: new.jpg with 0 is expected before old.jpg with
        // 60, so the list runs newest first.
        photo("old.jpg", 0x808080, 60);
        photo("new.jpg", 0x808080, 0);
        // Opened again so that its list is built from the folder now holding the two photos.
        album = open();
        assertEquals(List.of("new.jpg", "old.jpg"), names(album));
        assertFalse(emptyShown(album));
        // Tab 1 holds videos; neither photo is listed there, so it shows the empty notice.
        tab(album, 1);
        assertTrue(emptyShown(album));

        Album.cameraVideo("20240101_120000_RECORD.mp4", 1, 0);
        album = open();
        tab(album, 1);
        assertEquals(List.of("20240101_120000_RECORD.mp4"), names(album));
        // the cell shows a frame of the video: its left lens red, its right one blue
        Bitmap frame = thumbnail(album, 0);
        // The frame is sampled on its middle row at a quarter and at three quarters of its width,
        // the centres of its left and right halves, and compared with assertNear rather than exact
        // equality.
        assertNear(Color.RED, new Color(frame.getPixel(frame.getWidth() / 4, frame.getHeight() / 2)));
        assertNear(Color.BLUE, new Color(frame.getPixel(frame.getWidth() * 3 / 4, frame.getHeight() / 2)));
    }

    /** The picture that Glide puts into the cell at position, waiting for it. */
    private static Bitmap thumbnail(LocalMultiPbActivity album, int position) {
        // Found through the layout manager, so position must be a cell already laid out;
        // RecyclerView's findViewByPosition gives null for any other.
        ImageView thumb = grid(album).getLayoutManager().findViewByPosition(position).findViewById(R.id.iv_thumb);
        // The thumbnail arrives later, so until polls, within its limit of 20000, until the
        // drawable is a BitmapDrawable; before that the cast on the next line would fail.
        until(20000, () -> thumb.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap();
    }

    @Test
    public void tapOpensTheViewerOnTheFileWithItsPlaceInTheList() throws IOException {
        // With a.jpg at 60 and b.jpg at 0, b.jpg is cell 0, so tapping cell 1 opens a.jpg.
        photo("a.jpg", 0x808080, 60);
        File newer = photo("b.jpg", 0x808080, 0);
        File clip = video("c.mp4", 0);
        LocalMultiPbActivity album = open();

        tap(album, 1);
        Intent intent = nextStartedIntent();
        assertEquals("com.sydanix.camera.activity.PanoramaPlayerActivityV2", intent.getComponent().getClassName());
        // A photo tap carries playTag 1 and the video tap below carries 2; the defaults 0 and -1
        // make a missing extra fail these checks.
        assertEquals(1, intent.getIntExtra("playTag", 0));
        assertEquals(1, intent.getIntExtra("curFilePosition", -1));
        // The path comes from the global photo list, which must be ordered like the grid: its
        // entry 0 is b.jpg, the newer file.
        assertEquals(GlobalInfo.getInstance().getLocalPhotoList().get(1).getFilePath(), intent.getStringExtra("path"));
        assertEquals(newer.getPath(), GlobalInfo.getInstance().getLocalPhotoList().get(0).getFilePath());

        // c.mp4 is the only video, so it is cell 0 of tab 1.
        tab(album, 1);
        tap(album, 0);
        intent = nextStartedIntent();
        assertEquals(2, intent.getIntExtra("playTag", 0));
        assertEquals(clip.getPath(), intent.getStringExtra("path"));
    }

    @Test
    public void selectModeCountsAndDeleteRemovesTheChosenFilesAfterAsking() throws IOException {
        File a = photo("a.jpg", 0x808080, 60);
        File b = photo("b.jpg", 0x808080, 30);
        File c = photo("c.jpg", 0x808080, 0);
        LocalMultiPbActivity album = open();
        // The edit bar stays GONE until select mode begins.
        assertEquals(View.GONE, album.multiPbEditLayout.getVisibility());

        // The long press both enters select mode and chooses that cell, so the count starts at 1;
        // c.jpg, the newest, is cell 0 and a.jpg is cell 2.
        longPress(album, 0);
        assertEquals(View.VISIBLE, album.multiPbEditLayout.getVisibility());
        assertEquals("已选择1项", selectedNum(album));
        tap(album, 2);
        assertEquals("已选择2项", selectedNum(album));
        assertEquals(null, nextStartedIntent());   // taps in select mode choose, they open nothing

        // Delete asks first: the negative button of the latest dialog cancels and leaves both
        // chosen files on disk.
        album.deleteBtn.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(a.exists() && c.exists());
        album.deleteBtn.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) lets the work queued by the confirmed delete run before the files and grid are
        // checked.
        idle(0);

        // Only the chosen a.jpg and c.jpg are removed; b.jpg stays as the single cell, and select
        // mode ends.
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        assertEquals(List.of("b.jpg"), names(album));
        assertEquals(View.GONE, album.multiPbEditLayout.getVisibility());
    }

    @Test
    public void shareHandsTheChosenFilesToThePlatformsShare() throws IOException {
        photo("a.jpg", 0x808080, 60);
        photo("b.jpg", 0x808080, 0);
        LocalMultiPbActivity album = open();
        // selectBtn enters select mode with nothing chosen, so share answers with a toast instead
        // of an intent.
        album.selectBtn.performClick();
        album.shareBtn.performClick();
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());

        // In select mode these taps choose cells 0 and 1, that is b.jpg and then a.jpg.
        tap(album, 0);
        tap(album, 1);
        album.shareBtn.performClick();
        Intent chooser = nextStartedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The platform chooser carries the real ACTION_SEND_MULTIPLE intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Files go out as content URIs under the app's FileProvider authority, not as file paths;
        // stream 0 is b.jpg, the first cell.
        assertEquals("com.sydanix.mobilecam.fileprovider", streams.get(0).getAuthority());
        assertTrue(streams.get(0).getPath().endsWith("/DCIM/SYDANIX/b.jpg"));
    }

    /** Job 4: the stitcher, on the stand-in for libszstitch, with the settings it reads. */
    @Test
    public void batchStitchPutsThePanoramaOfTheChosenOriginalsInTheAlbum() throws Exception {
        // Each of the four originals of shot 20240101_120000 gets its own colour, so each can be
        // found again in its quarter of the panorama.
        int[] lenses = {0xC80000, 0x00C800, 0x0000C8, 0xC8C800};
        for (int i = 0; i < 4; i++) {
            photo("20240101_120000_" + i + ".jpg", lenses[i], 60);
        }
        // note.jpg has 120, the oldest, so it is cell 4, after the four originals in cells 0 to 3.
        photo("note.jpg", 0x808080, 120);
        // The settings go in before open: a 400x200 output, the SYDANIX logo at size 36, and
        // enhancement off so that the lens colours can be compared.
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_WIDTH, 400);
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_HEIGHT, 200);
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_LOGO, StitchUtils.LogoType.SYDANIX.ordinal());
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_LOGO_SIZE, 36);
        SPUtils.getInstance().put(SPKey.USE_IMAGE_ENHANCEMENT, false);
        LocalMultiPbActivity album = open();

        longPress(album, 4);   // note.jpg, no original: nothing to stitch
        album.stitchBatch.performClick();
        assertEquals("所选文件中没有可拼接的原片", ShadowToast.getTextOfLatestToast());
        // Taps add cells 0 to 3 to note.jpg, which the long press already chose, so the batch
        // holds five files but only one shot.
        for (int i = 0; i < 4; i++) {
            tap(album, i);
        }
        album.stitchBatch.performClick();
        // The grid grows from five files to six when the panorama is added.
        until(30000, () -> names(album).size() >= 6);

        // One made and none failed: note.jpg is passed over rather than counted as a failure.
        assertEquals("拼接完成1张，失败0张", ShadowToast.getTextOfLatestToast());
        String name = names(album).get(0);
        // The panorama is named after its shot plus ten digits, and as the newest file it is cell
        // 0.
        assertTrue(name, name.matches("20240101_120000_\\d{10}\\.jpg"));
        File pano = new File(Album.folder(), name);
        assertEquals(400, javax.imageio.ImageIO.read(pano).getWidth());
        assertEquals(200, javax.imageio.ImageIO.read(pano).getHeight());
        for (int i = 0; i < 4; i++) {   // each lens in its share of the width
            // x runs over 50, 150, 250 and 350, the middle of each 100-wide quarter of the 400
            // width; y 50 lies well above the logo row checked below.
            assertNear(new Color(lenses[i]), pixel(pano, 50 + 100 * i, 50));
        }
        assertNear(new Color(0x1E88E5), pixel(pano, 200, 180));   // the SYDANIX logo over the bottom 36 degrees
        assertEquals(View.GONE, album.multiPbEditLayout.getVisibility());
    }

    @Test
    public void aShotThatFailsToStitchGetsNoPanoramaOfTheShotBefore() throws Exception {
        // Two shots of four originals each: 120000 at 60 and 130000 at 30, so the 130000 originals
        // list first.
        for (int i = 0; i < 4; i++) {
            photo("20240101_120000_" + i + ".jpg", 0x808080, 60);
            photo("20240101_130000_" + i + ".jpg", 0x808080, 30);
        }
        Files.write(new File(Album.folder(), "20240101_130000_2.jpg").toPath(), new byte[0]);   // its download broke off
        // All eight originals are chosen; the emptied 20240101_130000_2.jpg makes that shot fail.
        LocalMultiPbActivity album = stitchFirst(8);
        // This waits on the toast rather than the grid size, since a failed shot adds no file;
        // String.valueOf turns a missing toast into "null", so startsWith never meets null.
        until(30000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("拼接完成"));

        assertEquals("拼接完成1张，失败1张", ShadowToast.getTextOfLatestToast());
        // Eight originals plus one panorama make nine, and the one new file belongs to shot
        // 120000.
        assertEquals(9, names(album).size());
        assertTrue(names(album).get(0), names(album).get(0).matches("20240101_120000_\\d{10}\\.jpg"));
    }

    /** Originals whose EXIF MakerNote is short, as other cameras write it, and no camera linked. */
    @Test
    public void originalsWithAShortMakerNoteAreStitched() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Each MakerNote is replaced before the album opens, so the stitcher sees only the
            // short text.
            shortMakerNote(photo("20240101_120000_" + i + ".jpg", 0x808080, 60));
        }
        // A second shot of one original, the newest and so cell 0; with five chosen, the toast
        // counts two panoramas.
        shortMakerNote(photo("20240101_130000_0.jpg", 0x646464, 0));
        LocalMultiPbActivity album = stitchFirst(5);
        // Five originals plus two panoramas make seven.
        until(30000, () -> names(album).size() >= 7);

        assertEquals("拼接完成2张，失败0张", ShadowToast.getTextOfLatestToast());
    }

    /** Selects the album's first count cells and batch-stitches them at 400x200, without enhancement. */
    private LocalMultiPbActivity stitchFirst(int count) {
        // Same size and enhancement settings as the batch test, but no logo values; the caller
        // then waits on the grid or the toast itself.
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_WIDTH, 400);
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_HEIGHT, 200);
        SPUtils.getInstance().put(SPKey.USE_IMAGE_ENHANCEMENT, false);
        LocalMultiPbActivity album = open();
        // The long press chooses cell 0 and enters select mode; taps then add cells 1 to count -
        // 1, so a count of 0 or 1 still chooses cell 0.
        longPress(album, 0);
        for (int i = 1; i < count; i++) {
            tap(album, i);
        }
        album.stitchBatch.performClick();
        return album;
    }

    private static void shortMakerNote(File photo) throws IOException {
        // The MakerNote becomes a plain text string, and saveAttributes writes it back into the
        // file in place.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, "no calibration here");
        exif.saveAttributes();
    }

    @Test
    public void aSingleOriginalIsStitchedAloneAndEnhancedWithOpenCv() throws Exception {
        photo("20240101_130000_0.jpg", 0x646464, 0);
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_WIDTH, 400);   // one photo: always 6144x3072
        LocalMultiPbActivity album = open();
        longPress(album, 0);
        album.stitchBatch.performClick();
        until(30000, () -> names(album).size() >= 2);

        File pano = new File(Album.folder(), names(album).get(0));
        // A lone original keeps its own name, _0 included, before the ten digits, unlike the
        // shot-only name that a batch of four gives.
        assertTrue(pano.getName(), pano.getName().matches("20240101_130000_0_\\d{10}\\.jpg"));
        assertEquals(6144, javax.imageio.ImageIO.read(pano).getWidth());
        assertNear(new Color(120, 120, 120), pixel(pano, 3000, 1000));   // 1.1 x 100 + 10
    }
}
