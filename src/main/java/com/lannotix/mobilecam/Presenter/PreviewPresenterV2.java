/*
 * Drives the live-preview screen through the PreviewView interface, using the camera that
 * CameraManager holds when the presenter is built. CameraStreaming starts the camera's stream, and
 * the nested PanoramaPreviewPlayback plays it once it has both a URL and a player, in whichever
 * order the two arrive. Mode, settings and zoom are written to the camera through CameraProperties
 * and then shown again from what the camera reports. curMode, recording and zoomRange are the
 * state the other methods check. Camera events and the recording clock reach the view on the main
 * looper through post, which stops delivering once removeActivity has run.
 */
package com.lannotix.mobilecam.Presenter;

import static com.evsalor.pancam.customer.type.ICatchCamProperty.BATTERY_LEVEL;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.BURST_NUMBER;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.CAMERA_MODE;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.DATE_TIME;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.DIGITAL_ZOOM;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.IMAGE_SIZE;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.REMAIN_PHOTOS;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.REMAIN_RECORDING_SECONDS;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.TIMELAPSE_INTERVAL;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.VIDEO_SIZE;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.WHITE_BALANCE;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.type.ICatchCamProperty;
import com.evsalor.pancam.customer.type.ICatchGLEventID;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.MyCamera.CameraProperties;
import com.lannotix.mobilecam.MyCamera.CameraStreaming;
import com.lannotix.mobilecam.MyCamera.MyCamera;
import com.lannotix.mobilecam.ui.ExtendComponent.MyToast;
import com.lannotix.mobilecam.ui.Interface.PreviewView;
import com.lannotix.mobilecam.ui.adapter.SettingListAdapter;
import com.lannotix.mobilecam.ui.adapter.SettingListAdapter.SettingMenu;
import com.lannotix.mobilecam.ui.appdialog.AppDialog;
import com.lannotix.mobilecam.utils.TimeUtil;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoDeviceId;
import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoNodeView;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerOptionType;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;
import com.sydanix.mobilecam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The live preview's logic (PreviewActivityV2): the camera's stream in the panorama player, photos
 * and recordings in the camera's modes, its settings, zoom and status icons, and the end of the
 * link.
 */
public class PreviewPresenterV2 {
    /** Modes of the mode popup. */
    public static final int MODE_PHOTO = 4097;
    public static final int MODE_VIDEO = 4098;
    public static final int MODE_TIMELAPSE = 4099;
    /** Tenths of zoom per tap of zoom in or out. */
    private static final int ZOOM_STEP = 5;
    /**
     * Runs parallel to PANORAMA_TYPE_ICONS; panoramaType indexes both and cycles through their
     * three entries.
     */
    private static final PanoViewMode[] PANORAMA_TYPES = {PanoViewMode.DEF, PanoViewMode.LITTLEPLANET, PanoViewMode.FISHEYE};
    private static final int[] PANORAMA_TYPE_ICONS = {R.drawable.pano_default, R.drawable.pano_planet, R.drawable.pano_fisheye};
    /**
     * Four icons each; showBattery and showWifi pick an index from 0 to 3.
     */
    private static final int[] BATTERY_ICONS = {R.drawable.battery_0, R.drawable.battery_1, R.drawable.battery_2, R.drawable.battery_3};
    private static final int[] WIFI_ICONS = {R.drawable.wifi_0, R.drawable.wifi_1, R.drawable.wifi_2, R.drawable.wifi_3};
    /** By white balance value, 1 to 5. */
    private static final int[] WB_ICONS = {R.drawable.wb_auto, R.drawable.wb_daylight, R.drawable.wb_cloudy, R.drawable.wb_fluorescent, R.drawable.wb_incandescent};

    /**
     * Keeps the stream URL and view mode until initSurface supplies the player.
     */
    public final PanoramaPreviewPlayback panoramaPreviewPlayback = new PanoramaPreviewPlayback();
    public final CameraStreaming cameraStreaming;

