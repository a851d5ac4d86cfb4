/*
 * Connects Java callers to a native panorama renderer and acts as the GLSurfaceView.Renderer that
 * drives it. Setters and geometry queries forward to native methods, passing the handle mNativeRef
 * as the first argument. play clones the PanoData and picks a plugin cached under an image or
 * video label. For cube data it rewrites the URLs, then hands the data to native _play and to the
 * plugin. Work that must run on the GL thread (video plugin setup, recording start and stop) is
 * stored in volatile Runnable fields, which onDrawFrame takes and clears under a lock before
 * drawing. close finalizes the plugins and then the native player.
 */
package com.player.panoplayer;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;

import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.EaseTypes;
import com.player.panoplayer.enitity.GestureData;
import com.player.panoplayer.enitity.LiteDecor;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoLogLevel;
import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoNodeView;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerStatus;
import com.player.panoplayer.enitity.PanoPluginStatus;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;
import com.player.panoplayer.enitity.PlatformGestureData;
import com.player.panoplayer.plugin.ImagePlugin;
import com.player.panoplayer.plugin.Plugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.panoplayer.utils.SystemUtils;
import com.player.panoplayer.view.LayoutParams;
import com.research.GLRecorder.GLRecorder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoPlayer implements GLSurfaceView.Renderer {

    /**
     * Receives ERROR when play is rejected or plugin setup fails, and the statuses decoded in
     * handlePanoPlayerStateChanged.
     */
    protected IPanoPlayerListener mPanoPlayerListener;
    private IRecordListener mRecordListener;

    protected PlatformGestureData mGestureData;
    protected IPanoPluginListener mPanoPluginListener;
    private IGestureListener mGestureListener;

    /**
     * Set in onSurfaceChanged and zero until then; the recording runnable reads them when it runs
     * on the GL thread, not when startRecording is called.
     */
    private int mWindowWidth;
    private int mWindowHeight;

    /**
     * Native player handle: every native method receives it, and close hands it to _finalize.
     */
    private long mNativeRef;
    /**
     * Kept from onSurfaceCreated only so that the recording start can pass it to GLRecorder along
     * with the window size.
     */
    private EGLConfig mEGLConfig;
    private Context mContext;

    private Plugin mPlugin;
    /**
     * Holds at most one plugin per label, "image_plugin" or "video_plugin", so that later play
     * calls reuse it. The map is concurrent because plugin setup may run on the caller's thread
     * or, for video, on the GL thread.
     */
    protected Map<String, Plugin> mMapCachePlugin = new ConcurrentHashMap<String, Plugin>(10);
    private PanoData mPanoData;
    /**
     * Holds the last requested mode after the cube rule has been applied, so
     * getCurrentPanoViewMode may return DEF when ORIGINAL or FLAT was asked for.
     */
    private PanoViewMode mCurrentViewMode = PanoViewMode.DEF;

    private PanoLogLevel mLogLevel;

    /**
     * Any thread may write these three fields. onDrawFrame reads each one and clears it, so a
     * runnable runs at most once, and a second assignment before the next frame replaces the
     * first.
     */
    private volatile Runnable mStartRecordRunnable;
    private volatile Runnable mStopRecordRunnable;
    private volatile Runnable mPostRunnable;

    static {
        // Both libraries load when the class is first initialized, before any native method can be
        // called; ijkffmpeg loads before PanoPlayer.
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("PanoPlayer");
    }

    /**
     * This constructor leaves mContext and mGestureData null, so plugins receive a null context
     * and onGestureRequestData passes null gesture data.
     */
    public PanoPlayer() {
        _init();
    }

    public PanoPlayer(Context context) {
        mContext = context;
        mGestureData = new PlatformGestureData();
        mGestureData.gestureData = new GestureData();
        _init();
    }

    private native void _init();

    private native void _finalize(long nativeRef);

    private native void _play(long nativeRef, long nativePluginRef, PanoData panoData, PanoPlayerOption[] playerOptions);

    private native void _setLogLevel(long nativeRef, int logLevel);

    private native void _setCurrentImageDataCali(long nativeRef, String cali);

    private native void _updateLiteDecorLayoutParamsSect(long nativeRef, String uniqueId,
            LayoutParams liteDecorLayoutParams);

    private native float[] _getCurrentGestureData(long nativeRef);

    private native void _setCurrentGestureData(long nativeRef, float degX, float degY, float degZ);

    private native void _setViewMode(long nativeRef, int viewMode);

    private native void _setAnimationViewMode(long nativeRef, int viewMode, float speed, int ease);

    private native void _setAnimationFov(long nativeRef, float fov, float speed, int ease);

    private native void _setAutoRotate(long nativeRef, boolean autoRotate, float rotateSpeed);

    private native void _setPauseTime(long nativeRef, float pauseDuration);

    private native void _setWeight(long nativeRef, String[] weight);

    private native void _setReverse(long nativeRef, boolean reverse);

    private native void _addLiteDecor(long nativeRef, LiteDecor liteDecor);

    private native void _deleteLiteDecor(long nativeRef, String uniqueId);

    private native void _onSurfaceChanged(long nativeRef, int width, int height);

    private native void _onSurfaceCreated(long nativeRef);

    private native void _onDrawFrame(long nativeRef);

    private native float[] _calDegByWinPoint(long nativeRef, float x, float y);

    private native float[] _calWinPointByDeg(long nativeRef, float degX, float degY, int width, int height);

    private native float[] _calDegByWinPointLeft(long nativeRef, float x, float y);

    private native float[] _calWinPointByDegLeft(long nativeRef, float degX, float degY, int width, int height);

    private native float[] _calDegByWinPointRight(long nativeRef, float x, float y);

    private native float[] _calWinPointByDegRight(long nativeRef, float degX, float degY, int width, int height);

    private native void _setPointSelectingSwitch(long nativeRef, boolean swith);

    private native void _getScreenShot(long nativeRef, IScreenShotListener screenShotListener);

    private native void _setCodecExtInfos(long nativeRef, CodecExtInfo[] codecExtInfo);

    /**
     * Subclass hook that runs on every frame after the native draw and inside the GLRecorder
     * begin/end bracket, so anything it draws is also recorded.
     */
    protected void draw() {
    };

    public Plugin getPlugin() {
        return mPlugin;
    }

    /**
     * Hands the listener the shared mGestureData object itself, not a copy, along with the
     * caller's force flag.
     */
    protected void onGestureRequestData(boolean force) {
        if (null != mGestureListener) {
            mGestureListener.onGestureRequestData(mGestureData, force);
        }
    }

    public void getScreenShot(IScreenShotListener screenShotListener) {
        _getScreenShot(mNativeRef, screenShotListener);
    }

    /**
     * Stores the flag in the current PanoData as well, so getCurrentPanoData reflects it; play
     * must have run first, or mPanoData is null and this throws.
     */
    public void setPointSelecting(boolean swith) {
        getCurrentPanoData().nodeView.isPointSelecting = swith;

        _setPointSelectingSwitch(mNativeRef, swith);
    }

    public void setAutoRotate(boolean autoRotate, float rotateSpeed) {
        _setAutoRotate(mNativeRef, autoRotate, rotateSpeed);
    }

    public void setPauseTime(float pauseDuration) {
        _setPauseTime(mNativeRef, pauseDuration);
    }

    public void setWeight(String[] weight) {
        _setWeight(mNativeRef, weight);
    }

    public void setReverse(boolean reverse) {
        _setReverse(mNativeRef, reverse);
    }

    public void addLiteDecor(LiteDecor liteDecor) {
        _addLiteDecor(mNativeRef, liteDecor);
    }

    public void updateLiteDecorLayoutParamsSect(String uniqueId, LayoutParams liteDecorLayoutParams) {
        _updateLiteDecorLayoutParamsSect(mNativeRef, uniqueId, liteDecorLayoutParams);
    }

    public LayoutParams getLiteDecorLayoutParams() {
        return null;
    }

    public void deleteLiteDecor(String uniqueId) {
        _deleteLiteDecor(mNativeRef, uniqueId);
    }

    /**
     * Cube panoramas accept neither ORIGINAL nor FLAT, so either becomes DEF before being sent;
     * this needs mPanoData, so play must have run.
     */
    public final void setAnimationViewMode(PanoViewMode viewMode, float speed, EaseTypes ease) {
        mCurrentViewMode = viewMode;
        if (mPanoData.nodeImage.panoResourceType == PanoResourceType.CUBE
                && (mCurrentViewMode == PanoViewMode.ORIGINAL || mCurrentViewMode == PanoViewMode.FLAT)) {
            mCurrentViewMode = PanoViewMode.DEF;
        }
        _setAnimationViewMode(mNativeRef, mCurrentViewMode.mViewMode, speed, ease.easeType);
    }

    public final void setAnimationViewMode(PanoViewMode viewMode, EaseTypes ease) {
        // Passes a speed of 0 for callers that give only the mode and the easing.
        setAnimationViewMode(viewMode, 0, ease);
    }

    public void setAnimationFov(float degree, float speed, EaseTypes ease) {
        _setAnimationFov(mNativeRef, degree, speed, ease.easeType);
    }

    /**
     * A null mode is ignored; for example, FLAT on CUBE data is stored and sent as DEF.
     */
    public final void setViewMode(PanoViewMode viewMode) {
        if (null == viewMode) {
            return;
        }

        mCurrentViewMode = viewMode;
        if (mPanoData.nodeImage.panoResourceType == PanoResourceType.CUBE
                && (mCurrentViewMode == PanoViewMode.ORIGINAL || mCurrentViewMode == PanoViewMode.FLAT)) {
            mCurrentViewMode = PanoViewMode.DEF;
        }
        _setViewMode(mNativeRef, mCurrentViewMode.mViewMode);
    }

    /**
     * Only the first three entries are read, as X, Y and Z degrees; an array shorter than three
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setCurrentGestureData(float[] gestureData) {
        float degX = gestureData[0];
        float degY = gestureData[1];
        float degZ = gestureData[2];

        _setCurrentGestureData(mNativeRef, degX, degY, degZ);
    }

    public float[] getCurrentGesturedata() {
        return _getCurrentGestureData(mNativeRef);
    }

    private void notifyPanoError(String msg) {
        if (null != mPanoPlayerListener) {
            mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR, msg);
        }
    }

    public void play(PanoData panoData) {
        play(panoData, null);
    }

    public void play(PanoData panoData, List<PanoPlayerOption> playerOptionList) {
        // Below API level 17, listeners get an ERROR status and nothing else changes.
        if (SystemUtils.getSystemVersion() < 17) {
            notifyPanoError("android system version not support!");
            return;
        }

        // The player keeps the clone and works on it; if clone returns null, play returns without
        // notifying any listener.
        final PanoData dstPanoData = (PanoData) panoData.clone();
        if (null == dstPanoData) {
            return;
        }

        final PanoNodeImage nodeImage = dstPanoData.nodeImage;

        // mPanoData is assigned before any plugin setup, even when video setup is deferred, so
        // getters see the new data at once.
        mPanoData = dstPanoData;

        // video playback is configured on the GL thread at the next frame
        if (nodeImage.panoResourceType == PanoResourceType.VIDEO) {
            // Video setup is deferred to the start of the next onDrawFrame and replaces any setup
            // still pending. The non-video branch clears a pending video setup so that it cannot
            // run after an image has started.
            mPostRunnable = new Runnable() {
                @Override
                public void run() {
                    playAtConfigPluginState(dstPanoData, playerOptionList);
                }
            };
        } else {
            mPostRunnable = null;
            playAtConfigPluginState(dstPanoData, playerOptionList);
        }
    }

    /**
     * Closes the previous plugin first, even when the cache lookup below returns that same plugin.
     */
    private void playAtConfigPluginState(PanoData panoData, List<PanoPlayerOption> playerOptionList) {
        if (null != mPlugin) {
            mPlugin.close();
        }

        String pluginLabel = null;
        final PanoResourceType resourceType = panoData.nodeImage.panoResourceType;
        // SPHERE, OBJ3D and CUBE share the "image_plugin" label. Every other type uses
        // "video_plugin".
        if (resourceType == PanoResourceType.SPHERE || resourceType == PanoResourceType.OBJ3D
                || resourceType == PanoResourceType.CUBE) {
            pluginLabel = "image_plugin";
        } else {
            pluginLabel = "video_plugin";
        }

        // configPlugin is called only on a cache miss; a null result is neither cached nor used,
        // and it is reported as an error.
        Plugin plugin = mMapCachePlugin.get(pluginLabel);
        if (null == plugin) {
            plugin = configPlugin(panoData, playerOptionList);
            if (null != plugin) {
                mMapCachePlugin.put(pluginLabel, plugin);
            }
        }

        if (null == plugin) {
            notifyPanoError("pano player config plugin error!");
            return;
        }

        mPlugin = plugin;

        // A null option list stays null for the native call; otherwise it becomes an array in list
        // order.
        PanoPlayerOption[] playerOptions = null;
        if (null != playerOptionList) {
            playerOptions = playerOptionList.toArray(new PanoPlayerOption[playerOptionList.size()]);
        }

        long mNativePluginRef = mPlugin.getNativePluginRef();

        // cube panoramas are played as [preview url, pano url] and don't support original/flat modes
        if(panoData.nodeImage.panoResourceType == PanoResourceType.CUBE){
            final String panoUrl = panoData.nodeImage.urls[0];
            String[] imageList = new String[2];
            panoData.nodeImage.urls = imageList;
            panoData.nodeImage.urls[0] = panoData.nodePreview.url;
            panoData.nodeImage.urls[1] = panoUrl;

            if(panoData.nodeView.viewMode == PanoViewMode.ORIGINAL
                || panoData.nodeView.viewMode == PanoViewMode.FLAT){
                    panoData.nodeView.viewMode = PanoViewMode.DEF;
            }
        }

        // Syncs the tracked mode with the data after the cube coercion above.
        mCurrentViewMode = panoData.nodeView.viewMode;

        // The native player gets the data before the plugin does; the plugin's codec info is then
        // passed back to native.
        _play(mNativeRef, mNativePluginRef, panoData, playerOptions);

        if (null != mPlugin) {
            mPlugin.setPanoData(mContext, panoData, playerOptionList);
        }

        // notify channel config
        CodecExtInfo[] mediaCodecInfo = mPlugin.getCodecExtInfos();
        _setCodecExtInfos(mNativeRef, mediaCodecInfo);
    }

    /**
     * Subclasses may override this. Only VIDEO gets a VideoPlugin; every other resource type gets
     * an ImagePlugin.
     */
    protected Plugin configPlugin(PanoData panoData, List<PanoPlayerOption> playerOptionList) {
        Plugin plugin;

        if (panoData.nodeImage.panoResourceType != PanoResourceType.VIDEO) {
            plugin = new ImagePlugin();
        } else {
            plugin = new VideoPlugin();
        }
        return plugin;
    }

    public PanoData getCurrentPanoData() {
        return mPanoData;
    }

    /**
     * A null level is ignored; otherwise it is stored and its integer value is sent to native.
     */
    public void setLogLevel(PanoLogLevel logLevel) {
        if (null == logLevel) {
            return;
        }
        mLogLevel = logLevel;
        this._setLogLevel(mNativeRef, logLevel.logLevel);
    }

    public void setCurrentImageDataCali(String cali) {
        _setCurrentImageDataCali(mNativeRef, cali);
    }

    /**
     * The active plugin is closed and finalized, and plugins cached under other labels are
     * finalized, before the native player is finalized.
     */
    public void close() {
        if (null != mPlugin) {
            mPlugin.close();
            mPlugin.finalizeNativePlugin();
        }
        for (Plugin cachedPlugin : mMapCachePlugin.values()) {
            if (cachedPlugin != mPlugin) {
                cachedPlugin.finalizeNativePlugin();
            }
        }
        // Because the cache and mPlugin are emptied, a later playAtConfigPluginState builds new
        // plugins through configPlugin instead of reusing finalized ones.
        mMapCachePlugin.clear();
        mPlugin = null;

        _finalize(mNativeRef);
    }

    /**
     * The native result is read as [degX, degY]; only its first two entries become the PointF.
     */
    public PointF calDegByWinPoint(float x, float y) {
        float[] ret = _calDegByWinPoint(mNativeRef, x, y);
        return new PointF(ret[0], ret[1]);
    }

    /**
     * The two size arguments are forwarded unchanged as the native width and height.
     */
    public PointF calWinPointByDeg(float degX, float degY, int ignoreWidth, int ignoreHeight) {
        float[] ret = _calWinPointByDeg(mNativeRef, degX, degY, ignoreWidth, ignoreHeight);
        return new PointF(ret[0], ret[1]);
    }

    /**
     * The Left and Right variants have the same shape as the plain conversions but call their own
     * native counterparts.
     */
    public PointF calDegByWinPointLeft(float x, float y) {
        float[] ret = _calDegByWinPointLeft(mNativeRef, x, y);
        return new PointF(ret[0], ret[1]);
    }

    public PointF calWinPointByDegLeft(float degX, float degY, int ignoreWidth, int ignoreHeight) {
        float[] ret = _calWinPointByDegLeft(mNativeRef, degX, degY, ignoreWidth, ignoreHeight);
        return new PointF(ret[0], ret[1]);
    }

    public PointF calDegByWinPointRight(float x, float y) {
        float[] ret = _calDegByWinPointRight(mNativeRef, x, y);
        return new PointF(ret[0], ret[1]);
    }

    public PointF calWinPointByDegRight(float degX, float degY, int ignoreWidth, int ignoreHeight) {
        float[] ret = _calWinPointByDegRight(mNativeRef, degX, degY, ignoreWidth, ignoreHeight);
        return new PointF(ret[0], ret[1]);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mEGLConfig = config;
        _onSurfaceCreated(mNativeRef);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWindowWidth = width;
        mWindowHeight = height;

        _onSurfaceChanged(mNativeRef, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The lock covers only these handoffs. Their order is pending play setup, then recording
        // start, then recording stop, so a start and a stop queued for the same frame start and
        // immediately stop the recording.
        synchronized (this) {
            Runnable postRunnable = mPostRunnable;
            mPostRunnable = null;
            if (null != postRunnable) {
                postRunnable.run();
            }

            Runnable startRecordRunnable = mStartRecordRunnable;
            mStartRecordRunnable = null;
            if (null != startRecordRunnable) {
                startRecordRunnable.run();
            }

            Runnable stopRecordRunnable = mStopRecordRunnable;
            mStopRecordRunnable = null;
            if (null != stopRecordRunnable) {
                stopRecordRunnable.run();

                if (null != mRecordListener) {
                    mRecordListener.onEnd();
                }
            }
        }

        // The native draw and the draw() hook sit between beginDraw and endDraw, which brackets
        // this frame's GL drawing for GLRecorder.
        GLRecorder.beginDraw();

        _onDrawFrame(mNativeRef);

        draw();

        GLRecorder.endDraw();
    }

    protected void handlePanoPlayerStateChanged(int code, String msg) {
        // The native code is an integer that parseByInteger maps to a status; the listener gets it
        // with the message unchanged.
        PanoPlayerStatus state = PanoPlayerStatus.parseByInteger(code);
        if (null != mPanoPlayerListener) {
            mPanoPlayerListener.onPanoPlayerStatusChanged(state, msg);
        }
    }

    protected void handlePanoPluginStateChanged(int code, String msg) {
        PanoPluginStatus state = PanoPluginStatus.parseByInteger(code);
        if (null != mPanoPluginListener) {
            mPanoPluginListener.onPanoPluginStateChanged(state, msg);
        }
    }

    /**
     * The three long values are forwarded untouched, with no unit conversion.
     */
    protected void handlePanoPluginProgressChanged(long duration, long currentTime, long bufferTime) {
        if (null != mPanoPluginListener) {
            mPanoPluginListener.onPanoPluginProgressChanged(duration, currentTime, bufferTime);
        }
    }

    public void startRecording(String videoFilePath) {
        // The output file is set at once on the caller's thread, while the recording itself starts
        // on the GL thread at the next frame.
        GLRecorder.setRecordOutputFile(videoFilePath);
        mStartRecordRunnable = new Runnable() {
            @Override
            public void run() {
                GLRecorder.startRecording(mWindowWidth, mWindowHeight, mEGLConfig);
            }
        };
    }

    public void stopRecording(IRecordListener recordListener) {
        // Replaces any earlier listener; only the listener set last gets onEnd when the stop runs
        // in onDrawFrame.
        mRecordListener = recordListener;
        mStopRecordRunnable = new Runnable() {
            @Override
            public void run() {
                GLRecorder.stopRecording();
            }
        };
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Package-private; play passes the context to the plugin, so it should be set before play.
     */
    void setContext(Context context) {
        mContext = context;
    }

    // getter and setter
    public PanoViewMode getCurrentPanoViewMode() {
        return mCurrentViewMode;
    }

    public int getWidth() {
        return mWindowWidth;
    }

    public int getHeight() {
        return mWindowHeight;
    }

    public void setPanoPlayerListener(IPanoPlayerListener panoPlayerListener) {
        mPanoPlayerListener = panoPlayerListener;
    }

    public void setPanoPluginListener(IPanoPluginListener panoPluginListener) {
        mPanoPluginListener = panoPluginListener;
    }

    public void setGestureListener(IGestureListener gestureListener) {
        mGestureListener = gestureListener;
    }
}
