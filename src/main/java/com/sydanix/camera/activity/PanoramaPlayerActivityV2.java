/*
 * Shows one local panoramic picture, local video or XML-described scene full screen in a player
 * surface, with overlay controls for view mode, feature toggles, previous/next, replay, pause,
 * edit, delete and screen recording. onCreate binds the views and registers the activity as the
 * render's player and plugin listener. parsePlayRequest then fills PLAYER_CONFIG or takes an XML
 * URL and hands it to playByXml. Two list dialogs built from PanoramaApp preferences change
 * settings, and each choice rebuilds its dialog through handler messages 10 and 20. Player
 * callbacks feed weights and calibration for device ids above 4000, restore the view after a
 * replay and retry on network errors. Screen recording passes through a media-projection consent
 * intent and ScreenRecordService, tracked by isStarted.
 */
package com.sydanix.camera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.lanlevan.PanoramaPlayerDemo.utils.DTListDialog;
import com.lanlevan.PanoramaPlayerDemo.utils.SwipeEvent;
import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.PanoPlayerUrl;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lanlevan.getmaskandweight.FileReadandWrite;
import com.lanlevan.getmaskandweight.GetWeightAndMaskHelper;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.Log.AppLog;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.data.GlobalApp.GlobalInfo;
import com.lannotix.mobilecam.data.entity.LocalPbItemInfo;
import com.lannotix.mobilecam.ui.ExtendComponent.MyProgressDialog;
import com.lannotix.mobilecam.ui.ExtendComponent.MyToast;
import com.lannotix.mobilecam.ui.appdialog.AppToast;
import com.lannotix.mobilecam.utils.ClickUtils;
import com.lannotix.mobilecam.utils.MediaRefresh;
import com.sydanix.camera.service.ScreenRecordService;
import com.sydanix.camera.widget.SettingRecordDialog;
import com.sydanix.mobilecam.R;
import com.player.panoplayer.GLGesture;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPluginListener;
import com.player.panoplayer.enitity.EaseTypes;
import com.player.panoplayer.enitity.PanoDeviceId;
import com.player.panoplayer.enitity.PanoPlayerError;
import com.player.panoplayer.enitity.PanoPlayerStatus;
import com.player.panoplayer.enitity.PanoPluginError;
import com.player.panoplayer.enitity.PanoPluginStatus;
import com.player.panoplayer.enitity.PanoViewMode;
import com.player.panoplayer.plugin.Plugin;
import com.player.panoplayer.plugin.VideoPlugin;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives clicks on its own buttons, taps on the panorama surface and every status callback of
 * the player and its plugin, so all of the player's state changes arrive in this one class.
 */
