/*
 * Drives the camera's album screen under Robolectric, with a camera switched on whose card files
 * live in a temporary folder. One test lists the card's files, then downloads a selection to the
 * phone's album and deletes a file on the card. Another checks that a download fails when the
 * camera stops first. A third downloads a four-lens shot through the preview's album button and
 * stitches one panorama from it. The last two check an HDR prompt whose choice persists in
 * SPUtils, and a remark saved in MMKV that shows on the picker's grid cell.
 */
package com.lannotix.mobilecam.ui.activity;

import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_PHOTO;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_VIDEO;
import static com.sydanix.mobilecam.Album.assertNear;
import static com.sydanix.mobilecam.Album.names;
import static com.sydanix.mobilecam.Album.pixel;
import static com.sydanix.mobilecam.Album.touch;
import static com.sydanix.mobilecam.Cameras.cameraAlbum;
import static com.sydanix.mobilecam.Cameras.openCameraAlbum;
import static com.sydanix.mobilecam.Cameras.openPreview;
import static com.sydanix.mobilecam.Cameras.switchOn;
import static com.sydanix.mobilecam.Phone.until;
import static com.sydanix.mobilecam.Phone.idle;
import static com.sydanix.mobilecam.Phone.nextStartedIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.lanlevan.szStitch.StitchUtils;
import com.lannotix.mobilecam.Presenter.RemoteMultiPbPresenter;
import com.lannotix.mobilecam.utils.GlideEngine;
import com.lannotix.mobilecam.utils.SPKey;
import com.sydanix.mobilecam.Album;
import com.sydanix.mobilecam.Cameras;
import com.sydanix.mobilecam.R;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.camera.StandInCamera;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 9: the camera's album, from home's album tab and the preview's album button on the camera's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMultiPbActivityTest {
    /**
     * Each test gets a fresh folder. switchOn is given its root, and the tests read and write
     * DCIM/100MEDIA under it to see what the camera holds.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * Runs after every test, so a camera switched on in one test is not left running into the
     * next.
     */
    @After
    public void switchOff() throws IOException {
        Cameras.switchOff();
    }

    /**
     * rv_files is the grid of camera files that touch and names address by adapter position.
     */
    private static RecyclerView grid(RemoteMultiPbActivity album) {
        return album.findViewById(R.id.rv_files);
    }

    /**
     * Idles 500 ms first so that a popup opened by a posted step has appeared. It returns null
     * both when no popup was ever shown and when the latest one is already dismissed, and the
     * no-tip check relies on that.
     */
    private static PopupWindow popup() {
        idle(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /**
     * Creates DCIM/100MEDIA on demand, since a fresh folder lacks it. It writes the bytes,
     * replacing any file of that name, and returns the file so a later check can see it deleted.
     */
    private File onCard(String name, byte... bytes) throws IOException {
        File file = new File(card.getRoot(), "DCIM/100MEDIA/" + name);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), bytes).toFile();
    }

    @Test
    public void listsTheCamerasFilesDownloadsTheChosenToThePhoneAndDeletesOnTheCamera() throws IOException {
        // After capture the album waits for 5 items: the captured shot's files plus the one video
        // written below. The other tests wait for 4 after a capture alone.
        switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO).capture();
        // The call with no arguments is the sorted-listing overload, not the file writer.
        List<String> shot = onCard();
        File video = onCard("20240101_120000_0001.MP4", (byte) 0, (byte) 0, (byte) 0, (byte) 24);
        RemoteMultiPbActivity album = openCameraAlbum(5);
        List<String> names = new ArrayList<>(shot);
        names.add(video.getName());
        // The grid is expected to list the shot's files in name order, with the video last at
        // position 4.
        assertEquals(names, names(grid(album)));

        touch(grid(album), 0, 700);   // a long press selects, a tap adds
        touch(grid(album), 4, 0);
        // The counter reads "2 items selected": the first shot file at position 0 and the video at
        // position 4.
        assertEquals("已选择2项", ((TextView) album.findViewById(R.id.info_selected_num)).getText().toString());
        album.findViewById(R.id.action_download).performClick();
        // The toast says 2 files were saved to the phone album. The byte comparison then proves
        // the first shot file came down unchanged.
        until(() -> ShadowToast.showedToast("2个文件已存入手机相册"));
        assertArrayEquals(Files.readAllBytes(new File(card.getRoot(), "DCIM/100MEDIA/" + shot.get(0)).toPath()),
                Files.readAllBytes(new File(Album.folder(), shot.get(0)).toPath()));
        // The edit bar is gone, so finishing the download also ends selection mode.
        assertEquals(View.GONE, album.findViewById(R.id.edit_layout).getVisibility());

        // A fresh long press on the video starts a new selection holding only that file.
        touch(grid(album), 4, 700);
        album.findViewById(R.id.action_delete).performClick();
        // Delete asks first. Its popup lists the files about to go in its own rv_file list.
        PopupWindow confirm = popup();
        RecyclerView listed = confirm.getContentView().findViewById(R.id.rv_file);
        assertEquals(List.of(video.getName()), names(listed));
        confirm.getContentView().findViewById(R.id.tv_sure).performClick();
        // The grid drops from 5 to 4 once the camera reports the delete, and the file is gone from
        // the card.
        until(() -> grid(album).getAdapter().getItemCount() == 4);
        assertFalse(video.exists());

        // off the camera's Wi-Fi, home's album tab shows what came down
        shadowOf(album.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Clearing the active network makes Album.open land in the phone's album rather than the
        // camera's.
        LocalMultiPbActivity local = Album.open();
        assertEquals(1, Album.grid(local).getAdapter().getItemCount());   // the photo; the video in its tab
    }

    @Test
    public void aCameraGoneBeforeTheDownloadIsToldOf() throws IOException {
        // The camera handle is kept so the camera can be stopped after the album has loaded.
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        camera.capture();
        RemoteMultiPbActivity album = openCameraAlbum(4);
        touch(grid(album), 0, 700);
        // The camera stops between selecting and downloading, so the download itself fails. The
        // test then expects the "download failed" toast and an empty phone album folder.
        camera.stop();
        album.findViewById(R.id.action_download).performClick();
        until(() -> ShadowToast.showedToast("下载失败"));
        assertEquals(0, Album.folder().list().length);
    }

    @Test
    public void aShotDownloadedThroughThePreviewsAlbumButtonStitchesWithTheCamerasCalibration() throws IOException {
        // zd.info on the card carries the calibration. The check further on that the "calibration
        // parameters empty" toast never showed depends on this file being read.
        Files.write(new File(card.getRoot(), "zd.info").toPath(), "zd:  A:_4000_3000".getBytes());
        // These settings are stored before the camera is switched on: isAutoDown off, a 400 by 200
        // stitch size and image enhancement off. The pixel positions below assume that size.
        SPUtils.getInstance().put("isAutoDown", false);
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_WIDTH, 400);
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_HEIGHT, 200);
        SPUtils.getInstance().put(SPKey.USE_IMAGE_ENHANCEMENT, false);
        switchOn(card.getRoot(), "A6P", MODE_PHOTO, MODE_VIDEO);
        PreviewActivityV2 preview = openPreview().get();
        preview.findViewById(R.id.doCapture).performClick();
        preview.findViewById(R.id.multi_pb).performClick();
        // The preview's album button starts the album by intent. cameraAlbum builds the activity
        // from that intent and waits for 4 items.
        RemoteMultiPbActivity album = cameraAlbum(nextStartedIntent(), 4);
        // The first name ends "_0.JPG", and cutting that to "_" leaves the panorama's prefix. For
        // example, "X_0.JPG" becomes "X_", which is matched as "X_" plus ten digits plus ".jpg".
        String shot = names(grid(album)).get(0).replace("_0.JPG", "_");

        // action_select enters selection mode without a long press, so plain taps on positions 0
        // to 3 pick all four files.
        album.findViewById(R.id.action_select).performClick();
        for (int i = 0; i < 4; i++) {
            touch(grid(album), i, 0);
        }
        album.findViewById(R.id.action_download).performClick();
        // Five files come down: the four lens files plus the one stitched panorama.
        until(() -> ShadowToast.showedToast("5个文件已存入手机相册"));
        assertFalse(ShadowToast.showedToast("标定参数为空！"));
        File[] panoramas = Album.folder().listFiles((dir, name) -> name.matches(shot + "\\d{10}\\.jpg"));
        assertEquals(1, panoramas.length);
        // The expected colours are one per lens, left to right. With a width of 400 each lens
        // fills 100 px, so x = 50 + 100·i samples each quarter's centre (50, 150, 250, 350) at
        // mid-height y = 100.
        int[] lenses = {0xC80000, 0x00C800, 0x0000C8, 0xC8C800};
        for (int i = 0; i < 4; i++) {   // each lens in its share of the width
            assertNear(new Color(lenses[i]), pixel(panoramas[0], 50 + 100 * i, 100));
        }
    }

    @Test
    public void anHdrSetOnTheCameraIsAskedAboutAndTheChoiceKept() throws IOException {
        // Writes 12 files, lenses 0 to 3 at exposures A to C (for example
        // "20240101_120000_0A.JPG"). With PANO.JPG that makes the 13 items the album waits for.
        for (int lens = 0; lens < 4; lens++) {
            for (char exposure : new char[]{'A', 'B', 'C'}) {
                onCard("20240101_120000_" + lens + exposure + ".JPG", (byte) 1);
            }
        }
        onCard("PANO.JPG", (byte) 1);   // a name of no set
        switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        openCameraAlbum(13);
        // Opening an album that holds such a set shows the HDR prompt.
        PopupWindow prompt = popup();
        ImageView merge = prompt.getContentView().findViewById(R.id.iv_select);
        assertFalse(merge.isActivated());   // HDR is off (hdr_data_v2 0)
        // Clicking the selector turns merging on, and the sure button then stores 1 under
        // hdr_data_v2.
        merge.performClick();
        prompt.getContentView().findViewById(R.id.tv_sure).performClick();
        assertEquals(1, SPUtils.getInstance().getInt("hdr_data_v2"));

        // On the second open the prompt appears again, and its selector reflects the stored 1.
        openCameraAlbum(13);
        prompt = popup();
        assertTrue(((ImageView) prompt.getContentView().findViewById(R.id.iv_select)).isActivated());
        // The no-tip button keeps the stored choice and sets HDR_NO_TIP, so the third open shows
        // no prompt.
        prompt.getContentView().findViewById(R.id.tv_cancel_no_tip).performClick();
        assertEquals(1, SPUtils.getInstance().getInt("hdr_data_v2"));
        assertTrue(SPUtils.getInstance().getBoolean(RemoteMultiPbPresenter.HDR_NO_TIP));
        openCameraAlbum(13);
        assertEquals(null, popup());
    }

    @Test
    public void aRemarkOfAShotShowsOnItsPhotosInThePicker() throws IOException {
        switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO).capture();
        RemoteMultiPbActivity album = openCameraAlbum(4);
        // A plain tap outside selection mode opens the remark picker, whose views are looked up in
        // the album's own window.
        touch(grid(album), 2, 0);
        idle(500);
        View dialog = album.getWindow().getDecorView();
        RecyclerView chips = dialog.findViewById(R.id.rv);
        chips.getLayoutManager().findViewByPosition(2).performClick();   // 客厅
        // Choosing a chip fills etRemark with the chip's text.
        assertEquals("客厅", ((EditText) dialog.findViewById(R.id.etRemark)).getText().toString());
        dialog.findViewById(R.id.tvFinish).performClick();
        // The remark key is "remark_name_" plus the first 15 characters of the shot's first file
        // name. A name beginning "20240101_120000" gives "remark_name_20240101_120000".
        String group = onCard().get(0).substring(0, 15);
        assertEquals("客厅", MMKV.defaultMMKV().getString("remark_name_" + group, null));

        // A picker grid cell is inflated and loaded with a path whose name starts with the same
        // 15-character group. The test expects the saved remark to show in that cell's
        // tv_media_remark.
        View cell = LayoutInflater.from(album).inflate(R.layout.ps_custom_item_grid_image, null);
        GlideEngine.createGlideEngine().loadGridImage(album, new File(Album.folder(), group + "_1700000000.jpg").getPath(), cell.findViewById(R.id.ivPicture));
        TextView label = cell.findViewById(R.id.tv_media_remark);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("客厅", label.getText().toString());
        // The tap never entered selection mode, so the edit bar is not visible.
        assertNotEquals(View.VISIBLE, album.findViewById(R.id.edit_layout).getVisibility());
    }

    /** The names of the files on the camera's card, in order. */
    private List<String> onCard() {
        // File.list gives no order, so the names are sorted to match the grid's order before the
        // list is returned.
        String[] names = new File(card.getRoot(), "DCIM/100MEDIA").list();
        Arrays.sort(names);
        return List.of(names);
    }
}