    private final Activity activity;
    /**
     * Main-looper handler used by post, the recording tick and removeActivity, so view updates run
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MyCamera camera;
    private final CameraProperties properties;
    private final List<SettingMenu> settingMenus = new ArrayList<>();
    private PreviewView previewView;
    private PanoPlayerSurfaceView surfaceView;
    /**
     * A popup mode constant, not the camera's code; it stays photo until initStatus reads the
     * camera's mode.
     */
    private int curMode = MODE_PHOTO;
    private boolean recording;
    /**
     * Seconds shown by the recording clock; reset to zero at each start and advanced by
     * recordingTick.
     */
    private int recordingSeconds;
    /**
     * Index into PANORAMA_TYPES and PANORAMA_TYPE_ICONS, from 0 to 2.
     */
    private int panoramaType;
    private int drawingWidth;
    /**
     * The finger span when the pinch began; 0 means no pinch is under way, and
     * onSufaceViewTouchMove then ignores moves.
     */
    private float pinchDistance;
    /**
     * The camera zoom in tenths when the pinch began; each move is computed from this starting
     * value, so moves don't add onto one another.
     */
    private int pinchZoom;
    /** The camera's zoom values in tenths, least to most, as initStatus read them for the zoom bar. */
    private List<String> zoomRange = Collections.emptyList();
    /**
     * Set by removeActivity; post then drops anything still queued.
     */
    private boolean destroyed;
    private BroadcastReceiver wifiSSReceiver;