@Deprecated
public class PanoramaPlayerActivityV2 extends AppCompatActivity implements View.OnClickListener,
        IPanoPlayerListener, IPanoPluginListener, GLGesture.ClickPanoViewListener {

    private static final String TAG = PanoramaPlayerActivityV2.class.getSimpleName();
    @BindView(R.id.local_pb_top_layout)
    RelativeLayout localPbTopLayout;
    @BindView(R.id.local_pb_back)
    ImageButton back;
    @BindView(R.id.txt_record)
    TextView txtRecord;
    @BindView(R.id.btn_viewMode)
    @SuppressLint("NonConstantResourceId")
    Button btnViewMode;
    @BindView(R.id.btn_chooseSwitch)
    @SuppressLint("NonConstantResourceId")
    Button btnChooseSwitch;
    @BindView(R.id.panorama_type_btn)
    TextView panoramaTypeBtn;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.btn_prev)
    ImageButton prev;
    @BindView(R.id.btn_next)
    ImageButton next;
    @BindView(R.id.local_pb_bottom_layout)
    LinearLayout localPbBottomLayout;
    @BindView(R.id.pp_surfaceView)
    PanoPlayerSurfaceView ppSurfaceView;
    @BindView(R.id.btn_turn_up)
    Button turnUp;
    @BindView(R.id.btn_turn_down)
    Button turnDown;
    @BindView(R.id.btn_replay)
    Button btnReplay;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.local_photo_pb_delete)
    ImageButton delete;
    /**
     * Taken from ppSurfaceView.getRender() in initPlayer and null before that, which is why
     * onClick returns early until both the player and the surface exist.
     */
    PanoPlayerImpl panoramaPlayer;
    /**
     * Both menu dialogs are replaced with new instances each time a row is chosen, because their
     * row labels are fixed when they are built.
     */
    DTListDialog menuDialogFunc;
    DTListDialog menuDialogMode;
    private Context context;
    private Unbinder unbinder;
    /**
     * True while the overlay is hidden; onClickPanoView reads it to decide whether a tap shows or
     * hides the controls.
     */
    private Boolean isControlNeedInvisible = false;
    /**
     * Static, so the value is shared by every instance and outlives this screen. onCreate sets it
     * from the "curFilePosition" extra, and prev/next move it within the photo list for tag 1 or
     * the video list for tag 2.
     */
    private static int mCurPhotoIndex = 0;
    /**
     * Snapshot of mCurPhotoIndex taken by DeleteThread, so that the file deletion and the later
     * list removal on the main thread use the same index.
     */
    private int curPhotoIdx;
    private List<LocalPbItemInfo> fileList;
    /**
     * View gesture state saved just before a replay and written back to the player when the
     * reloaded video reports LOADED.
     */
    float[] curGestureData = {};
    /**
     * Set by the replay button and cleared on the next LOADED status, which is what tells that
     * callback to restore curViewMode and curGestureData.
     */
    boolean isReplay = false;
    /**
     * Mode that LOADED animates to. initBtnModeChoose sets it from the stored play mode, and the
     * replay button sets it from the player.
     */
    PanoViewMode curViewMode = PanoViewMode.DEF;
    private ExecutorService executorService;
    // 录屏请求码
    private final int REQUEST_MEDIA_PROJECTION = 1;
    private Intent mResultIntent = null;
    private int mResultCode = 0;
    /**
     * Recording width, height and density, computed once in getScreenBaseInfo and passed as extras
     * to ScreenRecordService when recording starts.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensity;
    /**
     * True while ScreenRecordService has been started by this screen. Both start and stop flip it,
     * so each stop path checks it first to keep the flag matched to the service.
     */
    private boolean isStarted = false;
    /**
     * Sent to the recording service under the "quality" extra, together with isAudio under
     * "audio"; neither value is changed in this class.
     */
    private boolean isVideoSd = true;
    private boolean isAudio = true;
    /**
     * Play kind read from the "playTag" extra in initPlayer, default 1. Value 1 is a picture, 2 a
     * video and 3 an XML URL; the visibility of controls and the prev/next lists depend on it.
     */
    private int tag = 1;
    /**
     * Created while the activity is being constructed on the main thread, so it runs on the main
     * looper. Message 10 rebuilds the feature dialog and message 20 rebuilds the mode dialog,
     * after a row has been chosen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    initBtnFuncSwitch();
                    break;
                case 20:
                    initBtnModeChoose();
                    break;
            }
        }
    };

    /**
     * Template filled by String.format with the image type (%s), the file path (%s) and a device
     * id (%d). For example, "sphere", "/x/p.jpg" and -1 give image type='sphere' url='/x/p.jpg'
     * device='-1' inside a single scene.
     */
    private static final String PLAYER_CONFIG = "<DetuVr>\n" +
            "   <settings init='pano1' initmode='default' enablevr='true' title=''/>\n" +
            "   <scenes>\n" +
            "       <scene name='pano1' title='' thumburl=''>\n" +
            "           <preview url='' />\n" +
            "           <image type='%s' url='%s' device='%d' isreplay_f4 = 'true'/>\n" +
            "           <view viewmode='default'  isptselect ='true' />\n" +
            "       </scene>\n" +
            "   </scenes>\n" +
            "</DetuVr>";
    private static final boolean IS_TEST_LITE_DECOR = false;


    static {
        // The native library is loaded when the class is initialized, so it is present before any
        // instance is created or any player callback runs.
        System.loadLibrary("MaskAndWeight");
    }

    /**
     * True while the video is meant to be playing. The iv_play button flips it and swaps its icon
     * between the play and pause drawables.
     */
    private boolean isPlay = true;
    /**
     * These four copies are read from PanoramaApp when the instance is created, and the feature
     * dialog updates them in step with the stored preferences.
     */
    boolean isAutoPlay = PanoramaApp.getPlayAutoPlay();
    boolean isReverse = PanoramaApp.getReverse();
    boolean isScenesBackMusic = PanoramaApp.getScenesBackgroundMusic();
    boolean isPointSelecting = PanoramaApp.getPlayPointSelecting();


    /**
     * Directories, weight image paths and calibration text filled in by onPanoPlayerConfigLoaded
     * and handed to the player on the LOADING status for device ids above 4000.
     */
    String M1Path = "";
    String F4PlusPath = "";
    String Calibration = "";
    String[] weightPath = new String[4];
    /**
     * The last video or XML request, kept so that a plugin network error can replay it.
     */
    private PanoPlayerUrl panoPlayerUrl;
    /**
     * Path of the video now playing. The replay button prefers it over the intent's "path" because
     * prev/next may have moved to another file.
     */
    private String curVideoPath;
    private Handler uiHandler = new Handler();


    /**
     * Derives the recording size from the screen size and the stored RecordType ordinal in the
     * "record_param" preferences. SD divides by 3, HD by 2, FHD keeps full size, and any other
     * type halves only screens at least 1000 wide. For example, a 1125x2436 screen with SD gives
     * 375x812, then 374x812 after rounding to even. The stored int must be a valid RecordType
     * ordinal.
     */
    private void getScreenBaseInfo() {

        mScreenWidth = ScreenUtils.getScreenWidth();
        mScreenHeight = ScreenUtils.getScreenHeight();
        mScreenDensity = ScreenUtils.getScreenDensityDpi();

        SPUtils sence = SPUtils.getInstance("record_param");
        SettingRecordDialog.RecordType type = SettingRecordDialog.RecordType.values()[
                sence.getInt("KEY_RECORD",
                        SettingRecordDialog.DEFAULT_RECORD.ordinal())];

        switch (type) {
            case SD:
                mScreenWidth /= 3;
                mScreenHeight /= 3;
                break;
            case HD:
                mScreenWidth /= 2;
                mScreenHeight /= 2;
                break;
            case FHD:
                break;
            default:
                if (mScreenWidth >= 1000) {
                    mScreenWidth /= 2;
                    mScreenHeight /= 2;
                }
                break;
        }

        // Odd sizes lose one pixel to become even, because many video encoders only accept even
        // frame dimensions.
        if (mScreenWidth % 2 != 0) mScreenWidth -= 1;
        if (mScreenHeight % 2 != 0) mScreenHeight -= 1;

        AppLog.d(TAG, "ScreenWidth: " + mScreenWidth);
        AppLog.d(TAG, "ScreenHeight: " + mScreenHeight);
    }

    private void hideActionBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT); // 设置NavigationBar为透明
            getWindow().setStatusBarColor(Color.TRANSPARENT); // 设置StatusBar为透明
        }
        getSupportActionBar().hide();
    }

    /**
     * Schedules hideControlView once, 3000 ms later, on a new Timer thread. onCreate uses this so
     * the overlay hides on its own after the screen opens.
     */
    private void hideControlDelay() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                hideControlView();
            }
        };
        timer.schedule(task, 3000);
    }

    /**
     * Runs its work through runOnUiThread because it is also called from the Timer thread. Each
     * view is null-checked since ButterKnife's unbind in onDestroy clears the bound fields and a
     * late timer may fire after that.
     */
    private void hideControlView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (back != null) {
                    back.setVisibility(View.INVISIBLE);
                }
                if (txtRecord != null) {
                    txtRecord.setVisibility(View.INVISIBLE);
                }
                if (localPbBottomLayout != null) {
                    localPbBottomLayout.setVisibility(View.INVISIBLE);
                }
                // Recording the hidden state here makes the next tap on the panorama call
                // showControlView.
                isControlNeedInvisible = true;
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.GONE);
                }
                if (tvEdit != null) {
                    tvEdit.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Applies the stored gyro, zoom, gesture, coexistence, auto-rotate, flip, music and tap
     * preferences to the surface and the player, then builds the feature dialog with an on/off
     * suffix per row. A row flips its preference, applies it at once, relabels itself and queues
     * message 10 so a rebuilt dialog shows fresh labels. It needs panoramaPlayer, so it must
     * follow initPlayer.
     */
    @SuppressLint("SetTextI18n")
    private void initBtnFuncSwitch() {
        /*** 初始化系统功能设置 */
        ppSurfaceView.setGyroEnable(PanoramaApp.getPlayGyro());
        ppSurfaceView.setZoomEnable(PanoramaApp.getPlayZoom());
        ppSurfaceView.setGestureEnable(PanoramaApp.getPlayGesture());
        ppSurfaceView.setGyroModeShouldMove(PanoramaApp.getPlayGyroModeShouldMove());
        panoramaPlayer.setAutoRotate(PanoramaApp.getPlayAutoPlay(), -0.35f);
        panoramaPlayer.setPauseTime(1);
        panoramaPlayer.setReverse(PanoramaApp.getReverse());
        // Music and point selecting are applied 300 ms later through a Handler on the calling
        // (main) thread, not in line with the settings above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored true value pauses background music and false starts it. The row label
                // shows "on" when the stored value is true.
                if (PanoramaApp.getScenesBackgroundMusic()) {
                    panoramaPlayer.pauseBackgroundMusic();
                } else {
                    panoramaPlayer.startBackgroundMusic();
                }
                panoramaPlayer.setPointSelecting(PanoramaApp.getPlayPointSelecting());
            }
        }, 300);

        btnChooseSwitch.setOnClickListener(this);
        menuDialogFunc = new DTListDialog(this);
        final String on = getString(R.string.function_on), off = getString(R.string.function_off);
        menuDialogFunc.setTitle(getString(R.string.function_switch))
                .setItems(new String[]{
                        getString(R.string.gyro) + (ppSurfaceView.getGyroEnable() ? on : off),
                        getString(R.string.gesture_zoom) + (ppSurfaceView.getZoomEnable() ? on : off),
                        getString(R.string.gesture_movement) + (ppSurfaceView.getGestureEnable() ? on : off),
                        getString(R.string.gyro_gesture_coexistence) + (ppSurfaceView.getGyroModeShouldMove() ? on : off),
                        getString(R.string.auto_play) + (PanoramaApp.getPlayAutoPlay() ? on : off),
                        getString(R.string.flip) + (PanoramaApp.getReverse() ? on : off),
                        getString(R.string.background_music) + (PanoramaApp.getScenesBackgroundMusic() ? on : off),
                        getString(R.string.tap) + (PanoramaApp.getPlayPointSelecting() ? on : off)
                }, (dialog, view, position) -> {
                    // The clicked row view is cast to TextView so that only this row is relabelled
                    // before the dialog is rebuilt.
                    TextView textView = (TextView) view;
                    switch (position) {
                        case 0:
                            boolean playGyro = PanoramaApp.getPlayGyro();
                            PanoramaApp.setPlayGyro(!playGyro);
                            ppSurfaceView.setGyroEnable(!playGyro);
                            textView.setText(getString(R.string.gyro) + (playGyro ? off : on));
                            break;
                        case 1:
                            boolean gestureScaleEnable = PanoramaApp.getPlayZoom();
                            PanoramaApp.setPlayZoom(!gestureScaleEnable);
                            ppSurfaceView.setZoomEnable(!gestureScaleEnable);
                            textView.setText(getString(R.string.gesture_zoom) + (gestureScaleEnable ? off : on));
                            break;
                        case 2:
                            boolean gestureTranslateEnable = PanoramaApp.getPlayGesture();
                            PanoramaApp.setPlayGesture(!gestureTranslateEnable);
                            ppSurfaceView.setGestureEnable(!gestureTranslateEnable);
                            textView.setText(getString(R.string.gesture_movement) + (gestureTranslateEnable ? off : on));
                            break;
                        case 3:
                            boolean gyroMode = PanoramaApp.getPlayGyroModeShouldMove();
                            PanoramaApp.setPlayGyroModeShouldMove(!gyroMode);
                            ppSurfaceView.setGyroModeShouldMove(!gyroMode);
                            textView.setText(getString(R.string.gyro_gesture_coexistence) + (gyroMode ? off : on));
                            break;
                        case 4:
                            // Cases 4 to 7 also update the matching instance field, so the field
                            // copies stay equal to the preferences.
                            isAutoPlay = !PanoramaApp.getPlayAutoPlay();
                            PanoramaApp.setPlayAutoPlay(isAutoPlay);
                            panoramaPlayer.setAutoRotate(isAutoPlay, -0.35f);
                            panoramaPlayer.setPauseTime(1);
                            textView.setText(getString(R.string.auto_play) + (!isAutoPlay ? off : on));
                            break;
                        case 5:
                            isReverse = !PanoramaApp.getReverse();
                            PanoramaApp.setReverse(isReverse);
                            panoramaPlayer.setReverse(isReverse);
                            textView.setText(getString(R.string.flip) + (!isReverse ? off : on));
                            break;
                        case 6:
                            // 背景音乐
                            isScenesBackMusic = !PanoramaApp.getScenesBackgroundMusic();
                            PanoramaApp.setScenesBackgroundMusic(isScenesBackMusic);
                            if (isScenesBackMusic) {
                                panoramaPlayer.pauseBackgroundMusic();
                            } else {
                                panoramaPlayer.startBackgroundMusic();
                            }
                            textView.setText(getString(R.string.background_music) + (!isScenesBackMusic ? off : on));
                            break;
                        case 7:
                            isPointSelecting = !PanoramaApp.getPlayPointSelecting();
                            PanoramaApp.setPlayPointSelecting(isPointSelecting);
                            panoramaPlayer.setPointSelecting(isPointSelecting);
                            textView.setText(getString(R.string.tap) + (!isPointSelecting ? off : on));
                            break;
                    }
                    // sendEmptyMessage only queues the rebuild, so menuDialogFunc on the next line
                    // still refers to the dialog that was clicked. That dialog's dismiss listener
                    // then brings the overlay back.
                    handler.sendEmptyMessage(10);
                    menuDialogFunc.dismiss();
                });
        // onClick hides the overlay before it shows this dialog, and closing the dialog in any way
        // restores it.
        menuDialogFunc.setOnDismissListener(dialog -> {
            showControlView();
        });
    }

    /**
     * Converts the stored play mode 1 to 9 into a PanoViewMode, with any other value falling back
     * to DEF, and marks that row with a filled dot. For example, stored 3 gives LITTLEPLANET and
     * fills the third row. A choice stores position + 1, relabels btnViewMode, animates the player
     * to the mode over 1f with linear easing, and queues message 20 so the rebuilt dialog, and
     * curViewMode, follow the new stored mode.
     */
    @SuppressLint("SetTextI18n")
    private void initBtnModeChoose() {
        btnViewMode.setOnClickListener(this);
        // 底部模式选择功能
        if (PanoramaApp.getPlayMode() == 1) {
            curViewMode = PanoViewMode.DEF;
        } else if (PanoramaApp.getPlayMode() == 2) {
            curViewMode = PanoViewMode.FISHEYE;
        } else if (PanoramaApp.getPlayMode() == 3) {
            curViewMode = PanoViewMode.LITTLEPLANET;
        } else if (PanoramaApp.getPlayMode() == 4) {
            curViewMode = PanoViewMode.SPHERE;
        } else if (PanoramaApp.getPlayMode() == 5) {
            curViewMode = PanoViewMode.SPACE3D;
        } else if (PanoramaApp.getPlayMode() == 6) {
            curViewMode = PanoViewMode.VR_HORIZONTAL;
        } else if (PanoramaApp.getPlayMode() == 7) {
            curViewMode = PanoViewMode.VR_VERTICAL;
        } else if (PanoramaApp.getPlayMode() == 8) {
            curViewMode = PanoViewMode.FLAT;
        } else if (PanoramaApp.getPlayMode() == 9) {
            curViewMode = PanoViewMode.ORIGINAL;
        } else {
            curViewMode = PanoViewMode.DEF;
        }
        menuDialogMode = new DTListDialog(this);
        menuDialogMode.setTitle(getString(R.string.mode_switching));
        menuDialogMode.setItems(new String[]{
                getString(R.string.mode_switch1) + (curViewMode == PanoViewMode.DEF ? "●" : "○"),
                getString(R.string.mode_switch2) + (curViewMode == PanoViewMode.FISHEYE ? "●" : "○"),
                getString(R.string.mode_switch3) + (curViewMode == PanoViewMode.LITTLEPLANET ? "●" : "○"),
                getString(R.string.mode_switch4) + (curViewMode == PanoViewMode.SPHERE ? "●" : "○"),
                getString(R.string.mode_switch5) + (curViewMode == PanoViewMode.SPACE3D ? "●" : "○"),
                getString(R.string.mode_switch6) + (curViewMode == PanoViewMode.VR_HORIZONTAL ? "●" : "○"),
                getString(R.string.mode_switch7) + (curViewMode == PanoViewMode.VR_VERTICAL ? "●" : "○"),
                getString(R.string.mode_switch8) + (curViewMode == PanoViewMode.FLAT ? "●" : "○"),
                getString(R.string.mode_switch9) + (curViewMode == PanoViewMode.ORIGINAL ? "●" : "○")
        }, (dialog, view, position) -> {
            // These defaults cover position 0: stored type 1 and mode DEF.
            PanoViewMode mode = PanoViewMode.DEF;
            int type = 1;
            switch (position) {
                case 0:
                    btnViewMode.setText(getString(R.string.mode_switch1_data));
                    break;
                case 1:
                    type = 2;
                    mode = PanoViewMode.FISHEYE;
                    btnViewMode.setText(getString(R.string.mode_switch2_data));
                    break;
                case 2:
                    type = 3;
                    mode = PanoViewMode.LITTLEPLANET;
                    btnViewMode.setText(getString(R.string.mode_switch3_data));
                    break;
                case 3:
                    type = 4;
                    mode = PanoViewMode.SPHERE;
                    btnViewMode.setText(getString(R.string.mode_switch4_data));
                    break;
                case 4:
                    type = 5;
                    mode = PanoViewMode.SPACE3D;
                    btnViewMode.setText(getString(R.string.mode_switch5_data));
                    break;
                case 5:
                    type = 6;
                    mode = PanoViewMode.VR_HORIZONTAL;
                    btnViewMode.setText(getString(R.string.mode_switch6_data));
                    break;
                case 6:
                    type = 7;
                    mode = PanoViewMode.VR_VERTICAL;
                    btnViewMode.setText(getString(R.string.mode_switch7_data));
                    break;
                case 7:
                    type = 8;
                    mode = PanoViewMode.FLAT;
                    btnViewMode.setText(getString(R.string.mode_switch8_data));
                    break;
                case 8:
                    type = 9;
                    mode = PanoViewMode.ORIGINAL;
                    btnViewMode.setText(getString(R.string.mode_switch9_data));
                    break;
            }
            // The stored number is what a later rebuild and the LOADED animation read back,
            // through curViewMode.
            PanoramaApp.setPlayMode(type);
            //默认的加载动画，如下
            panoramaPlayer.setAnimationViewMode(mode, 1f, EaseTypes.LinearEaseOuts);//设置模式
            menuDialogMode.dismiss();
            handler.sendEmptyMessage(20);
        });
        menuDialogMode.setOnDismissListener(dialog -> {
            showControlView();
        });
    }

    /**
     * Must run before anything else touches a view field, since ButterKnife can bind only after
     * setContentView. The Unbinder is kept for onDestroy.
     */
    private void initLayout() {
        setContentView(R.layout.pano_player_layout);
        context = this;
        unbinder = ButterKnife.bind(this);
    }

    /**
     * Registers this activity as the render's player and plugin listener before parsePlayRequest
     * starts playback, so callbacks such as config-loaded and LOADING for the first request arrive
     * here. It then wires the buttons and sets control visibility from playTag.
     */
    private void initPlayer() {
        ppSurfaceView.setOnClickPanoViewListener(this);
        ppSurfaceView.setGyroEnable(PanoramaApp.getPlayGyro());
        panoramaPlayer = ppSurfaceView.getRender();
        panoramaPlayer.setPanoPlayerListener(this);
        panoramaPlayer.setPanoPluginListener(this);

        parsePlayRequest();

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                0);
        turnUp.setOnClickListener(this);
        turnDown.setOnClickListener(this);
        prev.setOnClickListener(this);
        next.setOnClickListener(this);

        ivPlay.setOnClickListener(this);
        btnReplay.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        // Delete and back use lambdas instead of onClick. Back stops an active recording first, so
        // the service does not keep recording after this screen finishes.
        delete.setOnClickListener(view -> {
            showDeleteEnsureDialog();
        });

        back.setOnClickListener(view -> {
            if (isStarted) {
                stopScreenRecording();
            }
            finish();
        });

        // For a video (2), play/pause and replay are shown and delete is hidden. For an XML URL
        // (3), play/pause and delete are hidden. For a picture (1), only play/pause is hidden.
        tag = getIntent().getIntExtra("playTag", 1);
        if (2 == tag) {
            ivPlay.setVisibility(View.VISIBLE);
            btnReplay.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        } else {
            ivPlay.setVisibility(View.GONE);
            if (3 == tag) {
                delete.setVisibility(View.GONE);
            }
        }

        txtRecord.setOnClickListener(this);
    }

    private void parsePlayRequest() {


        /* 获取传递进来的播放参数 */
        int tag = getIntent().getIntExtra("playTag", 1);
        // The local tag shadows the field, which initPlayer assigns only after this call returns.
        String path = getIntent().getStringExtra("path");

        TextUtils.isEmpty(path);

        AppLog.e(TAG, "parsePlayRequest, tag:" + tag + ", path:" + path);

        switch (tag) {
            case 1: {
                // An empty or missing path shows a toast and returns without loading anything,
                // which leaves the surface empty.
                if (path == null || path.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_LONG).show();
                    return;
                }
                playLocalPicture(path);

                break;
            }
            case 2: {
                if (path == null || path.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择视频", Toast.LENGTH_LONG).show();
                    return;
                }

                playLocalVideo(path);

                break;
            }
            case 3: {
                PanoPlayerUrl panoUrl = new PanoPlayerUrl();
                if (path == null || path.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入xml", Toast.LENGTH_LONG).show();
                    return;
                }

                // The test is a plain substring check: "a/b/scene.xml" passes, and so does any
                // path that contains "xml" anywhere. "scene.json" is rejected.
                if (path.contains("xml")) {
                    panoUrl.setXmlUrl(path);
                } else {
                    Toast.makeText(getApplicationContext(), "输入有误，请重新输入", Toast.LENGTH_LONG).show();
                    return;
                }
                // Kept so that a plugin network error can request the same XML again.
                panoPlayerUrl = panoUrl;
                panoramaPlayer.playByXml(panoUrl);
                break;
            }
        }
    }

    /**
     * Builds the scene XML with type "sphere" and device id -1 and plays it. The URL object is not
     * kept in panoPlayerUrl, unlike the video path.
     */
    private void playLocalPicture(String paths) {
        String xml = String.format(PLAYER_CONFIG, "sphere",
                paths,
                -1); // device id
        PanoPlayerUrl panoUrl = new PanoPlayerUrl();
        panoUrl.setXmlContent(xml);
        panoramaPlayer.playByXml(panoUrl, null);
    }

    /**
     * Same as playLocalPicture but with type "video". The path is kept for replay and the URL
     * object for the network retry.
     */
    private void playLocalVideo(String paths) {
        curVideoPath = paths;
        String xml = String.format(PLAYER_CONFIG, "video",
                paths,
                -1); // device id
        panoPlayerUrl = new PanoPlayerUrl();
        panoPlayerUrl.setXmlContent(xml);
        panoramaPlayer.playByXml(panoPlayerUrl, null);
    }

    /**
     * Reverse of hideControlView: shows back, record and the bottom bar and clears
     * isControlNeedInvisible. It posts to the UI thread and null-checks each view for the same
     * reasons.
     */
    private void showControlView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (back != null) {
                    back.setVisibility(View.VISIBLE);
                }
                if (txtRecord != null) {
                    txtRecord.setVisibility(View.VISIBLE);
                }
                if (localPbBottomLayout != null) {
                    localPbBottomLayout.setVisibility(View.VISIBLE);
                }
                isControlNeedInvisible = false;
                // The play control returns only for video (tag 2), the edit control for a video
                // and (below) a picture. This field is set in initPlayer.
                if (2 == tag) {
                    if (ivPlay != null) {
                        ivPlay.setVisibility(View.VISIBLE);
                    }
                    if (tvEdit != null) {
                        tvEdit.setVisibility(View.VISIBLE);
                    }
                }
                // A picture's edit control opens photo adjust.
                if (1 == tag && tvEdit != null) {
                    tvEdit.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Ignores a fast second tap, then asks for confirmation in a dialog the user cannot cancel by
     * tapping outside. The delete action sits on the negative button and cancel on the positive
     * one. Confirming shows a progress dialog that DeleteThread closes.
     */
    private void showDeleteEnsureDialog() {
        if (ClickUtils.isFastDoubleClick(delete)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(R.string.image_delete_des);
        builder.setNegativeButton(R.string.gallery_delete, (dialog, which) -> {
            MyProgressDialog.showProgressDialog(context, R.string.dialog_deleting);
            // A new single-thread executor is made for each delete. shutdown() still lets the
            // submitted task finish, and the thread ends after it.
            executorService = Executors.newSingleThreadExecutor();
            executorService.submit(new DeleteThread(), null);
            executorService.shutdown();
        });
        builder.setPositiveButton(R.string.gallery_cancel, (dialog, which) -> {
            dialog.dismiss();
            showControlView();
        });
        builder.create().show();
    }

    /**
     * Runs off the main thread: it deletes the file at the current index of the shared photo list
     * and asks the media scanner to rescan it when it existed. The list is changed, the screen
     * finished and the progress closed back on the main thread through handler. The index must be
     * valid for that list.
     */
    private class DeleteThread implements Runnable {

        @Override
        public void run() {
            // The file deleted is the one shown: prev and next move mCurPhotoIndex.
            curPhotoIdx = mCurPhotoIndex;
            fileList = GlobalInfo.getInstance().getLocalPhotoList();
            File f = fileList.get(curPhotoIdx).file;
            if (f.exists()) {
                f.delete();
                MediaRefresh.notifySystemToScan(f);
            }
            // The entry is removed from the list even when the file was already gone, so the list
            // no longer shows it.
            handler.post(() -> {
                fileList.remove(curPhotoIdx);
                finish();
                MyProgressDialog.closeProgressDialog();
            });
        }
    }

    /**
     * Asks the system for screen-capture consent. The answer comes back in onActivityResult under
     * REQUEST_MEDIA_PROJECTION. If the consent screen cannot be started, a toast explains this and
     * the overlay is restored.
     */
    private void startScreenRecording() {
        // 获取MediaProjectionManager
        MediaProjectionManager mpmngr =
                (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // 开始屏幕录制，结果在onActivityResult()中回调
        Intent intent = mpmngr.createScreenCaptureIntent();

        try {
            startActivityForResult(intent, REQUEST_MEDIA_PROJECTION);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "当前系统不支持录屏功能", Toast.LENGTH_SHORT).show();

            showControlView();
        }
    }

    /**
     * Stops ScreenRecordService and flips isStarted. Every caller checks isStarted first, so the
     * flip always turns true into false.
     */
    private void stopScreenRecording() {
        // 结束屏幕录制，也就是停止Service
        stopService(new Intent(this, ScreenRecordService.class));

        isStarted = !isStarted;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * On consent, starts ScreenRecordService with the projection result code and data, the size
     * and density from getScreenBaseInfo, and the audio and quality flags, and marks recording as
     * started. On refusal it only restores the overlay. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.d(TAG, "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION: {
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, ScreenRecordService.class);
                    intent.putExtra("code", resultCode);
                    intent.putExtra("data", data);

                    intent.putExtra("audio", isAudio);
                    intent.putExtra("width", mScreenWidth);
                    intent.putExtra("height", mScreenHeight);
                    intent.putExtra("density", mScreenDensity);
                    intent.putExtra("quality", isVideoSd);
                    startService(intent);
                    isStarted = !isStarted;

                    AppLog.i(TAG, "Started screen recording");
                    Toast.makeText(this, getString(R.string.screen_recording_start), Toast.LENGTH_SHORT).show();
                } else {
                    AppLog.i(TAG, "User cancelled");

                    showControlView();
                }
                break;
            }
        }
    }

    /**
     * Stops an active recording before the normal back handling finishes the screen. The isStarted
     * check keeps the other back-key path from stopping twice.
     */
    @Override
    public void onBackPressed() {
        if (isStarted) {
            stopScreenRecording();
        }
        super.onBackPressed();
    }

    /**
     * Handles every button registered with this listener. Each branch ignores a fast repeated tap
     * on its own view, and nothing happens until both the player and the surface exist.
     */
    @Override
    public void onClick(View view) {
        if (panoramaPlayer == null || ppSurfaceView == null) {
            return;
        }

        if (R.id.btn_viewMode == view.getId()) {/** 模式切换 */
            if (ClickUtils.isFastDoubleClick(btnViewMode)) {
                return;
            }
            if (menuDialogMode != null) {
                hideControlView();
                menuDialogMode.show();
            }
        } else if (R.id.btn_chooseSwitch == view.getId()) {/** 功能切换 */
            if (ClickUtils.isFastDoubleClick(btnChooseSwitch)) {
                return;
            }
            if (menuDialogFunc != null) {
                hideControlView();
                menuDialogFunc.show();
            }
        } else if (R.id.btn_prev == view.getId()) {
            if (ClickUtils.isFastDoubleClick(prev)) {
                return;
            }
            int tag = getIntent().getIntExtra("playTag", 1);
            if (1 == tag) {
                // The index is decremented before the lookup, so at index 2 the entry at 1 plays.
                // At index 0 only a toast appears.
                if (mCurPhotoIndex > 0) {
                    String path = GlobalInfo.getInstance().getLocalPhotoList().get(--mCurPhotoIndex).getFilePath();
                    playLocalPicture(path);
                    AppToast.show(PanoramaPlayerActivityV2.this, new File(path).getName());
                } else {
                    AppToast.show(PanoramaPlayerActivityV2.this, "已经是第一张图片了！");
                }
            } else if (2 == tag) {
                if (mCurPhotoIndex > 0) {
                    String path = GlobalInfo.getInstance().getLocalVideoList().get(--mCurPhotoIndex).getFilePath();
                    playLocalVideo(path);
                    AppToast.show(PanoramaPlayerActivityV2.this, new File(path).getName());
                } else {
                    AppToast.show(PanoramaPlayerActivityV2.this, "已经是第一部视频了！");
                }
            }
        } else if (R.id.btn_next == view.getId()) {
            if (ClickUtils.isFastDoubleClick(next)) {
                return;
            }
            int tag = getIntent().getIntExtra("playTag", 1);
            if (1 == tag) {
                int count = GlobalInfo.getInstance().getLocalPhotoList().size();
                // With 5 items, index 3 moves to 4 and plays it. At index 4 a toast says the end
                // has been reached.
                if (mCurPhotoIndex < count - 1) {
                    String path = GlobalInfo.getInstance().getLocalPhotoList().get(++mCurPhotoIndex).getFilePath();
                    playLocalPicture(path);
                    AppToast.show(PanoramaPlayerActivityV2.this, new File(path).getName());
                } else {
                    AppToast.show(PanoramaPlayerActivityV2.this, "已经是最后一张图片了！");
                }
            } else if (2 == tag) {
                int count = GlobalInfo.getInstance().getLocalVideoList().size();
                if (mCurPhotoIndex < count - 1) {
                    String path = GlobalInfo.getInstance().getLocalVideoList().get(++mCurPhotoIndex).getFilePath();
                    playLocalVideo(path);
                    AppToast.show(PanoramaPlayerActivityV2.this, new File(path).getName());
                } else {
                    AppToast.show(PanoramaPlayerActivityV2.this, "已经是最后一部视频了！");
                }
            }
        } else if (R.id.btn_turn_up == view.getId()) {
            if (ClickUtils.isFastDoubleClick(turnUp)) {
                return;
            }
            MyToast.show(context, R.string.turn_up);
            // The swipe is sent from a one-off background thread. Turn up swipes from y 400 to y
            // 800 and turn down the reverse, with the same x of 100 and the same last argument of
            // 6.
            ExecutorService es = Executors.newSingleThreadExecutor();
            es.submit(() -> {
                SwipeEvent.makeSwipeDown(context, 100, 400, 100, 800, 6);
            });
            es.shutdown();

        } else if (R.id.btn_turn_down == view.getId()) {
            if (ClickUtils.isFastDoubleClick(turnDown)) {
                return;
            }
            MyToast.show(context, R.string.turn_down);
            ExecutorService es = Executors.newSingleThreadExecutor();
            es.submit(() -> {
                SwipeEvent.makeSwipeDown(context, 100, 800, 100, 400, 6);
            });
            es.shutdown();
        } else if (R.id.btn_replay == view.getId()) {
            if (ClickUtils.isFastDoubleClick(btnReplay)) {
                return;
            }
            // Replay works only when a VideoPlugin is loaded. It saves the current mode and
            // gesture, refreshes the plugin and loads the same file again, and LOADED restores the
            // saved view because isReplay is set.
            Plugin plugin = panoramaPlayer.getPlugin();
            if (plugin instanceof VideoPlugin) {
                curViewMode = panoramaPlayer.getCurrentPanoViewMode();
                curGestureData = panoramaPlayer.getCurrentGesturedata();
                isReplay = true;
                VideoPlugin vp = (VideoPlugin) plugin;
                vp.refresh();
                String path = curVideoPath != null ? curVideoPath : getIntent().getStringExtra("path");
                playLocalVideo(path);
            }

        } else if (R.id.txt_record == view.getId()) {
            // The record toggle first requests the microphone permission group. A rationale prompt
            // requests it again after 100 ms, and a permanent denial falls back to a direct system
            // request with code 102.
            PermissionUtils.permission("MICROPHONE")
                    .rationale(new PermissionUtils.OnRationaleListener(){

                        @Override
                        public void rationale(@NonNull UtilsTransActivity activity, @NonNull ShouldRequest shouldRequest) {
                            //延迟100ms后继续申请权限
                            final int MICROPHON_DELAY_MILLS = 100;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shouldRequest.again(true);
                                }
                            }, MICROPHON_DELAY_MILLS);
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            if (!permissionsDeniedForever.isEmpty()) {
                                final int REQUEST_MICROPHON_CODE = 102;
                                ActivityCompat.requestPermissions(PanoramaPlayerActivityV2.this,
                                        permissionsDenied.toArray(new String[permissionsDenied.size()]),
                                        REQUEST_MICROPHON_CODE);
                            }
                        }

                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            int grantedCount = 0;
                            for (int i = 0; i < permissionsGranted.size(); i++) {
                                if (Manifest.permission.RECORD_AUDIO.equals(permissionsGranted.get(i))) {
                                    grantedCount++;
                                }
                            }
                            // Recording toggles only when RECORD_AUDIO is among the granted
                            // permissions. The fast-tap check runs here, after the grant, so a
                            // quick second tap is dropped only once the permission is known.
                            if (grantedCount >= 1) {
                                if (ClickUtils.isFastDoubleClick(txtRecord)) {
                                    return;
                                }
                                if (isStarted) {
                                    stopScreenRecording();

                                    AppLog.i(TAG, "Stoped screen recording");
                                } else {
                                    startScreenRecording();
                                }
                            }
                        }
                    })
                    .request();
        } else if (R.id.iv_play == view.getId()) {
            Plugin plugin = panoramaPlayer.getPlugin();
            // Casts the plugin to VideoPlugin without a check. This relies on the button being
            // visible only for playTag 2, as set in initPlayer.
            if (isPlay) {
                isPlay = false;
                ((VideoPlugin) plugin).pause();
                ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white));
            } else {
                isPlay = true;
                ((VideoPlugin) plugin).start();
                ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white));
            }

        } else if (R.id.tv_edit == view.getId()) {
            Intent intent = new Intent();
            // The file edited is the one shown: prev and next move mCurPhotoIndex.
            List<LocalPbItemInfo> shown = 1 == tag ? GlobalInfo.getInstance().getLocalPhotoList()
                    : GlobalInfo.getInstance().getLocalVideoList();
            // The path comes from the list matching the play kind, at the current index, and must
            // be in range for that list.
            intent.putExtra("path", shown.get(mCurPhotoIndex).getFilePath());
            intent.setClass(this, 1 == tag ? PicCutActivity.class : VideoCutActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Converts the touch point to view angles in radians through the player and then to degrees,
     * only for logging. A tap, reported as ACTION_DOWN or ACTION_UP, toggles the overlay.
     */
    @Override
    public void onClickPanoView(MotionEvent motionEvent) {
        PointF position = panoramaPlayer.calDegByWinPoint(motionEvent.getX(), motionEvent.getY());
        double xPos = Math.toDegrees(position.x);
        // x is shifted into a range around zero: 300 degrees becomes -60 and then -150, while 100
        // degrees becomes 10. y is measured from 90, so 30 degrees becomes 60.
        if (xPos > 270) {
            xPos = xPos - 360;
        }
        xPos = xPos - 90;
        double yPos = 90 - (Math.toDegrees(position.y));
        AppLog.i(TAG, "position:" + xPos + "\t" + yPos);

        AppLog.d(TAG, "motionEvent.getAction = " + motionEvent.getAction());
        AppLog.d(TAG, "isControlNeedInvisible = " + isControlNeedInvisible);
        if (MotionEvent.ACTION_UP == motionEvent.getAction() || motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (isControlNeedInvisible) {
                showControlView();
            } else {
                hideControlView();
            }

        }
    }

    /**
     * Order matters here. Views are bound before the player uses them, and the player exists
     * before the feature dialog applies settings to it. The overlay then auto-hides after 3 s. The
     * intent must carry extras, since getExtras() is dereferenced without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultIntent = PanoramaApp.getInstance().getResultIntent();
        mResultCode = PanoramaApp.getInstance().getResultCode();

        initLayout();
        initPlayer();
        initBtnFuncSwitch();
        initBtnModeChoose();
        hideControlDelay();

        Bundle bundle = getIntent().getExtras();
        // Set after initPlayer has already started playback of "path", so this index must point at
        // the same file for prev/next, edit and delete to act on what is shown.
        mCurPhotoIndex = bundle.getInt("curFilePosition", 0);

        getScreenBaseInfo();
    }

    /**
     * Releases the player surface and unbinds the views. After this the view fields are null,
     * which the show/hide helpers check for.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ppSurfaceView != null) {
            ppSurfaceView.onDestroy();
        }
        unbinder.unbind();
        AppLog.d(TAG, "onDestroy()~~~~~~~~~~~~~~~~");
    }

    /**
     * Back stops an active recording. Volume keys are consumed on press so they do not change the
     * system volume, and their release is handled in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isStarted) {
                stopScreenRecording();
                AppLog.i(TAG, "Stopped screen recording");
            }
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releasing either volume key stops an active recording. The event is consumed whether or not
     * recording was on.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (isStarted) {
                stopScreenRecording();
                AppLog.i(TAG, "Stopped screen recording");
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs for device ids above 4000 only. It prepares four weight image paths and a calibration
     * text file under a fixed /mnt/sdcard directory, one for the M1 device id and another for all
     * other ids. When wt0.jpg or the text file is missing, both are generated at 1024x512 and the
     * text is saved; otherwise the saved text is read. LOADING later passes these to the player.
     */
    @Override
    public void onPanoPlayerConfigLoaded(int deviceID) {
        AppLog.e(TAG, "onPanoPlayerConfigLoaded: loading!");
        if (deviceID > 4000) {
            new GetWeightAndMaskHelper();
            M1Path = "/mnt/sdcard/M1WeightPath";
            F4PlusPath = "/mnt/sdcard/F4PlusWeightPath";

            if (deviceID == PanoDeviceId.PanoDeviceId_SPHERE_DETU_M1.deviceId)//M1
            {
                // mkdir creates only the last directory level and its result is not checked.
                File dir1 = new File(M1Path);
                if (!dir1.exists()) {
                    dir1.mkdir();
                }

                weightPath = new String[]{M1Path + "/wt0.jpg", M1Path + "/wt1.jpg", M1Path + "/wt2.jpg", M1Path + "/wt3.jpg"};
                String txtPath = M1Path + "/biaoding.txt";
                File wtPath = new File(weightPath[0]);
                File txtFile = new File(txtPath);
                File[] wts = new File[4];
                for (int i = 0; i < 4; i++)
                    wts[i] = new File(weightPath[i]);

                //权重&标定文件生成
                if (!wtPath.exists() || !txtFile.exists()) {
                    String patPath = M1Path + "/pat.pts";
                    String panoPara = new GetWeightAndMaskHelper().GetWgetWeightAndMaskInfo(patPath, new int[]{1024, 512}, weightPath);
                    FileReadandWrite.writetxt(txtPath, panoPara);
                    Calibration = panoPara;
                } else {
                    // Below KitKat the saved text is not read, so Calibration keeps its previous
                    // value, initially "".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Calibration = FileReadandWrite.readtxt(txtFile);
                    }
                }
            } else {
                File dir1 = new File(F4PlusPath);
                if (!dir1.exists()) {
                    dir1.mkdir();
                }

                weightPath = new String[]{F4PlusPath + "/wt0.jpg", F4PlusPath + "/wt1.jpg", F4PlusPath + "/wt2.jpg", F4PlusPath + "/wt3.jpg"};
                String txtPath = F4PlusPath + "/biaoding.txt";
                File wtPath = new File(weightPath[0]);
                File txtFile = new File(txtPath);
                File[] wts = new File[4];
                for (int i = 0; i < 4; i++)
                    wts[i] = new File(weightPath[i]);

                //权重&标定文件生成
                if (!wtPath.exists() || !txtFile.exists()) {
                    // For non-M1 ids, a parameter string built into the code takes the place of
                    // the pat.pts file used for M1.
                    String panoPara = new GetWeightAndMaskHelper().GetWgetWeightAndMaskInfo("A:_4000_3000_-3_-465_3915_3915_2_203.729_55_90_2_0_-0.346621_0.214988_44.621_14.0211_0_0_0_0_" +
                            "B:_4000_3000_16_-474_3919_3919_2_202.197_145.849_91.6581_-2.06139_0_-0.256364_0.110774_66.2789_6.20713_0_0_0_0_" +
                            "C:_4000_3000_5_-427_3864_3864_2_199.69_54.8259_-90.61_-179.144_0_-0.270679_0.142519_57.8891_6.8586_0_0_0_0_" +
                            "D:_4000_3000_15_-467_3942_3942_2_207.991_-33.6985_89.0577_-0.285306_0_-0.330378_0.183777_40.8338_-25.4735_0_0_0_0_" +
                            "&&", new int[]{1024, 512}, weightPath);
                    FileReadandWrite.writetxt(txtPath, panoPara);
                    Calibration = panoPara;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Calibration = FileReadandWrite.readtxt(txtFile);
                    }
                }
            }
        }

        AppLog.e(TAG, "onPanoPlayerConfigLoaded: finish!");
    }

    /**
     * LOADING hands the calibration and weights to the player before the image loads. LOADED
     * restores a replayed view, animates to curViewMode and turns tap selection off. ERROR is only
     * logged, and values not listed are ignored.
     */
    @Override
    public void onPanoPlayerStatusChanged(PanoPlayerStatus status, String val) {

        switch (status) {
            case LOADING:
                // 监听到【LOADING】的在执行加载操作前，设置权重路径
                if (panoramaPlayer.getCurrentPanoData().nodeImage.panoDeviceId.deviceId > 4000) {
                    panoramaPlayer.setCurrentImageDataCali(Calibration);
                    panoramaPlayer.setWeight(weightPath);
                }
                AppLog.e(TAG, "onPanoPlayerStatusChanged: loading!");
                break;
            case LOADED:

                // The mode and gesture are put back before the mode animation below, which then
                // runs to the same curViewMode.
                if (isReplay) {
                    isReplay = false;
                    panoramaPlayer.setViewMode(curViewMode);
                    panoramaPlayer.setCurrentGestureData(curGestureData);
                }
                /* 图片加载完毕 */
                //默认的加载动画，如下
                panoramaPlayer.setAnimationViewMode(curViewMode, 1f, EaseTypes.LinearEaseOuts);
                // 此处为加载完成后的时候，将触屏关闭
                panoramaPlayer.setPointSelecting(false);

                AppLog.e(TAG, "onPanoPlayerStatusChanged: loaded!");
                break;
            case ERROR:
                /* ERROR 表示图片加载出错*/
                PanoPlayerError error = PanoPlayerError.parseByString(val);
                // Each listed error is only logged. Nothing is retried or shown to the user here.
                switch (error) {
                    case LACK_CALIBRATION:
                        AppLog.e(TAG, "onPanoPlayerError: lack calibration!");
                        break;
                    case PLAY_MANAGER_DATA_IS_EMPTY:
                        AppLog.e(TAG, "onPanoPlayerError: PLAY MANAGER DATA IS EMPTY");
                        break;
                    case SETTING_DATA_IS_EMPTY:
                        AppLog.e(TAG, "onPanoPlayerError: SETTING DATA IS EMPTY!");
                        break;
                    case PANORAMALIST_IS_EMPTY:
                        AppLog.e(TAG, "onPanoPlayerError: PANORAMALIST IS EMPTY!");
                        break;
                    case PLAY_URL_IS_EMPTY:
                        AppLog.e(TAG, "onPanoPlayerError: PLAY URL IS EMPTY!");
                        break;
                    case IMAGE_LOAD_ERROR:
                        AppLog.e(TAG, "onPanoPlayerError: IMAGE LOAD ERROR");
                        break;
                }
                break;
        }
    }


    /**
     * Logs progress as a whole percentage: 30000 of 120000 gives 25. With duration 0 the double
     * division gives Infinity (or NaN if current is also 0), and the int cast turns that into
     * Integer.MAX_VALUE or 0 instead of throwing.
     */
    @Override
    public void onPanoPluginProgressChanged(long currentTime, long bufferTime, long duration) {

        AppLog.e(TAG, "onPanoPluginProgressChanged:" + (int) ((currentTime * 1.0d) / (duration * 1.0d) * 100d));

    }

    /**
     * All plugin states are logged. FINISH refreshes the plugin for device ids above 4000, and a
     * NETWORK error replays the last stored request.
     */
    @Override
    public void onPanoPluginStateChanged(PanoPluginStatus status, String val) {
        switch (status) {
            case PREPARED:
                AppLog.e(TAG, "onPanoPluginStateChanged, PREPARED!");
                break;
            case PLAYING:
                AppLog.e(TAG, "onPanoPluginStateChanged, PLAYING!");
                break;
            case PAUSE:
                AppLog.e(TAG, "onPanoPluginStateChanged, Pause!");
                break;
            case STOP:
                AppLog.e(TAG, "onPanoPluginStateChanged, Stop!");
                break;
            case FINISH:
                AppLog.e(TAG, "onPanoPluginStateChanged, Finish!");
                // The refresh runs only for device ids above 4000 and only when a plugin is
                // loaded.
                if (panoramaPlayer.getCurrentPanoData().nodeImage.panoDeviceId.deviceId > 4000) {
                    Plugin plugin = panoramaPlayer.getPlugin();
                    if (plugin != null) {
                        plugin.refresh();
                    }
                }
                break;
            case CODEC_SWITCH:
                AppLog.e(TAG, "onPanoPluginStateChanged, Switch Codec:" + val);
                break;
            case ERROR:
                PanoPluginError error = PanoPluginError.parseByString(val);
                switch (error) {
                    case NETWORK:
                        AppLog.e(TAG, "*onPanoPluginStateChanged, Network Error!");
                        // panoPlayerUrl is assigned in playLocalVideo and for XML URLs, so this
                        // retries the most recent video or XML request. The retry is posted to the main thread.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                panoramaPlayer.playByXml(panoPlayerUrl, null);
                            }
                        });
                        break;
                }

                break;
        }
    }

    /**
     * Pauses the surface, a loaded video, hotspot music and background music when the activity
     * leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ppSurfaceView.onPause();
        Plugin plugin = panoramaPlayer.getPlugin();
        // Only a VideoPlugin is paused here. Other plugin kinds are left as they are.
        if (plugin instanceof VideoPlugin) {
            ((VideoPlugin) plugin).pause();
        }
        panoramaPlayer.onGLSurfaceViewPause();
        panoramaPlayer.pauseAllHotMusic();
        panoramaPlayer.pauseAllBackgroundMusic();
        panoramaPlayer.onGLSurfaceViewPause();
        AppLog.e(TAG, "onPause");
    }

    /**
     * Resumes the surface, restarts a loaded video and resumes all background music. It then
     * brings the overlay back and runs the app's location dialog check.
     */
    @Override
    public void onResume() {
        super.onResume();
        ppSurfaceView.onResume();
        Plugin plugin = panoramaPlayer.getPlugin();
        if (plugin instanceof VideoPlugin) {
            ((VideoPlugin) plugin).start();
        }

        // The field is set to true without changing the stored preference.
        isScenesBackMusic = true;
        panoramaPlayer.resumeAllBackgroundMusic();

        AppLog.e(TAG, "onResume");

        showControlView();

        AppInfo.checkLocationDialog(this);
    }

    /**
     * An active recording is stopped whenever the activity stops, including when the user switches
     * away from it.
     */
    @Override
    protected void onStop() {
        if (isStarted) {
            stopScreenRecording();
            AppLog.i(TAG, "Stopped screen recording");
        }
        super.onStop();
        AppLog.d(TAG, "onStop()~~~~~~~~~~~~~~~~");
    }

    /**
     * Re-applies immersive sticky full-screen flags whenever the window regains focus, for example
     * after a menu dialog closes, so the status and navigation bars stay hidden.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
