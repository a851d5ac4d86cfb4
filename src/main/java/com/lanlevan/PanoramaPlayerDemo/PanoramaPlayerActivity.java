/*
 * Runs a full-screen panorama player screen: onCreate reads the launch intent to pick a picture,
 * video, XML scene or stream. It builds an XML string or an option list for that source and starts
 * PanoPlayerImpl, while three list dialogs change view mode, toggles and decor items. Player and
 * plugin callbacks drive the rest: for device ids above 4000 the config-loaded callback computes
 * or reads cached weight images and a calibration string into fields, and the LOADING status hands
 * those fields to the player. The last started source and its options are kept in
 * local_panoplayerurl and local_options so the replay button and the network-error retry can
 * reload it, with curViewMode, curGestureData and isReplay carrying the view across the reload. A
 * Timer samples the gesture data and posts the field-of-view text to the main thread, and
 * onPause/onResume forward the lifecycle to the surface view, the video plugin and the music.
 */
package com.lanlevan.PanoramaPlayerDemo;

import android.Manifest;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lanlevan.PanoramaPlayerDemo.utils.DTListDialog;
import com.lanlevan.android_panoplayer.IPanoPlayerHotpotListener;
import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.PanoPlayerUrl;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lanlevan.getmaskandweight.FileReadandWrite;
import com.lanlevan.getmaskandweight.GetWeightAndMaskHelper;
import com.sydanix.mobilecam.R;
import com.player.panoplayer.GLGesture;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPluginListener;
import com.player.panoplayer.enitity.EaseTypes;
import com.player.panoplayer.enitity.LiteDecor;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoDeviceId;
import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoNodeView;
import com.player.panoplayer.enitity.PanoPlayerError;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerOptionType;
import com.player.panoplayer.enitity.PanoPlayerStatus;
import com.player.panoplayer.enitity.PanoPluginError;
import com.player.panoplayer.enitity.PanoPluginStatus;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;
import com.player.panoplayer.plugin.Plugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.panoplayer.view.LayoutParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click listener of four buttons, as the player, plugin and hotspot
 * listener, and as the pano-view tap listener, so all input and player events arrive through this
 * one object.
 */