    /**
     * Camera events go through post, so they reach the view on the main looper and stop once the
     * preview is torn down.
     */
    private final ICatchIPancamListener batteryListener = event -> post(() -> showBattery(event.getIntValue1()));
    private final ICatchIPancamListener connectFailureListener = event -> post(this::onConnectFailure);
    /**
     * Runs once a second while recording: it shows the next second and schedules itself again,
     * until stopRecordingTimer or removeActivity removes it.
     */
    private final Runnable recordingTick = new Runnable() {
        @Override
        public void run() {
            previewView.setRecordingTime(formatTime(++recordingSeconds));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * A camera must already be connected: the current camera is read once here, and with none,
     * getCurCamera returns null and this constructor fails.
     */
    public PreviewPresenterV2(Activity activity) {
        this.activity = activity;
        camera = CameraManager.getInstance().getCurCamera();
        properties = camera.getCameraProperties();
        cameraStreaming = camera.getCameraStreaming();
    }

    public void setView(PreviewView previewView) {
        this.previewView = previewView;
    }

    private void post(Runnable runnable) {
        // The runnable is queued rather than run at once, so callers on any thread can use post;
        // the destroyed check happens when it runs.
        handler.post(() -> {
            if (!destroyed) runnable.run();
        });
    }

    /** Sets the camera's clock to the phone's: the camera names its files by it. */
    public void submitAppInfo() {
        properties.setValue(DATE_TIME, TimeUtil.getNowDateTime());
    }

    /** Starts the camera's stream and plays it; says so when the camera does not stream. */
    public void initPreview() {
        // True when the camera was already streaming or the start succeeded; an SDK exception
        // counts as false.
        boolean streaming = cameraStreaming.start();
        previewView.setSupportPreviewTxvVisibility(streaming ? View.GONE : View.VISIBLE);
        // Nothing is stopped first, and playback starts only when the camera streams; otherwise
        // the player stays empty and the notice shows.
        playF4OrF4Pluslive(false, streaming);
    }

    /** The live view in the player: stop ends what it plays, play plays the camera's stream. */
    public void playF4OrF4Pluslive(boolean stop, boolean play) {
        if (stop) panoramaPreviewPlayback.stop();
        // Uses the current panorama type, so a restarted stream keeps the view the user chose.
        if (play) panoramaPreviewPlayback.play(cameraStreaming.getUrl(), PANORAMA_TYPES[panoramaType]);
    }

    /** The player and its view, once the view has its surface; the stream plays from then on. */
    public void initSurface(PanoPlayerImpl panoPlayer, PanoPlayerSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // If initPreview already asked to play, setPlayer starts the stream now, so the two calls
        // can come in either order.
        panoramaPreviewPlayback.setPlayer(panoPlayer);
    }

    /** The live view's size; a pinch across its width zooms the camera across its range. */
    public void setDrawingArea(int width, int height) {
        // The pinch scale divides by this width.
        drawingWidth = width;
    }

    /** After a turn of the phone: the live view takes its parent's new size. */
    public void redrawSurface() {
        setDrawingArea(previewView.getSurfaceViewWidth(), previewView.getSurfaceViewHeight());
        // Before initSurface there is no surface, and only the width is updated.
        if (surfaceView != null) surfaceView.requestLayout();
    }

    /** Shows the camera's state: mode, status icons, sizes and counts, zoom and panorama type. */
    public void initStatus() {
        // getIntValue gives -1 when the camera doesn't report its mode, and previewMode turns
        // that, like any unknown code, into photo.
        curMode = previewMode(properties.getIntValue(CAMERA_MODE));
        previewView.setSlowMotionVisibility(View.GONE);
        previewView.setCarModeVisibility(View.GONE);
        previewView.setDelayCaptureLayoutVisibility(View.GONE);
        // A missing level (-1) shows the emptiest icon.
        showBattery(properties.getIntValue(BATTERY_LEVEL));
        showWifi();
        showModeStatus();
        // Kept for setZoom and the pinch; with fewer than two values the zoom bar is hidden, but
        // the field still holds what the camera sent.
        zoomRange = properties.getSupportedValues(DIGITAL_ZOOM);
        if (zoomRange.size() > 1) {
            // Values are in tenths, so "10" to "40" gives a bar from 1.0 to 4.0.
            previewView.setMinZoomRate(Integer.parseInt(zoomRange.get(0)) / 10f);
            previewView.setMaxZoomRate(Integer.parseInt(zoomRange.get(zoomRange.size() - 1)) / 10f);
            previewView.updateZoomViewProgress(properties.getIntValue(DIGITAL_ZOOM) / 10f);
            previewView.showZoomView();
        } else {
            previewView.hideZoomView();
        }
        previewView.setPanoramaTypeBtnSrc(PANORAMA_TYPE_ICONS[panoramaType]);
        previewView.setPanoramaTypeBtnVisibility(View.VISIBLE);
    }

    private void showBattery(int level) {
        // Thresholds in percent: 75 and up gives icon 3, 50 to 74 gives 2, 20 to 49 gives 1, and
        // anything lower, -1 included, gives 0; for example, a level of 60 shows icon 2.
        previewView.setBatteryIcon(BATTERY_ICONS[level >= 75 ? 3 : level >= 50 ? 2 : level >= 20 ? 1 : 0]);
        previewView.setBatteryStatusVisibility(View.VISIBLE);
    }

    private void showWifi() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // calculateSignalLevel with four levels returns 0 to 3, one level per icon.
        previewView.setWifiIcon(WIFI_ICONS[WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), WIFI_ICONS.length)]);
        previewView.setWifiStatusVisibility(View.VISIBLE);
    }

    /** What follows the mode and the camera's settings: buttons, status icons, size and what is left. */
    private void showModeStatus() {
        boolean photo = curMode == MODE_PHOTO;
        boolean video = curMode == MODE_VIDEO;
        previewView.setPvModeBtnBackgroundResource(photo ? R.drawable.mode_photo : video ? R.drawable.mode_video : R.drawable.mode_timelapse);
        // While recording, the capture button shows stop whatever the mode.
        previewView.setCaptureBtnBackgroundResource(recording ? R.drawable.capture_stop
                : photo ? R.drawable.capture_photo : video ? R.drawable.capture_video : R.drawable.capture_timelapse);
        int whiteBalance = properties.getIntValue(WHITE_BALANCE);
        // White balance values run from 1 to 5, so a value of 3 picks WB_ICONS[2]; a value of 0 or
        // -1 sets no icon and hides the status.
        if (whiteBalance > 0) previewView.setWbStatusIcon(WB_ICONS[whiteBalance - 1]);
        previewView.setWbStatusVisibility(whiteBalance > 0 ? View.VISIBLE : View.GONE);
        int burst = properties.getIntValue(BURST_NUMBER);
        // A burst of 12 shows burst_10, 7 shows burst_5 and anything under 5 shows burst_3; the
        // icon appears only in photo mode with more than one shot per burst.
        previewView.setBurstStatusIcon(burst >= 10 ? R.drawable.burst_10 : burst >= 5 ? R.drawable.burst_5 : R.drawable.burst_3);
        previewView.setBurstStatusVisibility(photo && burst > 1 ? View.VISIBLE : View.GONE);
        previewView.setTimeLapseModeIcon(R.drawable.timelapse_mode);
        previewView.setTimeLapseModeVisibility(curMode == MODE_TIMELAPSE ? View.VISIBLE : View.GONE);
        previewView.setImageSizeLayoutVisibility(photo ? View.VISIBLE : View.GONE);
        previewView.setVideoSizeLayoutVisibility(photo ? View.GONE : View.VISIBLE);
        // Photo mode shows the image size and the photos left; video and time-lapse show the video
        // size and the recording time left.
        if (photo) {
            previewView.setImageSizeInfo(properties.getValue(IMAGE_SIZE));
            previewView.setRemainCaptureCount(String.valueOf(properties.getIntValue(REMAIN_PHOTOS)));
        } else {
            previewView.setVideoSizeInfo(properties.getValue(VIDEO_SIZE));
            previewView.setRemainRecordingTimeText(formatTime(properties.getIntValue(REMAIN_RECORDING_SECONDS)));
        }
    }

    private static String formatTime(int seconds) {
        // Hours don't wrap round; 3725 seconds gives 01:02:05.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Follows the battery, the Wi-Fi signal and the link. */
    public void addEvent() {
        // The same listener objects are passed on every call, which lets delEvent and
        // delConnectFailureListener remove them; the Wi-Fi receiver is registered only while none
        // is held.
        camera.getControl().addEventListener(ICatchGLEventID.ICH_GL_EVENT_BATTERY_LEVEL_CHANGED, batteryListener);
        camera.getControl().addEventListener(ICatchGLEventID.ICH_GL_EVENT_CONNECTION_DISCONNECTED, connectFailureListener);
        if (wifiSSReceiver == null) {
            wifiSSReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showWifi();
                }
            };
            // Refreshes the Wi-Fi icon whenever the system reports a new signal strength.
            activity.registerReceiver(wifiSSReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        }
    }

    public void delEvent() {
        // Removes only the battery listener; the link-loss listener is removed separately by
        // delConnectFailureListener.
        camera.getControl().removeEventListener(ICatchGLEventID.ICH_GL_EVENT_BATTERY_LEVEL_CHANGED, batteryListener);
    }

    public void delConnectFailureListener() {
        camera.getControl().removeEventListener(ICatchGLEventID.ICH_GL_EVENT_CONNECTION_DISCONNECTED, connectFailureListener);
    }

    public void unregisterWifiSSReceiver() {
        if (wifiSSReceiver != null) {
            activity.unregisterReceiver(wifiSSReceiver);
            // Cleared so that addEvent can register a receiver again and a second call does
            // nothing.
            wifiSSReceiver = null;
        }
    }

    /** The camera is gone: says so, and leaves the preview. */
    private void onConnectFailure() {
        // Stops the clock so it doesn't keep counting under the dialog; the dialog's action
        // finishes the activity.
        stopRecordingTimer();
        AppDialog.showDialogWarn(activity, R.string.camera_disconnected, false, activity::finish);
    }

    /** A photo in photo mode; otherwise starts or stops the recording of a video or time-lapse. */
    public void startOrStopCapture() {
        if (curMode == MODE_PHOTO) {
            // capturePhoto returns the shot's files, so the button stays disabled until the call
            // returns; null means the shot failed.
            previewView.setCaptureBtnEnAbility(false);
            List<ICatchFile> photos = camera.getControl().capturePhoto();
            previewView.setCaptureBtnEnAbility(true);
            if (photos == null) {
                MyToast.show(activity, R.string.capture_failed);
            } else if (SPUtils.getInstance().getBoolean("isAutoDown", true)) {
                autoDownload(photos);
            }
        } else if (!recording) {
            if (camera.getControl().startMovieRecord()) {
                // The state changes only after the camera accepts the start.
                recording = true;
                recordingSeconds = 0;
                previewView.setRecordingTime(formatTime(0));
                previewView.setRecordingTimeVisibility(View.VISIBLE);
                // The mode button is hidden while recording, and changePreviewMode also refuses a
                // change then.
                previewView.setPvModeBtnVisibility(View.GONE);
                // The first tick comes after one second and shows 00:00:01.
                handler.postDelayed(recordingTick, 1000);
            } else {
                MyToast.show(activity, R.string.capture_failed);
            }
        } else {
            camera.getControl().stopMovieRecord();
            stopRecordingTimer();
        }
        // Redraws the capture button for the new state: the stop icon while recording, the mode's
        // icon otherwise.
        showModeStatus();
    }

    private void stopRecordingTimer() {
        recording = false;
        // Removing the pending tick stops the clock; recordingSeconds keeps its value until the
        // next start.
        handler.removeCallbacks(recordingTick);
        previewView.setRecordingTimeVisibility(View.GONE);
        previewView.setPvModeBtnVisibility(View.VISIBLE);
    }

    /**
     * Copies new photos to the phone's album, where a shot's four lenses are stitched into a
     * panorama, and shows the thumbnail of the last file saved.
     */
    private void autoDownload(List<ICatchFile> photos) {
        // The callback receives the saved file paths; the last one becomes the thumbnail, and
        // nothing is shown when no file was saved.
        new RemoteMultiPbPresenter(activity).downloadFiles(photos, saved -> {
            if (!saved.isEmpty()) {
                previewView.setAutoDownloadBitmap(BitmapFactory.decodeFile(saved.get(saved.size() - 1)));
                previewView.setAutoDownloadVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps a popup mode to the camera's CAMERA_MODE code; anything other than video or time-lapse
     * becomes photo.
     */
    private static int cameraMode(int mode) {
        return mode == MODE_VIDEO ? ICatchCamProperty.MODE_VIDEO
                : mode == MODE_TIMELAPSE ? ICatchCamProperty.MODE_TIMELAPSE : ICatchCamProperty.MODE_PHOTO;
    }

    /**
     * The reverse mapping; unknown codes, -1 included, become photo.
     */
    private static int previewMode(int cameraMode) {
        return cameraMode == ICatchCamProperty.MODE_VIDEO ? MODE_VIDEO
                : cameraMode == ICatchCamProperty.MODE_TIMELAPSE ? MODE_TIMELAPSE : MODE_PHOTO;
    }

    /** The mode popup, with the modes the camera has and the current one checked. */
    public void showPvModePopupWindow() {
        // Modes that the camera doesn't list among its supported CAMERA_MODE values are hidden.
        previewView.setCaptureRadioBtnVisibility(modeVisibility(MODE_PHOTO));
        previewView.setVideoRadioBtnVisibility(modeVisibility(MODE_VIDEO));
        previewView.setTimeLapseRadioBtnVisibility(modeVisibility(MODE_TIMELAPSE));
        previewView.setCaptureRadioBtnChecked(curMode == MODE_PHOTO);
        previewView.setVideoRadioBtnChecked(curMode == MODE_VIDEO);
        previewView.setTimeLapseRadioChecked(curMode == MODE_TIMELAPSE);
        previewView.showPopupWindow(curMode);
    }

    private int modeVisibility(int mode) {
        return camera.getCameraProperties().cameraModeSupport(cameraMode(mode)) ? View.VISIBLE : View.GONE;
    }

    public void changePreviewMode(int mode) {
        previewView.dismissPopupWindow();
        // Picking the current mode only closes the popup.
        if (mode == curMode) {
            return;
        }
        // The change is refused during a recording or when the camera rejects the code; curMode
        // changes only after the camera accepts it, so the screen doesn't show a mode the camera
        // has not taken.
        if (recording || !properties.setValue(CAMERA_MODE, String.valueOf(cameraMode(mode)))) {
            MyToast.show(activity, R.string.mode_change_failed);
            return;
        }
        curMode = mode;
        showModeStatus();
    }

    /** The settings of the current mode, with the camera's values. */
    public void loadSettingMenuList() {
        // The list is rebuilt from scratch each time, and the row order is what showSettingDialog
        // later looks up by position.
        settingMenus.clear();
        // Photo mode lists image size, burst and white balance; video lists size and white
        // balance; time-lapse lists interval, size and white balance.
        int[] settings = curMode == MODE_PHOTO ? new int[]{IMAGE_SIZE, BURST_NUMBER, WHITE_BALANCE}
                : curMode == MODE_VIDEO ? new int[]{VIDEO_SIZE, WHITE_BALANCE}
                : new int[]{TIMELAPSE_INTERVAL, VIDEO_SIZE, WHITE_BALANCE};
        for (int property : settings) {
            settingMenus.add(new SettingMenu(property, activity.getString(settingName(property)), label(property, properties.getValue(property))));
        }
        previewView.setSettingMenuListAdapter(new SettingListAdapter(activity, settingMenus));
        previewView.setSetupMainMenuVisibility(View.VISIBLE);
    }

    /**
     * Every property other than the four named ones falls to the white balance name.
     */
    private static int settingName(int property) {
        switch (property) {
            case IMAGE_SIZE:
                return R.string.setting_image_size;
            case VIDEO_SIZE:
                return R.string.setting_video_size;
            case BURST_NUMBER:
                return R.string.setting_burst;
            case TIMELAPSE_INTERVAL:
                return R.string.setting_timelapse_interval;
            default:
                return R.string.setting_white_balance;
        }
    }

    private String label(int property, String value) {
        // A value the camera doesn't report shows as an empty label.
        if (value == null) {
            return "";
        }
        switch (property) {
            case WHITE_BALANCE:
                // Values start at 1, so "2" picks the second name in the array.
                return activity.getResources().getStringArray(R.array.white_balance)[Integer.parseInt(value) - 1];
            case BURST_NUMBER:
                // "1" means one shot per press and shows as off; "5" becomes the burst_photos text
                // formatted with 5.
                return "1".equals(value) ? activity.getString(R.string.off) : activity.getString(R.string.burst_photos, Integer.parseInt(value));
            case TIMELAPSE_INTERVAL:
                return activity.getString(R.string.interval_seconds, Integer.parseInt(value));
            default:
                // Sizes and other values show exactly as the camera sends them.
                return value;
        }
    }

    /** The values the camera takes for the setting in that row; the one picked goes to the camera. */
    public void showSettingDialog(int position) {
        // The position must match a row of the list that loadSettingMenuList built last.
        SettingMenu menu = settingMenus.get(position);
        List<String> values = properties.getSupportedValues(menu.property);
        String[] labels = new String[values.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(menu.property, values.get(i));
        }
        new AlertDialog.Builder(activity, R.style.MyAlertDialog)
                .setTitle(menu.name)
                .setSingleChoiceItems(labels, values.indexOf(properties.getValue(menu.property)), (dialog, which) -> {
                    dialog.dismiss();
                    // A refusal only shows a toast; the reload below shows what the camera
                    // actually holds either way.
                    if (!properties.setValue(menu.property, values.get(which))) {
                        MyToast.show(activity, R.string.setting_failed);
                    }
                    loadSettingMenuList();
                    showModeStatus();
                })
                .show();
    }

    public void zoomIn() {
        // Steps by half a unit: 20 tenths (2.0) becomes 25, and setZoom clamps the result.
        setZoom(properties.getIntValue(DIGITAL_ZOOM) + ZOOM_STEP);
    }

    public void zoomOut() {
        setZoom(properties.getIntValue(DIGITAL_ZOOM) - ZOOM_STEP);
    }

    public void zoomBySeekBar() {
        // The bar's progress is in whole units of zoom, so 1.26 becomes 13 tenths.
        setZoom(Math.round(previewView.getZoomViewProgress() * 10));
    }

    /** Zoom in tenths, kept within the camera's range. */
    private void setZoom(int tenths) {
        // The range is empty until initStatus reads it, so zoom requests made before then do
        // nothing.
        if (zoomRange.isEmpty()) {
            return;
        }
        // Clamps to the first and last supported values; with a range of 10 to 40, a request of 45
        // becomes 40 and 5 becomes 10.
        tenths = Math.max(Integer.parseInt(zoomRange.get(0)), Math.min(Integer.parseInt(zoomRange.get(zoomRange.size() - 1)), tenths));
        if (properties.setValue(DIGITAL_ZOOM, String.valueOf(tenths))) {
            // The bar moves only when the camera accepts the value.
            previewView.updateZoomViewProgress(tenths / 10f);
        }
    }

    /** A touch on the live view closes the settings list and the mode popup. */
    public void onSufaceViewTouchDown(MotionEvent event) {
        if (previewView.getSetupMainMenuVisibility() == View.VISIBLE) {
            previewView.setSetupMainMenuVisibility(View.GONE);
        }
        // Closes the mode popup on every touch, whether or not it is showing.
        previewView.dismissPopupWindow();
    }

    /** A second finger starts a pinch, which zooms the camera. */
    public void onSufaceViewPointerDown(MotionEvent event) {
        // Records where the pinch starts, as a finger span and a camera zoom; with one finger the
        // span is 0, which keeps moves ignored.
        pinchDistance = distance(event);
        pinchZoom = properties.getIntValue(DIGITAL_ZOOM);
    }

    /** Spreading two fingers by the width of the view zooms the camera across its whole range. */
    public void onSufaceViewTouchMove(MotionEvent event) {
        // Returns when no pinch is under way, only one finger is down, the view width is unknown
        // or there is no zoom range.
        if (pinchDistance <= 0 || event.getPointerCount() < 2 || drawingWidth <= 0 || zoomRange.isEmpty()) {
            return;
        }
        int span = Integer.parseInt(zoomRange.get(zoomRange.size() - 1)) - Integer.parseInt(zoomRange.get(0));
        // Worked example: width 1000, range 10 to 40 (a span of 30), starting zoom 20, fingers 200
        // apart and then 700 apart: (500 / 1000) × 30 = 15, so the zoom becomes 35. Pinching
        // inwards gives a negative change and zooms out.
        setZoom(pinchZoom + Math.round((distance(event) - pinchDistance) / drawingWidth * span));
    }

    public void onSufaceViewTouchUp() {
        // Ends the pinch, so later moves are ignored until a second finger goes down again.
        pinchDistance = 0;
    }

    public void onSufaceViewTouchPointerUp() {
        // Lifting one of two fingers also ends the pinch.
        pinchDistance = 0;
    }

    private static float distance(MotionEvent event) {
        // The distance in pixels between the first two pointers, or 0 with a single pointer.
        return event.getPointerCount() < 2 ? 0 : (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** The next way to look at the panorama: sphere, little planet, fisheye. */
    public void setPanoramaType() {
        // Cycles 0, 1, 2 and back to 0.
        panoramaType = (panoramaType + 1) % PANORAMA_TYPES.length;
        // The player applies the mode now only if something is loaded; otherwise it is kept for
        // the next play.
        panoramaPreviewPlayback.setViewMode(PANORAMA_TYPES[panoramaType]);
        previewView.setPanoramaTypeBtnSrc(PANORAMA_TYPE_ICONS[panoramaType]);
    }

    /** Opens another screen of the camera, such as its album; not while it records. */
    public void redirectToAnotherActivity(Context context, Class<?> cls) {
        // Refused while recording, so the recording isn't left running behind another screen.
        if (recording) {
            MyToast.show(context, R.string.recording_busy);
            return;
        }
        context.startActivity(new Intent(context, cls));
    }

    public void finishActivity() {
        activity.finish();
    }

    public boolean isAppBackground() {
        return !AppUtils.isAppForeground();
    }

    /** Nothing more reaches the screen. */
    public void removeActivity() {
        // Later posts are dropped by post's check, and pending ones, the recording tick included,
        // are removed from the handler.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Ends a recording and the live stream. */
    public void destroyPreview() {
        // A running recording is stopped on the camera before the stream ends.
        if (recording) {
            camera.getControl().stopMovieRecord();
            recording = false;
        }
        // Stops the player first, then the camera's stream.
        panoramaPreviewPlayback.stop();
        cameraStreaming.stop();
    }

    public void disconnectCamera() {
        // Ends the link and clears CameraManager's current camera, so a new presenter can't be
        // built until a camera connects again.
        CameraManager.getInstance().disconnect();
    }

    /** The camera's live stream in the panorama player; it plays once the player is there. */
    public static class PanoramaPreviewPlayback {
        private PanoPlayerImpl player;
        /**
         * The last requested URL, kept so setPlayer can start it; stop clears it so that a player
         * arriving late stays idle.
         */
        private String url;
        private PanoViewMode viewMode = PanoViewMode.DEF;

        void setPlayer(PanoPlayerImpl player) {
            this.player = player;
            // Plays what was requested before the player existed.
            if (url != null) play(url, viewMode);
        }

        void play(String url, PanoViewMode viewMode) {
            this.url = url;
            this.viewMode = viewMode;
            // Without a player, only the request is stored.
            if (player == null) {
                return;
            }
            // Builds one video URL with device id PanoDeviceId_2_1 and the chosen view mode.
            PanoData data = new PanoData();
            data.nodeImage = new PanoNodeImage();
            data.nodeImage.urls = new String[]{url};
            data.nodeImage.panoResourceType = PanoResourceType.VIDEO;
            data.nodeImage.panoDeviceId = PanoDeviceId.PanoDeviceId_2_1;
            data.nodeView = new PanoNodeView();
            data.nodeView.viewMode = viewMode;
            // the camera's RTSP stream, over TCP
            player.play(data, Collections.singletonList(
                    new PanoPlayerOption(PanoPlayerOptionType.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp")));
        }

        void setViewMode(PanoViewMode viewMode) {
            this.viewMode = viewMode;
            // Applied only when the player has data loaded; otherwise viewMode waits for the next
            // play.
            if (player != null && player.getCurrentPanoData() != null) player.setViewMode(viewMode);
        }

        public void stop() {
            // Cleared so that a later setPlayer does not restart the stream.
            url = null;
            // Closes the player's plugin when there is one; the player itself is kept for the next
            // play.
            if (player != null && player.getPlugin() != null) player.getPlugin().close();
        }
    }
}
