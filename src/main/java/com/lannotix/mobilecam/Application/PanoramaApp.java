/*
 * Android Application subclass that starts the utility, key-value, dialog and Retrofit libraries
 * once per process and then serves as a process-wide singleton. Player preferences are boolean and
 * integer entries in the default SPUtils store. They are read through get with a default for each
 * key and written through put. The static accessors work from anywhere, but getInstance and
 * getContext rely on onCreate having run first.
 */
package com.lannotix.mobilecam.Application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.sydanix.camera.Presenter.LaunchPresenter;
import com.sydanix.camera.http.net.rx.RetrofitBuilder;
import com.kongzue.dialogx.DialogX;
import com.tencent.mmkv.MMKV;

/**
 * The application: sets up the libraries, holds the app context, the home screen's launch
 * presenter and the panorama player settings, which are kept under the Const.SP keys.
 */
public class PanoramaApp extends Application {
    /** Server behind the app's Retrofit services, the same site its web pages come from. */
    public static final String BASE_URL = "https://www.vendor.example/";

    /**
     * Set in onCreate and null before it, so getContext cannot be used any earlier.
     */
    private static PanoramaApp instance;
    private LaunchPresenter launchPresenter;
    private int resultCode;
    private Intent resultIntent;

    public static PanoramaApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so the static accessors work as soon as onCreate has begun.
        instance = this;
        // Library setup happens here, before any activity starts, so later SPUtils, MMKV and
        // DialogX calls find their libraries ready.
        Utils.init(this);
        MMKV.initialize(this);
        DialogX.init(this);
        // Services built through RetrofitBuilder resolve their relative paths against BASE_URL.
        RetrofitBuilder.getInstance().setBaseUrl(BASE_URL);
    }

    public void setLaunchPresenter(LaunchPresenter launchPresenter) {
        // Held for the life of the process; each call replaces the one before.
        this.launchPresenter = launchPresenter;
    }

    /** Writes the log to files as well, once the user has agreed to the licence. */
    public static void setSydanixLogToFile(boolean logToFile) {
        // Applies to every later LogUtils call in the process; false stops further output to
        // files.
        LogUtils.getConfig().setLog2FileSwitch(logToFile);
    }

    public MediaProjectionManager getMpMgr() {
        // A fresh system-service lookup on each call.
        return (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
    }

    /** The screen-capture consent, as the system returned it. */
    public int getResultCode() {
        return resultCode;
    }

    public Intent getResultIntent() {
        return resultIntent;
    }

    /**
     * Reads the default SPUtils store; def comes back when the key was never written.
     */
    private static boolean get(String key, boolean def) {
        return SPUtils.getInstance().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        // Writes to the same default store that get reads from.
        SPUtils.getInstance().put(key, value);
    }

    public static boolean getPlayGyro() {
        // Defaults until the user changes them: gyro, auto play, reverse and point selecting start
        // off, while gesture, zoom, movement in gyro mode and scene background music start on.
        return get(Const.SP.PLAY_GYRO, false);
    }

    public static void setPlayGyro(boolean value) {
        put(Const.SP.PLAY_GYRO, value);
    }

    public static boolean getPlayGesture() {
        return get(Const.SP.PLAY_GESTURE, true);
    }

    public static void setPlayGesture(boolean value) {
        put(Const.SP.PLAY_GESTURE, value);
    }

    public static boolean getPlayZoom() {
        return get(Const.SP.PLAY_ZOOM, true);
    }

    public static void setPlayZoom(boolean value) {
        put(Const.SP.PLAY_ZOOM, value);
    }

    public static boolean getPlayAutoPlay() {
        return get(Const.SP.PLAY_AUTO_PLAY, false);
    }

    public static void setPlayAutoPlay(boolean value) {
        put(Const.SP.PLAY_AUTO_PLAY, value);
    }

    public static boolean getReverse() {
        return get(Const.SP.PLAY_REVERSE, false);
    }

    public static void setReverse(boolean value) {
        put(Const.SP.PLAY_REVERSE, value);
    }

    public static boolean getPlayGyroModeShouldMove() {
        return get(Const.SP.PLAY_GYRO_MODE_SHOULD_MOVE, true);
    }

    public static void setPlayGyroModeShouldMove(boolean value) {
        put(Const.SP.PLAY_GYRO_MODE_SHOULD_MOVE, value);
    }

    public static boolean getPlayPointSelecting() {
        return get(Const.SP.PLAY_POINT_SELECTING, false);
    }

    public static void setPlayPointSelecting(boolean value) {
        put(Const.SP.PLAY_POINT_SELECTING, value);
    }

    public static boolean getScenesBackgroundMusic() {
        return get(Const.SP.PLAY_SCENES_BACKGROUND_MUSIC, true);
    }

    public static void setScenesBackgroundMusic(boolean value) {
        put(Const.SP.PLAY_SCENES_BACKGROUND_MUSIC, value);
    }

    /** The view mode, 1 to 9 (1 is the default view). */
    public static int getPlayMode() {
        // Gives 1 until setPlayMode stores another value.
        return SPUtils.getInstance().getInt(Const.SP.PLAY_MODE, 1);
    }

    public static void setPlayMode(int mode) {
        // Stored as given, with no check against the range.
        SPUtils.getInstance().put(Const.SP.PLAY_MODE, mode);
    }
}
