/*
 * Drives PreviewActivityV2 against a camera that Cameras.switchOn starts on a temporary folder
 * used as its card, with the modes it offers; openPreview returns the activity's controller. Tests
 * act through the preview's views, popups, setting list and dialogs. They check both the views and
 * the camera's own state through camera.get, isStreaming, isRecording or the files written to the
 * card folder. until polls for results that arrive later, and idle lets a set amount of time pass.
 * The @After method switches the camera off after every test.
 */
package com.lannotix.mobilecam.ui.activity;

import static com.evsalor.pancam.customer.type.ICatchCamProperty.*;
import static com.sydanix.mobilecam.Cameras.openPreview;
import static com.sydanix.mobilecam.Cameras.switchOn;
import static com.sydanix.mobilecam.Phone.until;
import static com.sydanix.mobilecam.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.lanlevan.szStitch.StitchUtils;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.utils.SPKey;
import com.lannotix.mobilecam.ui.adapter.SettingListAdapter;
import com.player.natives.ShadowPanoPlayer;
import com.player.panoplayer.enitity.PanoViewMode;
import com.sydanix.mobilecam.Album;
import com.sydanix.mobilecam.Cameras;
import com.sydanix.mobilecam.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.camera.StandInCamera;

/** Job 8: the Wi-Fi camera's live preview, reached from home's shot tab on the camera's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityV2Test {
    /**
     * A fresh folder for each test serves as the camera's card; the rule deletes it after the
     * test, so files written there never reach the next one.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * Runs after every test, passed or failed, so no camera is left running into the next.
     */
    @After
    public void switchOff() throws IOException {
        Cameras.switchOff();
    }

    /**
     * Reads a view's text as a String; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(PreviewActivityV2 preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    /**
     * Resource id that the view's background drawable was created from, read through Robolectric's
     * drawable shadow, which lets status icons be compared with R.drawable ids.
     */
    private static int icon(PreviewActivityV2 preview, int id) {
        return shadowOf(preview.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void linksAndPlaysTheCamerasLiveStream() throws IOException {
        // zd.info is put on the card before the camera starts; the presenter's copy must later
        // hold the same bytes.
        Files.write(new File(card.getRoot(), "zd.info").toPath(), "zd:  A:_4000_3000".getBytes());
        // A6P is the name that the preview must report for the current camera.
        StandInCamera camera = switchOn(card.getRoot(), "A6P", MODE_PHOTO, MODE_VIDEO, MODE_TIMELAPSE);
        PreviewActivityV2 preview = openPreview().get();

        assertEquals("A6P", CameraManager.getInstance().getCurCamera().getCameraFixedInfo().getCameraName());
        assertTrue(camera.isStreaming());
        PanoPlayerSurfaceView view = preview.findViewById(R.id.preview);
        // The player is given the camera's RTSP stream on the local address; only the URL's start
        // is fixed, not the query after it.
        assertTrue(view.getRender().getCurrentPanoData().nodeImage.urls[0].startsWith("rtsp://127.0.0.1:554/H264?"));
        assertEquals(View.GONE, preview.findViewById(R.id.not_support_preview_txv).getVisibility());
        // until keeps polling until the presenter's zdInfoFile is set and returns it, since the
        // copy ends after the activity is up.
        File zdInfo = until(() -> preview.remoteMultiPbPresenter.zdInfoFile);
        assertEquals("zd:  A:_4000_3000", new String(Files.readAllBytes(zdInfo.toPath())));
    }

    /** Job 9's auto-download too: with the setting "自动下载照片" on, the shot comes to the phone stitched. */
    @Test
    public void captureTakesAPhotoAndCopiesItToThePhone() throws IOException {
        // A 400x200 output, enhancement off, and isAutoDown off at first, so the first shot stays
        // on the card.
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_WIDTH, 400);
        SPUtils.getInstance(StitchUtils.SP).put(StitchUtils.KEY_HEIGHT, 200);
        SPUtils.getInstance().put(SPKey.USE_IMAGE_ENHANCEMENT, false);
        SPUtils.getInstance().put("isAutoDown", false);
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        PreviewActivityV2 preview = openPreview().get();
        // The counter falls by one per shot: 999 before, 998 after.
        assertEquals("999", text(preview, R.id.remain_capture_count_text));
        assertEquals("6080x3040", text(preview, R.id.image_size_txv));
        File album = Album.folder();

        preview.findViewById(R.id.doCapture).performClick();   // auto-download off
        assertEquals("998", text(preview, R.id.remain_capture_count_text));
        File[] photos = new File(card.getRoot(), "DCIM/100MEDIA").listFiles();
        assertEquals(4, photos.length);   // one from each lens
        // After 1000 of idle, the album is still empty, because nothing is copied while the
        // setting is off.
        idle(1000);
        assertEquals(0, album.list().length);

        // Turned on between the two shots; as before other repeated taps in this class, 600 of
        // idle time passes before the next click.
        SPUtils.getInstance().put("isAutoDown", true);
        idle(600);
        preview.findViewById(R.id.doCapture).performClick();
        // The panorama's thumbnail appearing marks the end of download and stitch, so the folder
        // is read only after it.
        until(() -> preview.findViewById(R.id.auto_download_imageView).getVisibility() == View.VISIBLE);
        String[] saved = album.list();
        assertEquals(5, saved.length);   // the four originals and their panorama, which shows
        // The panorama's name is date, time and ten digits with no lens index, which sets it apart
        // from the four originals.
        assertEquals(1, album.list((dir, name) -> name.matches("\\d{8}_\\d{6}_\\d{10}\\.jpg")).length);
        // The shown picture is the panorama itself, 400 wide as set above.
        assertEquals(400, ((ImageView) preview.findViewById(R.id.auto_download_imageView)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void statusIconsFollowTheCameraAndTheWifi() throws IOException {
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        PreviewActivityV2 preview = openPreview().get();
        // The status icons start from the camera's defaults: battery_3, automatic white balance,
        // and the burst icon hidden.
        assertEquals(R.drawable.battery_3, icon(preview, R.id.battery_status));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.battery_status).getVisibility());
        assertEquals(R.drawable.wb_auto, icon(preview, R.id.wb_status));
        assertEquals(View.GONE, preview.findViewById(R.id.burst_status).getVisibility());

        // At battery 5 the icon turns to battery_0 and the low-battery toast shows; both come
        // later, hence until.
        camera.setBattery(5);
        until(() -> icon(preview, R.id.battery_status) == R.drawable.battery_0);
        until(() -> ShadowToast.showedToast("相机电量低"));

        WifiManager wifi = preview.getApplicationContext().getSystemService(WifiManager.class);
        // The shadow's RSSI is set to -50 and the broadcast is sent by hand, then idle(0) delivers
        // it; the Wi-Fi icon must then be wifi_3.
        shadowOf(wifi.getConnectionInfo()).setRssi(-50);
        preview.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        idle(0);
        assertEquals(R.drawable.wifi_3, icon(preview, R.id.wifi_status));
    }

    /**
     * Returns the latest popup window Robolectric recorded after the mode button's click, letting
     * 600 of idle time pass first since any earlier tap.
     */
    private static PopupWindow modePopup(PreviewActivityV2 preview) {
        idle(600);
        preview.findViewById(R.id.pv_mode).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void modePopupSwitchesPhotoVideoAndTimeLapse() throws IOException {
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO, MODE_TIMELAPSE);
        PreviewActivityV2 preview = openPreview().get();
        PopupWindow popup = modePopup(preview);
        assertTrue(popup.isShowing());
        // The first mode passed to switchOn is the camera's current one, so with MODE_PHOTO first
        // the capture radio is checked.
        assertTrue(((RadioButton) popup.getContentView().findViewById(R.id.capture_radio)).isChecked());

        // Choosing video sets the camera's CAMERA_MODE and closes the popup; it also swaps the
        // mode and shutter icons, the size and time readouts and the photo size row to video's.
        popup.getContentView().findViewById(R.id.video_radio).performClick();
        assertEquals(String.valueOf(MODE_VIDEO), camera.get(CAMERA_MODE));
        assertFalse(popup.isShowing());
        assertEquals(R.drawable.mode_video, icon(preview, R.id.pv_mode));
        assertEquals(R.drawable.capture_video, icon(preview, R.id.doCapture));
        assertEquals("3840x1920 30fps", text(preview, R.id.video_size_txv));
        assertEquals("02:00:00", text(preview, R.id.remain_recording_time_text));
        assertEquals(View.GONE, preview.findViewById(R.id.image_size_layout).getVisibility());

        popup = modePopup(preview);
        // Offered because this camera was switched on with MODE_TIMELAPSE.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.timeLapse_radio).getVisibility());
        popup.getContentView().findViewById(R.id.timeLapse_radio).performClick();
        assertEquals(String.valueOf(MODE_TIMELAPSE), camera.get(CAMERA_MODE));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.timelapse_mode).getVisibility());
    }

    @Test
    public void aCameraWithoutTimeLapseOffersNone() throws IOException {
        // Switched on without MODE_TIMELAPSE, so the popup's time-lapse radio is GONE.
        switchOn(card.getRoot(), "A3S", MODE_PHOTO, MODE_VIDEO);
        PreviewActivityV2 preview = openPreview().get();
        assertEquals(View.GONE, modePopup(preview).getContentView().findViewById(R.id.timeLapse_radio).getVisibility());
    }

    @Test
    public void recordingRunsFromStartToStop() throws IOException {
        // MODE_VIDEO listed first makes video the current mode, so the shutter starts a recording.
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_VIDEO, MODE_PHOTO);
        PreviewActivityV2 preview = openPreview().get();
        preview.findViewById(R.id.doCapture).performClick();
        assertTrue(camera.isRecording());
        assertEquals(R.drawable.capture_stop, icon(preview, R.id.doCapture));
        // The mode button is hidden while the camera records.
        assertEquals(View.GONE, preview.findViewById(R.id.pv_mode).getVisibility());
        // Two steps of 1000 read as 00:00:02 on the recording timer.
        idle(1000);
        idle(1000);
        assertEquals("00:00:02", text(preview, R.id.recording_time));

        preview.findViewById(R.id.doCapture).performClick();
        assertFalse(camera.isRecording());
        assertEquals(View.GONE, preview.findViewById(R.id.recording_time).getVisibility());
        // Stopping leaves the clip on the card as an .MP4 in DCIM/100MEDIA.
        assertTrue(new File(card.getRoot(), "DCIM/100MEDIA").listFiles()[0].getName().endsWith(".MP4"));
    }

    @Test
    public void settingsListShowsTheCamerasSettingsAndChangesThem() throws IOException {
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        PreviewActivityV2 preview = openPreview().get();
        // The setting button shows the setup menu in place; this camera lists three settings, with
        // white balance at row 2 and burst at row 1.
        preview.findViewById(R.id.pv_setting).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.setupMainMenu).getVisibility());
        ListView list = preview.findViewById(R.id.setup_menu_listView);
        SettingListAdapter.SettingMenu whiteBalance = (SettingListAdapter.SettingMenu) list.getAdapter().getItem(2);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("白平衡", whiteBalance.name);
        assertEquals("自动", whiteBalance.value);

        // Row 2 opens a choice dialog; choice 1 sets WHITE_BALANCE to 2 on the camera, and the
        // row's value and the status icon follow it.
        shadowOf(list).performItemClick(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("2", camera.get(WHITE_BALANCE));
        assertEquals("日光", ((SettingListAdapter.SettingMenu) list.getAdapter().getItem(2)).value);
        assertEquals(R.drawable.wb_daylight, icon(preview, R.id.wb_status));

        // After 600 of idle, choice 2 of the burst row sets BURST_NUMBER to 5 and shows the burst
        // icon that was hidden at the start.
        idle(600);
        shadowOf(list).performItemClick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("5", camera.get(BURST_NUMBER));
        assertEquals(R.drawable.burst_5, icon(preview, R.id.burst_status));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.burst_status).getVisibility());
    }

    @Test
    public void zoomButtonsAndBarZoomTheCameraWithinItsRange() throws IOException {
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        PreviewActivityV2 preview = openPreview().get();
        ViewGroup zoom = preview.findViewById(R.id.zoom_view);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // Child 2 zooms in and child 3 shows the level: DIGITAL_ZOOM 15 reads as 1.5x. Child 0
        // zooms out, and two taps from 15 end at 10 and go no lower.
        zoom.getChildAt(2).performClick();
        assertEquals("15", camera.get(DIGITAL_ZOOM));
        assertEquals("1.5x", ((TextView) zoom.getChildAt(3)).getText().toString());
        idle(600);
        zoom.getChildAt(0).performClick();
        idle(600);
        zoom.getChildAt(0).performClick();
        assertEquals("10", camera.get(DIGITAL_ZOOM));

        // Child 1 is the bar; its listener's onStopTrackingTouch is called by hand, as a lifted
        // finger would, and progress 20 reads back as DIGITAL_ZOOM 30.
        SeekBar bar = (SeekBar) zoom.getChildAt(1);
        bar.setProgress(20);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("30", camera.get(DIGITAL_ZOOM));
    }

    @Test
    public void panoramaTypeButtonTurnsTheLiveView() throws IOException {
        switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        PreviewActivityV2 preview = openPreview().get();
        // The button starts on the default icon; one click puts the player, read through its
        // shadow, in LITTLEPLANET mode and the icon on pano_planet.
        assertEquals(R.drawable.pano_default, shadowOf(((ImageView) preview.findViewById(R.id.panorama_type_btn)).getDrawable()).getCreatedFromResId());
        preview.findViewById(R.id.panorama_type_btn).performClick();
        PanoPlayerSurfaceView view = preview.findViewById(R.id.preview);
        assertEquals(PanoViewMode.LITTLEPLANET.mViewMode, ((ShadowPanoPlayer) Shadow.extract(view.getRender())).getViewMode());
        assertEquals(R.drawable.pano_planet, shadowOf(((ImageView) preview.findViewById(R.id.panorama_type_btn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backWaitsForTheCameraThenDisconnectsAndLeaves() throws IOException {
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        ActivityController<PreviewActivityV2> controller = openPreview();
        PreviewActivityV2 preview = controller.get();
        // Back is sent straight to onKeyDown; it shows a dialog and does not finish at once, and
        // only after 5000 of idle is the activity finishing with the dialog closed.
        preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(preview.isFinishing());
        idle(5000);
        assertTrue(preview.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Pause, stop and destroy run the teardown, after which no camera is current and the
        // stream has ended.
        controller.pause().stop().destroy();
        assertNull(CameraManager.getInstance().getCurCamera());
        assertFalse(camera.isStreaming());
    }

    @Test
    public void cardEventsAreToldToTheUser() throws IOException {
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        PreviewActivityV2 preview = openPreview().get();
        // After setRemaining(0, 0) the capture fails with a toast at once; the card-full toast
        // comes later, so until waits for it.
        camera.setRemaining(0, 0);
        preview.findViewById(R.id.doCapture).performClick();
        assertTrue(ShadowToast.showedToast("相机未能拍摄"));
        until(() -> ShadowToast.showedToast("相机存储卡已满"));
        // Taking out the card is reported later by its own toast.
        camera.takeOutCard();
        until(() -> ShadowToast.showedToast("相机存储卡已拔出"));
    }

    @Test
    public void aLostLinkIsToldAndLeavesThePreview() throws IOException {
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        PreviewActivityV2 preview = openPreview().get();
        // Stopping the camera cuts the link; until returns null until the latest dialog is an
        // AlertDialog, and its message must be camera_disconnected.
        camera.stop();
        AlertDialog dialog = until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals(preview.getString(R.string.camera_disconnected), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button, then idle(0) for the queued work, leaves the preview finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(preview.isFinishing());
    }
}