public class PanoramaPlayerActivity extends AppCompatActivity implements  View.OnClickListener,
        IPanoPlayerHotpotListener, IPanoPlayerListener, IPanoPluginListener, GLGesture.ClickPanoViewListener {

    private static final String TAG = PanoramaPlayerActivity.class.getSimpleName();

    private static final boolean IS_PLAY_BY_XML = true; // 是否为XML播放
    private static final boolean IS_TEST_LITE_DECOR = false; //是否播放LiteDecor信息。


    PanoPlayerSurfaceView ppSurfaceView;

    /**
     * The three dialogs are built once in onCreate by initBtnSwitch, initBtnModeChoose and
     * initLiteDecorDialog and are only shown from onClick, so onClick relies on onCreate having
     * run those builders first.
     */
    DTListDialog menuDialog;

    DTListDialog menuDialogMode;

    DTListDialog menuDialogLiteDecor;       //liteDecor类型的设置菜单。

    /**
     * Comes from ppSurfaceView.getRender() in onCreate; every player call in this class goes
     * through this one instance.
     */
    PanoPlayerImpl panoramaPlayer;

    /**
     * Holds the view mode saved when the replay button is pressed; the LOADED status applies it
     * only while isReplay is set.
     */
    PanoViewMode curViewMode = PanoViewMode.DEF;

    /**
     * Directory roots and calibration text filled by onPanoPlayerConfigLoaded; Calibration stays
     * an empty string until that callback runs for a device id above 4000.
     */
    String M1Path = "";
    String F4PlusPath = "";
    String Calibration = "";
    /**
     * Starts as four null entries; onPanoPlayerConfigLoaded replaces the array with four wt*.jpg
     * paths, and LOADING passes whichever array is current to setWeight.
     */
    String[] weightPath = new String[4];

    boolean isAutoPlay = false;
    /**
     * Sent to setReverse before it is flipped, so the first tap of switch item 5 sends true and
     * the second sends false.
     */
    boolean isReverse = true;
    boolean isPointSelecting = false;
    /**
     * Tracks whether background music is playing so switch item 6 knows whether to pause or start;
     * onResume sets it back to true.
     */
    boolean isScenesBackMusic = true;

    private TextView tvFov;
    private Timer timer;

    /**
     * Read from the intent extra isHwDecoder, default true, and sent as the string "true" or
     * "false" in the hardware decoder codec option.
     */
    private boolean mIsHwDecoder;

    //label显示相关的handler
    Handler handler = new Handler();

    /**
     * Empty until replay saves the current gesture data; LOADED restores it only for the load
     * started by replay.
     */
    float[] curGestureData = new float[0];
    boolean isReplay = false;

    /**
     * local_options stays null unless testPlayF4OrF4Plus, testPlayF4OrF4PlusLive or testPlayM1 set
     * it, so other sources are reloaded without options.
     */
    private PanoPlayerUrl local_panoplayerurl;
    private List<PanoPlayerOption> local_options;

    /**
     * 播放器XML的格式
     */
    String PLAYER_CONFIG = "<DetuVr>\n" +
                                   "   <settings init='pano1' initmode='default' enablevr='true' title=''/>\n" +
                                   "   <scenes>\n" +
                                   "       <scene name='pano1' title='' thumburl=''>\n" +
                                   "           <preview url='' />\n" +
                                   "           <image type='%s' url='%s' device='%d' isreplay_f4 = 'true'/>\n" +
                                   "           <view viewmode='default'  isptselect ='true' />\n" +
                                   "       </scene>\n" +
                                   "   </scenes>\n" +
                                   "</DetuVr>";

    /**
     * Runs once when the class is loaded, before any instance exists, so the native library is
     * present before any code of this activity runs.
     */
    static
    {
        System.loadLibrary("MaskAndWeight");
    }

    @Override
    public void onClick(View v)
    {
        // Ignores taps until onCreate has set up the player and the view; three of the four
        // buttons only show dialogs built in onCreate.
        if (null == panoramaPlayer || null == ppSurfaceView)
            return;

        //模式选择
        if (R.id.btn_viewMode == v.getId())
        {
            menuDialogMode.show();
        }
        //各类开关
        else if (R.id.btn_chooseSwitch == v.getId())
        {
            menuDialog.show();
        }
        else if (R.id.btn_replay == v.getId())
        {
            Plugin plugin = panoramaPlayer.getPlugin();

            // Replay is taken only when the current plugin is a VideoPlugin; for other sources the
            // tap does nothing.
            if (plugin instanceof VideoPlugin)
            {
                // The view mode and gesture data are saved before the reload so the LOADED handler
                // can restore them. The replay reloads the last source started by this screen.
                curViewMode = panoramaPlayer.getCurrentPanoViewMode();
                curGestureData = panoramaPlayer.getCurrentGesturedata();
                isReplay = true;

                ((VideoPlugin)plugin).refresh();
                // refresh runs before the reload, and the reload uses the stored options, which
                // may be null.
                panoramaPlayer.playByXml(local_panoplayerurl, local_options);
            }
        }
        else if (R.id.btn_liteDecor == v.getId())
        {
            menuDialogLiteDecor.show();
        }
    }

    /**
     * Converts a tap into longitude and latitude in degrees; calDegByWinPoint's result is fed
     * through Math.toDegrees, so its two angles are treated as radians.
     */
    @Override
    public void onClickPanoView(MotionEvent event) {

        //点击屏幕时，会返回点的位置，这时调用引擎计算公式，计算出经纬度值
        PointF point = panoramaPlayer.calDegByWinPoint(event.getX(), event.getY());

        //逻辑取值范围转换：[-90，270] -> [-180，180]
        double logicLon = Math.toDegrees(point.x);
        // Values above 270 wrap down by 360 before the 90 shift: x = 180° gives 180 - 90 = 90, x =
        // 315° gives 315 - 360 - 90 = -135, x = 0 gives -90, so the result spans -180 to 180.
        logicLon = logicLon > 270 ? logicLon - 360 : logicLon;
        logicLon = logicLon - 90;

        //纬度

        double logicLat = 90 - Math.toDegrees(point.y);

        // Latitude is 90 minus the second angle: y = 0 gives 90, y = π/2 gives 0 and y = π gives
        // -90.
        Log.i(TAG, "经纬度坐标点:" + logicLon +"\t"+ logicLat);


        //模拟参数
        Hotspot hotspot = new Hotspot();
        // The hotspot takes the converted longitude as ath and the latitude as atv, with fixed
        // style fields; it stays local to this method.
        hotspot.ath = (float) logicLon;
        hotspot.atv = (float) logicLat;
        hotspot.name = "";
        hotspot.style = "hello";
        hotspot.eventtype = "pop";
        hotspot.stylearg = "{\"text\":\"文字\"}";
    }

    /**
     * Order matters: the player listeners are registered and the dialogs built before
     * parsePlayRequest starts playback, so callbacks from the first load reach this activity and
     * the menus exist before any button can be tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.panoplayerdemo_player);

        hideActionBar();

        //控制播放栏
        findViewById(R.id.btn_viewMode).setOnClickListener(this);
        findViewById(R.id.btn_chooseSwitch).setOnClickListener(this);
        findViewById(R.id.btn_replay).setOnClickListener(this);
        findViewById(R.id.btn_liteDecor).setOnClickListener(this);

        ppSurfaceView =  findViewById(R.id.pp_surfaceView);
        ppSurfaceView.setOnClickPanoViewListener(this);

        tvFov = findViewById(R.id.tv_fov);
        tvFov.setTextColor(Color.rgb(255,0,0));

        panoramaPlayer = ppSurfaceView.getRender();
        panoramaPlayer.setPanoPlayerListener(this);
        panoramaPlayer.setPanoPluginListener(this);
        panoramaPlayer.setHotpotListener(this);

        initBtnSwitch();
        initBtnModeChoose();
        initLiteDecorDialog();

        parsePlayRequest();

        // The task field is already set because field initializers run before onCreate; schedule
        // waits 1000 ms, then runs ShowFov every 33 ms (about 30 times a second) on the Timer's
        // own thread, not on the thread started here.
        timer = new Timer();

        Thread t = new Thread()
        {
            public void run()
            {
                super.run();
                timer.schedule(task, 1000, 33);
            }
        };
        t.start();
        // Gyro starts enabled, so the first tap on switch item 0 turns it off.
        ppSurfaceView.setGyroEnable(true);

        //申请存储读写权限
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    /**
     * On API 21 and up the layout flags let content extend under the status and navigation bars,
     * and both bars get color 0, which is fully transparent; the action bar is hidden on every
     * version.
     */
    private void hideActionBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(0);
            getWindow().setStatusBarColor(0);
        }
        getSupportActionBar().hide();
    }

    @Override
    protected void onDestroy() {
        // Both the task and the timer are cancelled so ShowFov stops firing once the activity is
        // destroyed.
        super.onDestroy();

        if (null != ppSurfaceView)
            ppSurfaceView.onDestroy();

        if (null != task)
            task.cancel();

        if (null != timer)
            timer.cancel();
    }

    @Override
    public void onPanoPlayerConfigLoaded(int deviceId) {
        Log.e(TAG, "onPanoPlayerConfigLoaded: loading!");

        if(deviceId > 4000)
        {
            new GetWeightAndMaskHelper();
            M1Path = "/mnt/sdcard/M1WeightPath";
            F4PlusPath = "/mnt/sdcard/F4PlusWeightPath";
            if (deviceId ==  PanoDeviceId.PanoDeviceId_SPHERE_DETU_M1.deviceId) { // M1
                File dirFile = new File(M1Path);
                // mkdir creates only the last path level, so the parent directory must already
                // exist.
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                weightPath = new String[]{M1Path + "/wt0.jpg", M1Path + "/wt1.jpg",
                        M1Path + "/wt2.jpg", M1Path + "/wt3.jpg"};
                String weightPathorg = M1Path + "/biaoding.txt";
                File weight[] = new File[4];
                for (int i = 0; i < 4; i++) {
                    weight[i] = new File(weightPath[i]);
                }
                File weightTxt= new File(weightPathorg);
                // Only wt0.jpg and the text file are tested: if either is missing, weights are
                // generated at 1024x512 into the four paths and the returned calibration string is
                // saved; otherwise the saved text is read back.
                if (!weight[0].exists()||!weightTxt.exists())
                {
                    String inputFile = M1Path + "/pat.pts";
                    Calibration= new GetWeightAndMaskHelper().GetWgetWeightAndMaskInfo(inputFile, new int[]{1024,512}, weightPath);
                    FileReadandWrite.writetxt(weightPathorg,Calibration);
                }
                else
                {
                    // Below API 19 the read is skipped and Calibration keeps its earlier value, an
                    // empty string on a first load.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Calibration = FileReadandWrite.readtxt(weightTxt);
                    }
                }
            }
            else { // F4 Plus
                File dirFile = new File(F4PlusPath);
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                weightPath = new String[]{F4PlusPath + "/wt0.jpg", F4PlusPath + "/wt1.jpg",
                        F4PlusPath + "/wt2.jpg", F4PlusPath + "/wt3.jpg"};
                String weightPathorg = F4PlusPath + "/biaoding.txt";
                File weight[] = new File[4];
                for (int i = 0; i < 4; i++) {
                    weight[i] = new File(weightPath[i]);
                }
                File weightTxt= new File(weightPathorg);
                if (!weight[0].exists()||!weightTxt.exists())
                {
                    // Where the M1Path branch passes a file path, this branch passes an inline
                    // string to the same helper without change.
                    String inputFile = "A:_4000_3000_-3_-465_3915_3915_2_203.729_55_90_2_0_-0.346621_0.214988_44.621_14.0211_0_0_0_0_B:_4000_3000_16_-474_3919_3919_2_202.197_145.849_91.6581_-2.06139_0_-0.256364_0.110774_66.2789_6.20713_0_0_0_0_C:_4000_3000_5_-427_3864_3864_2_199.69_54.8259_-90.61_-179.144_0_-0.270679_0.142519_57.8891_6.8586_0_0_0_0_D:_4000_3000_15_-467_3942_3942_2_207.991_-33.6985_89.0577_-0.285306_0_-0.330378_0.183777_40.8338_-25.4735_0_0_0_0_&&";
                    Calibration= new GetWeightAndMaskHelper().GetWgetWeightAndMaskInfo(inputFile, new int[]{1024,512}, weightPath);

                    FileReadandWrite.writetxt(weightPathorg,Calibration);
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Calibration = FileReadandWrite.readtxt(weightTxt);
                    }
                }
            }
        }
        Log.e(TAG, "onPanoPlayerConfigLoaded: finish!");
    }

    @Override
    public void onPanoPlayerStatusChanged(PanoPlayerStatus status, String errArg) {

        switch (status)
        {
            // LOADING hands the calibration and weights stored by onPanoPlayerConfigLoaded to the
            // player; for device ids of 4000 or less nothing is set.
            case LOADING:
            {
                //获取图片对象的设备类型。
                PanoDeviceId deviceId = panoramaPlayer.getCurrentPanoData().nodeImage.panoDeviceId;

                if(deviceId.deviceId > 4000)
                {
                    panoramaPlayer.setCurrentImageDataCali(Calibration);
                    panoramaPlayer.setWeight(weightPath);
                }
                Log.e(TAG, "onPanoPlayerStatusChanged: loading!");
                break;
            }
            case LOADED:
            {
                // isReplay is cleared at once, so only the load started by the replay button
                // restores the view mode and gesture data.
                if (isReplay) {
                    isReplay = false;
                    panoramaPlayer.setViewMode(curViewMode);
                    panoramaPlayer.setCurrentGestureData(curGestureData);
                }
                // Point selecting is switched off after every load, so switch item 7 starts from
                // off.
                panoramaPlayer.setPointSelecting(false);
                Log.e(TAG, "onPanoPlayerStatusChanged: loaded!");
                break;
            }
            case ERROR:
            {
                // Errors are only logged; codes not listed here are ignored.
                PanoPlayerError err = PanoPlayerError.parseByString(errArg);
                switch (err)
                {
                    case LACK_CALIBRATION: //缺少标定文件
                        Log.e(TAG, "onPanoPlayerError: lack calibration!");
                        break;
                    case PLAY_MANAGER_DATA_IS_EMPTY: //播放源数据为空
                        Log.e(TAG, "onPanoPlayerError: PLAY MANAGER DATA IS EMPTY");
                        break;
                    case SETTING_DATA_IS_EMPTY:  //settings data is empty
                        Log.e(TAG, "onPanoPlayerError: SETTING DATA IS EMPTY!");
                        break;
                    case PANORAMALIST_IS_EMPTY:  //节点列表为空
                        Log.e(TAG, "onPanoPlayerError: PANORAMALIST IS EMPTY!");
                        break;
                    case PLAY_URL_IS_EMPTY:  //播放列表为空
                        Log.e(TAG, "onPanoPlayerError: PLAY URL IS EMPTY!");
                        break;
                    case IMAGE_LOAD_ERROR: //IMAGE 加载失败
                        Log.e(TAG, "onPanoPlayerError: IMAGE LOAD ERROR");
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPanoPluginProgressChanged(long present,long buffered,long total) {
        // present*1.0 forces floating-point division before scaling: present 30 and total 120 give
        // 0.25 * 100 = 25, where integer division would give 0. If total is 0, the double is
        // infinite or NaN, and the int cast turns it into Integer.MAX_VALUE or 0.
        Log.e(TAG, "onPanoPluginProgressChanged:"+(int)(present*1.0/total*100));
    }

    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it run
     * there.
     */
    private Handler uiHandler = new Handler();
    @Override
    public void onPanoPluginStateChanged(PanoPluginStatus status, String errArg)
    {
        switch (status)
        {
            case PREPARED:
                Log.e(TAG, "onPanoPluginStateChanged, PREPARED!");
                break;
            case PLAYING:
                Log.e(TAG, "onPanoPluginStateChanged, PLAYING!");
                break;
            case PAUSE:
                Log.e(TAG, "onPanoPluginStateChanged, Pause!");
                break;
            case STOP:
                Log.e(TAG, "onPanoPluginStateChanged, Stop!");
                break;

            case FINISH:
                Log.e(TAG, "onPanoPluginStateChanged, Finish!");
                // For device ids above 4000 a finished plugin gets refresh(); other sources only
                // log.
                if(panoramaPlayer.getCurrentPanoData().nodeImage.panoDeviceId.deviceId > 4000)
                {
                    Plugin plugin = panoramaPlayer.getPlugin();
                    if (null != plugin) {
                        plugin.refresh();
                    }
                }
                break;

            case CODEC_SWITCH:
                Log.e(TAG, "onPanoPluginStateChanged, Switch Codec:"+errArg);
                break;

            // Only NETWORK gets a retry; every other plugin error is parsed and then ignored.
            case ERROR:
            {
                PanoPluginError err = PanoPluginError.parseByString(errArg);
                switch (err)
                {
                    case NETWORK: //网络错误
                    {
                        Log.e(TAG, "*onPanoPluginStateChanged, Network Error!");
                        // The retry is posted to the main thread because the plugin callback may
                        // come from another thread. local_panoplayerurl and local_options hold
                        // the last source started by this screen.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                panoramaPlayer.playByXml(local_panoplayerurl, local_options);
                                Toast.makeText(PanoramaPlayerActivity.this,"网络问题111", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                }
            }
            default:
                break;
        }

    }

    @Override
    protected void onPause()
    {
        // Forwards the pause in a fixed order: surface view, then the video plugin, then the GL
        // layer and both kinds of music.
        super.onPause();

        /**
         * onPause && onResume 用来处理播放器暂停行为。
         */
        ppSurfaceView.onPause();

        //仅供参考
        Plugin plugin = panoramaPlayer.getPlugin();
        if (plugin instanceof VideoPlugin)
        {
            ((VideoPlugin) plugin).pause();
        }

        //必须接口
        {
            //3D渲染层调用
            panoramaPlayer.onGLSurfaceViewPause();

            //暂停热点音乐
            panoramaPlayer.pauseAllHotMusic();

            //暂停背景音乐
            panoramaPlayer.pauseAllBackgroundMusic();
        }

        //仅供参考
        {
            //3D渲染层调用
            panoramaPlayer.onGLSurfaceViewPause();
        }

        Log.e(TAG, "onPause");
    }

    @Override
    public void onResume()
    {
        // The surface view resumes first and the video plugin restarts only if it is a
        // VideoPlugin; this also runs right after onCreate.
        super.onResume();

        /**
         * onPause && onResume 用来处理播放器暂停行为。
         */
        ppSurfaceView.onResume();

        //仅供参考
        Plugin plugin = panoramaPlayer.getPlugin();
        if (plugin instanceof VideoPlugin)
        {
            ((VideoPlugin) plugin).start();
        }


        //必须接口
        {
            //恢复背景音乐
            isScenesBackMusic = true;
            panoramaPlayer.resumeAllBackgroundMusic();
        }

        Log.e(TAG, "onResume");
    }

    @Override
    public void PanoPlayOnTapAfterHotPot(Hotspot hspot, String info) {
        // Hotspot tap callbacks from the player; both only log.
        Log.e(TAG, "PanoPlay OnTap After HotPot");
    }

    @Override
    public void PanoPlayOnTapBeforeHotPot(Hotspot hspot) {
        Log.e(TAG, "PanoPlay OnTap Before HotPot");
    }

    /**
     * Runs on the Timer thread, so ShowFov must not touch views directly.
     */
    TimerTask task = new TimerTask()
    {
        @Override
        public void run()
        {
            ShowFov();
        }
    };

    private void initBtnModeChoose()
    {
        menuDialogMode = new DTListDialog(PanoramaPlayerActivity.this);
        // Position 0, and any position outside 1 to 8, keeps DEF; the others map in list order,
        // e.g. 2 → FLAT and 8 → SPACE3D. The change is then animated with 1.0f and
        // EaseTypes.LinearEaseOuts.
        menuDialogMode.setTitle("模式选择").setItems(new String[]{"全景", "鱼眼", "2：1展开", "原始平面", "vr水平", "vr垂直", "小行星", "曲面", "3D"}, (DTListDialog.OnItemClickListener) (dialog, view, position) -> {
            PanoViewMode panoViewMode = PanoViewMode.DEF;
            switch (position)
            {
                case 1:
                    panoViewMode = PanoViewMode.FISHEYE;
                    break;
                case 2:
                    panoViewMode = PanoViewMode.FLAT;
                    break;
                case 3:
                    panoViewMode = PanoViewMode.ORIGINAL;
                    break;
                case 4:
                    panoViewMode = PanoViewMode.VR_HORIZONTAL;
                    break;
                case 5:
                    panoViewMode = PanoViewMode.VR_VERTICAL;
                    break;
                case 6:
                    panoViewMode = PanoViewMode.LITTLEPLANET;
                    break;
                case 7:
                    panoViewMode = PanoViewMode.SPHERE;
                    break;
                case 8:
                    panoViewMode = PanoViewMode.SPACE3D;
                    break;
            }

            //call SDK
            panoramaPlayer.setAnimationViewMode(panoViewMode, 1.0f, EaseTypes.LinearEaseOuts);
            menuDialogMode.dismiss();
        });
    }

    /**
     * Shared with the "move" item of the liteDecor menu; it starts at 1 and only ever grows.
     */
    int athIndex = 1;

    private void initBtnSwitch()
    {
        menuDialog = new DTListDialog(PanoramaPlayerActivity.this);
        // Items 0 to 3 read the surface view's current flag and write its negation; items 4 to 6
        // keep their state in fields of this activity, and item 7 reads it from the player.
        menuDialog.setTitle("开关选择").setItems(new String[]{"陀螺仪开关", "手势缩放开关", "手势移动开关", "陀螺仪手势共存开关", "自动播放开关", "翻转开关", "背景音乐开关", "点选开关"}, (DTListDialog.OnItemClickListener) (dialog, view, position) -> {
            switch (position)
            {
                case 0:
                    ppSurfaceView.setGyroEnable(!ppSurfaceView.getGyroEnable());
                    break;
                case 1:
                    ppSurfaceView.setZoomEnable(!ppSurfaceView.getZoomEnable());
                    break;
                case 2:
                    ppSurfaceView.setGestureEnable(!ppSurfaceView.getGestureEnable());
                    break;
                case 3:
                    ppSurfaceView.setGyroModeShouldMove(!ppSurfaceView.getGyroModeShouldMove());
                    break;
                case 4:
                    isAutoPlay = !isAutoPlay;
                    // The fixed argument -0.35f and pause time 1 are sent on every toggle, whether
                    // rotation is being turned on or off.
                    panoramaPlayer.setAutoRotate(isAutoPlay,-0.35f);
                    panoramaPlayer.setPauseTime(1);
                    break;
                case 5:
                    panoramaPlayer.setReverse(isReverse);
                    isReverse = !isReverse;
                    break;
                case 6:
                    if (isScenesBackMusic) {
                        panoramaPlayer.pauseBackgroundMusic();
                        isScenesBackMusic = !isScenesBackMusic;
                    } else {
                        panoramaPlayer.startBackgroundMusic();
                        isScenesBackMusic = !isScenesBackMusic;
                    }
                    break;
                case 7: // 点选。
                    //这一行代码可执行开关切换。
                    isPointSelecting = !panoramaPlayer.getCurrentPanoData().nodeView.isPointSelecting;

                    // The new state comes from the player's nodeView flag rather than from the
                    // field, so it stays correct after LOADED switches point selecting off.
                    panoramaPlayer.setPointSelecting(isPointSelecting);
                    break;
            }
            menuDialog.dismiss();
        });
    }

    private void initLiteDecorDialog()
    {
        menuDialogLiteDecor = new DTListDialog(PanoramaPlayerActivity.this);
        // All three actions address one decor through uniqueId "smart"; add uses default
        // LayoutParams, while move sets only ath and atv.
        menuDialogLiteDecor.setTitle("liteDecor").setItems(new String[]{"添加", "移动", "删除"}, (DTListDialog.OnItemClickListener) (dialog, view, position) -> {

            switch (position)
            {
                case 0:
                    LiteDecor liteDecor = new LiteDecor();
                    liteDecor.uniqueId = "smart";
                    liteDecor.layoutParams = new LayoutParams();
                    panoramaPlayer.addLiteDecor(liteDecor);
                    break;
                case 1:
                    LayoutParams layoutp = new LayoutParams();
                    // Each move uses the current index and then increments it: the first move sets
                    // ath 15, the second 30, the third 45. The index is not reset by delete or by
                    // a new add.
                    layoutp.ath = 15f * athIndex++;
                    layoutp.atv = 0f;
                    panoramaPlayer.updateLiteDecorLayoutParamsSect("smart",layoutp);
                    break;
                case 2:
                    panoramaPlayer.deleteLiteDecor("smart");
                    break;
            }

        });
    }

    /**
     * Index 0 of the gesture data is shown as "scale:" in FLAT mode and as "fov:" in other modes
     * except ORIGINAL, where fovText keeps its previous text.
     */
    private void ShowFov() {
        float fovF = 0f;

        if(panoramaPlayer != null)
        {
            fovF = panoramaPlayer.getCurrentGesturedata()[0];
        }

        if (panoramaPlayer.getCurrentPanoViewMode() == PanoViewMode.FLAT) {
            fovText = "scale:"+fovF;
        } else {
            if(panoramaPlayer.getCurrentPanoViewMode() != PanoViewMode.ORIGINAL){
                fovText = "fov:"+fovF;
            }
        }

        // The text is built on the timer thread and posted to the main-thread handler, because
        // views may only be changed there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvFov.setText(fovText);
            }
        });
    }

    /**
     * Written by the timer thread and read by the posted Runnable on the main thread.
     */
    private String fovText;

    private void parsePlayRequest()
    {
        // playTag selects the source, and an unknown tag, including the default 0, starts nothing.
        // Cases 1 and 2 return early with a toast when the path is null or empty.
        int playTag = getIntent().getIntExtra("playTag", 0);
        mIsHwDecoder = getIntent().getBooleanExtra("isHwDecoder", true);

        String path = getIntent().getStringExtra("path");
        Log.e(TAG,"parsePlayRequest, tag:"+playTag+", path:"+path);

        PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
        // local_panoplayerurl first points at this fresh object, so XML sources set on it can be
        // replayed; the local-video, 2:1-video and stream test methods replace it with their own
        // object.
        local_panoplayerurl = panoPlayerUrl;
        switch(playTag) {
            case 1:
                // 加载本地图片
                if (null == path || path.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    testPlayLocalPicture(path);
                }
                break;
            case 2:
                // 加载本地视频
                if (null == path || path.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择视频", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    testPlayLocalVideo(path);
                }
                break;
            case 3:
                // 加载本地或加载OSS,XML
                if (null == path || path.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入xml", Toast.LENGTH_LONG).show();
                    return;
                } else if (!path.contains("xml")) {
                    Toast.makeText(getApplicationContext(), "输入有误，请重新输入", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    panoPlayerUrl.setXmlUrl(path);
                    panoramaPlayer.playByXml(panoPlayerUrl);
                }
                break;
            case 10:
                // 加载网络2:1图片
                testPlayPicture2_1();
                break;
            case 11:
                // 加载网络六面图
                testPlayPictureCube();
                break;
            case 12:
                // 加载鱼眼图片
                panoPlayerUrl.setXmlUrl(lanUrl("http://192.168.8.94:8092/picture/fisheyepic.xml"));
                panoramaPlayer.playByXml(panoPlayerUrl);
                break;
            case 13:
                // 加载双鱼眼图片
                panoPlayerUrl.setXmlUrl(lanUrl("http://192.168.8.94:8092/picture/fish2eyepic.xml"));
                panoramaPlayer.playByXml(panoPlayerUrl);
                break;
            case 14:
                // 加载1*1 3Dvr 图片
                panoPlayerUrl.setXmlUrl(lanUrl("http://192.168.8.94:8092/picture/1to1_3dpic.xml"));
                panoramaPlayer.playByXml(panoPlayerUrl);
                break;
            case 15:
                testPlaySpace3D();
                break;
            case 16:
                // 加载曲面
                panoPlayerUrl.setXmlUrl(lanUrl("http://192.168.8.106:8092/sphere.xml"));
                panoramaPlayer.playByXml(panoPlayerUrl);
                break;
            case 20:
                // 加载网络2:1视频
                testPlayVideo2_1();
                break;
            case 21:
                // 加载F4、F4Plus 视频
                testPlayF4OrF4Plus();
                break;
            case 22:
                //加载F4直播
                testPlayF4OrF4PlusLive();
                break;
            case 23:
                // 加载M1直播
                testPlayM1();
                break;
            case 24:
                // 加载鱼眼视频
                panoPlayerUrl.setXmlUrl(lanUrl("http://192.168.8.94:8092/video/fisheyevideo.xml"));
                panoramaPlayer.playByXml(panoPlayerUrl);
                break;
            case 25:
                // 加载双鱼眼视频
                panoPlayerUrl.setXmlUrl(lanUrl("http://192.168.8.94:8092/video/fish2eyevideo.xml"));
                panoramaPlayer.playByXml(panoPlayerUrl);
                break;
        }
    }

    /**
     * The demo's LAN servers (192.168.x.x) are reached through the "lan_host" setting (shared
     * preferences "ppdemo") when it is set, as host[:port]: a run points them at this machine.
     */
    private String lanUrl(String url)
    {
        String host = getSharedPreferences("ppdemo", MODE_PRIVATE).getString("lan_host", "");
        // replaceAll rewrites every match, so a '|'-joined list of several addresses is redirected
        // in full, and the optional port group lets addresses without a port match too. The stored
        // host is used as a replacement string, so a '$' or '\' in it is read as a group reference
        // or an escape.
        return host.isEmpty() ? url : url.replaceAll("//192\\.168\\.[0-9.]+(:[0-9]+)?", "//" + host);
    }

    private void testPlayLocalPicture(String path)
    {
        String strXml = "";
        // Fills PLAYER_CONFIG's three slots in order: image type, url, and device id, -1 here. The
        // path goes into a single-quoted attribute unchanged, so it must not contain a quote or
        // another XML-special character.
        strXml = String.format(PLAYER_CONFIG,
                "sphere",
                path, -1);

        PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
        panoPlayerUrl.setXmlContent(strXml);
        panoramaPlayer.playByXml(panoPlayerUrl, null);
    }

    private void testPlayLocalVideo(String path)
    {
        String strXml = "";
        strXml = String.format(PLAYER_CONFIG,
                "video",
                path, -1);
        // The URL is stored so replay and the network retry reload this video, with null options.
        local_panoplayerurl = new PanoPlayerUrl();
        local_panoplayerurl.setXmlContent(strXml);
        panoramaPlayer.playByXml(local_panoplayerurl, null);
    }

    private void testPlayPicture2_1() {
        String strXml = "";
        String path = "http://media.panovendor.example/pano/sample-1000x500.jpg";
        // Device id 0 keeps this below the 4000 threshold, so no weights or calibration are
        // applied.
        strXml = String.format(PLAYER_CONFIG,
                "sphere",
                path, 0);

        PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
        panoPlayerUrl.setXmlContent(strXml);
        panoramaPlayer.playByXml(panoPlayerUrl);
    }

    private void testPlayPictureCube() {
        PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
        // This XML URL is not stored in local_panoplayerurl.
        panoPlayerUrl.setXmlUrl(lanUrl("http://192.168.8.94:8092/panographics.xml"));
        panoramaPlayer.playByXml(panoPlayerUrl, null);
    }

    private void testPlayVideo2_1()
    {
        String strXml = "";
        String path = "http://media.panovendor.example/pano/sample-2048x1024.m3u8";
        strXml = String.format(PLAYER_CONFIG,
                "video", path,
                0);
        local_panoplayerurl = new PanoPlayerUrl();
        local_panoplayerurl.setXmlContent(strXml);
        panoramaPlayer.playByXml(local_panoplayerurl, null);
    }

    private void testPlayF4OrF4Plus()
    {
        String strXml = "";
        // Four URLs joined by '|' go into one url attribute. Device 4001 is above 4000, so
        // onPanoPlayerConfigLoaded builds or loads weights and LOADING hands over calibration and
        // weights.
        String path = lanUrl("http://192.168.8.94:8092/f4data/F4Plus000523_220101AA_00/f4p11.mp4|http://192.168.8.94:8092/f4data/F4Plus000523_220101AA_00/f4p12.mp4|http://192.168.8.94:8092/f4data/F4Plus000523_220101AA_00/f4p13.mp4|http://192.168.8.94:8092/f4data/F4Plus000523_220101AA_00/f4p14.mp4");
        strXml = String.format(PLAYER_CONFIG,
                "video", path,
                4001);
        PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
        panoPlayerUrl.setXmlContent(strXml);

        List<PanoPlayerOption> options = new ArrayList<>(1);
        options.add(new PanoPlayerOption(PanoPlayerOptionType.OPT_CATEGORY_CODEC,
                "detu_hw_decoder",String.valueOf(mIsHwDecoder)));
        // Both the URL and the options are saved, so replay and the network retry reuse the same
        // decoder choice.
        local_panoplayerurl = panoPlayerUrl;
        local_options = options;
        panoramaPlayer.playByXml(panoPlayerUrl,options);
    }

    private void testPlayF4OrF4PlusLive()
    {
        String strXml = "";
        String path = lanUrl("rtsp://192.168.155.101/live|rtsp://192.168.155.102/live|rtsp://192.168.155.103/live|rtsp://192.168.155.104/live");
        strXml = String.format(PLAYER_CONFIG, "video", path, 4001);
        PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
        panoPlayerUrl.setXmlContent(strXml);

        List<PanoPlayerOption> options = new ArrayList<>(1);
        options.add(new PanoPlayerOption(PanoPlayerOptionType.OPT_CATEGORY_CODEC,
                "detu_hw_decoder",String.valueOf(mIsHwDecoder)));
        // The live variant adds a format option so RTSP uses TCP transport; the rest matches
        // testPlayF4OrF4Plus.
        options.add(new PanoPlayerOption(PanoPlayerOptionType.OPT_CATEGORY_FORMAT,
                "rtsp_transport","tcp"));

        local_panoplayerurl = panoPlayerUrl;
        local_options = options;
        panoramaPlayer.playByXml(panoPlayerUrl,options);
    }

    private void testPlayM1()
    {
        String strXml = "";
        String path = lanUrl("rtmp://192.168.8.74:1935/0B603C_1/1");
        // Device 4003 is above 4000, so the weight and calibration path applies to this single
        // stream as well.
        strXml = String.format(PLAYER_CONFIG, "video", path, 4003);
        PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
        panoPlayerUrl.setXmlContent(strXml);

        List<PanoPlayerOption> options = new ArrayList<>(1);
        options.add(new PanoPlayerOption(PanoPlayerOptionType.OPT_CATEGORY_CODEC,
                "detu_hw_decoder",String.valueOf(mIsHwDecoder)));
        local_panoplayerurl = panoPlayerUrl;
        local_options = options;
        panoramaPlayer.playByXml(panoPlayerUrl,options);
    }

    private void testPlaySpace3D()
    {
        String strXml = "";

        String texture_path = "/mnt/sdcard/space3D/detu_vision_texture.jpg";
        String obj_path = "/mnt/sdcard/space3D/detu_vision_obj.obj";

        // Uses its own template instead of PLAYER_CONFIG: the texture goes into url, the object
        // file into the biaoding attribute and the device id is 0. VR is off and the view opens in
        // space3D with zScale 5.
        strXml = String.format("<DetuVr>\n" +
                "   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n" +
                "   <scenes>\n" +
                "       <scene name='pano1' title='' thumburl=''>\n" +
                "           <preview url='' />\n" +
                "           <image type='obj3D' url='%s' device='%d' biaoding='%s'/>\n" +
                "           <view viewmode='space3D' isptselect ='true' zScale ='5'/>\n" +
                "       </scene>\n" +
                "   </scenes>\n" +
                "</DetuVr>",texture_path, 0,obj_path);


        PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
        panoPlayerUrl.setXmlContent(strXml);
        panoramaPlayer.playByXml(panoPlayerUrl, null);
    }

    public void play(PanoResourceType type, PanoDeviceId deviceId,String cali,
                     String[] urls,List<PanoPlayerOption> options)
    {
        // Delegates with ORIGINAL as the view mode.
        play(type,deviceId,cali, PanoViewMode.ORIGINAL,urls,options);
    }

    /**
     * Builds PanoData directly instead of XML. The options list is appended to, so a list passed
     * in gains the hardware decoder entry, a list reused across calls collects one entry per call,
     * and null gets a fresh list.
     */
    public void play(PanoResourceType type, PanoDeviceId deviceId, String calibration,PanoViewMode viewMode,
                     String[] urls,List<PanoPlayerOption> options)
    {
        PanoData data = new PanoData();

        PanoNodeImage nodeImage = new PanoNodeImage();
        nodeImage.panoResourceType = type;
        nodeImage.panoDeviceId = deviceId;
        nodeImage.calibration = calibration;
        nodeImage.urls = urls;
        data.nodeImage = nodeImage;

        PanoNodeView nodeView = new PanoNodeView();
        nodeView.viewMode = viewMode;
        data.nodeView = nodeView;

        if(null == options)
        {
            options = new ArrayList<>(1);
        }

        options.add(new PanoPlayerOption(PanoPlayerOptionType.OPT_CATEGORY_CODEC,
                "detu_hw_decoder",String.valueOf(mIsHwDecoder)));
        panoramaPlayer.play(data,options);
    }
}
