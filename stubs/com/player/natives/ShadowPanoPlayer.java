// Stand-in for libPanoPlayer.so (and libijkffmpeg.so, loaded with it): the native renderer behind
// PanoPlayer's native methods. It is a Robolectric shadow: with com.player.panoplayer in
// instrumentedPackages, System.loadLibrary does nothing and the native methods come here
// (src/test/resources/robolectric.properties). It draws nothing. It keeps what the Java side sets
// and answers from it:
// - view mode, view direction (yaw = longitude, pitch = latitude, degrees), fov (vertical,
//   degrees) and, in the flat modes, the scale; gesture data is {fov, or scale when flat, yaw, pitch};
// - the coordinate calls, through a perspective view of that direction and fov over the window
//   (the Left/Right calls use the left/right half): calDegByWinPoint gives radians {longitude in
//   [0, 2pi), angle from straight up}; calWinPointByDeg takes degrees {longitude + 90, -latitude}
//   and gives -Integer.MAX_VALUE for both coordinates when the point is out of the view;
// - calibration, weights, flip, auto-rotate, point selecting, lite decors.
// play reports LOADING. An image source is read (file path, file:, content: or http(s) url) and its
// size decoded; a video waits for its plugin to report PREPARED. The next frame then reports
// LOADED, or ERROR "5" (IMAGE_LOAD_ERROR) when an image cannot be read. Each frame asks the gesture
// listener for the pending gesture and applies it, and turns the view when auto-rotate is on.
// Plugin events (ShadowPlugin) go to the player that last played the plugin.
package com.player.natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.player.panoplayer.IScreenShotListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.GestureData;
import com.player.panoplayer.enitity.LiteDecor;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoNodeView;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerStatus;
import com.player.panoplayer.enitity.PanoPluginStatus;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;
import com.player.panoplayer.enitity.PlatformGestureData;
import com.player.panoplayer.enitity.PluginState;
import com.player.panoplayer.view.LayoutParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each player gets a counter-issued ref written into its mNativeRef field and keeps its own view
 * and setting state, which the setters write and the frame and coordinate calls read. _play
 * records the scene and decides a status that is held under the shadow's lock until the next
 * _onDrawFrame, which reports it through PanoPlayer's private handler by reflection. PLUGIN_OWNERS
 * maps each played plugin ref to its shadow, so that PREPARED can release a waiting video scene,
 * and _finalize drops that shadow's entries.
 */
@Implements(value = PanoPlayer.class, isInAndroidSdk = false)
public class ShadowPanoPlayer {
    static final AtomicLong NEXT_REF = new AtomicLong(1);
    static final Map<Long, ShadowPanoPlayer> PLUGIN_OWNERS = new ConcurrentHashMap<>();

    private static final float UNSET = -10000f;
    private static final float OFF_VIEW = -Integer.MAX_VALUE;

    @RealObject
    private PanoPlayer player;

    private volatile int width;
    private volatile int height;
    private volatile int viewMode;
    private volatile float yaw;
    private volatile float pitch;
    private volatile float fov = 90;
    private volatile float scale = 1;
    private volatile boolean autoRotate;
    private volatile float rotateSpeed;
    private volatile String calibration;
    private volatile String[] weights;
    private volatile boolean reverse;
    private volatile boolean pointSelecting;
    private final Map<String, LayoutParams> liteDecors = new ConcurrentHashMap<>();

    private PanoData panoData;
    private boolean waitingForPlugin;
    private PanoPlayerStatus pendingStatus;
    private String pendingMsg;

    @Implementation
    protected void _init() {
        setField(PanoPlayer.class, player, "mNativeRef", NEXT_REF.getAndIncrement());
    }

    @Implementation
    protected void _finalize(long nativeRef) {
        PLUGIN_OWNERS.values().removeIf(owner -> owner == this);
    }

    @Implementation
    protected void _play(long nativeRef, long pluginRef, PanoData data, PanoPlayerOption[] options) {
        PanoNodeView view = data.nodeView;
        viewMode = view.getViewModeValue();
        pointSelecting = view.isPointSelecting;
        yaw = view.hLookAt != UNSET ? view.hLookAt : 0;
        pitch = view.vLookAt != UNSET ? view.vLookAt : 0;
        fov = clampFov(view.deffov != UNSET ? view.deffov : 90);
        scale = 1;
        PLUGIN_OWNERS.put(pluginRef, this);
        synchronized (this) {
            panoData = data;
            pendingStatus = null;
            waitingForPlugin = data.nodeImage.panoResourceType == PanoResourceType.VIDEO;
        }
        report(PanoPlayerStatus.LOADING, "");
        if (data.nodeImage.panoResourceType != PanoResourceType.VIDEO) {
            boolean readable = imagesReadable(data);
            synchronized (this) {
                if (panoData == data) {
                    pendingStatus = readable ? PanoPlayerStatus.LOADED : PanoPlayerStatus.ERROR;
                    pendingMsg = readable ? "" : "5";
                }
            }
        }
    }

    private boolean imagesReadable(PanoData data) {
        for (String url : data.nodeImage.urls) {
            if (url == null || url.isEmpty()) {
                continue;
            }
            try (InputStream in = open(url)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    return false;
                }
            } catch (IOException | RuntimeException e) {
                return false;
            }
        }
        return true;
    }

    private InputStream open(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return new URL(url).openStream();
        }
        if (url.startsWith("content:")) {
            return player.getContext().getContentResolver().openInputStream(Uri.parse(url));
        }
        return new FileInputStream(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
    }

    @Implementation
    protected void _onSurfaceCreated(long nativeRef) {
    }

    @Implementation
    protected void _onSurfaceChanged(long nativeRef, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void _onDrawFrame(long nativeRef) {
        PanoPlayerStatus status;
        String msg;
        synchronized (this) {
            status = pendingStatus;
            msg = pendingMsg;
            pendingStatus = null;
        }
        if (status != null) {
            report(status, msg);
        }
        applyGesture();
        if (autoRotate) {
            yaw += rotateSpeed;
        }
    }

    private void applyGesture() {
        PlatformGestureData platform = (PlatformGestureData) getField(PanoPlayer.class, player, "mGestureData");
        if (platform == null || platform.gestureData == null) {
            return;
        }
        boolean flat = isFlat();
        GestureData gesture = platform.gestureData;
        gesture.yaw = (float) Math.toRadians(yaw);
        gesture.pitch = (float) Math.toRadians(pitch);
        gesture.fov = fov;
        gesture.scale = scale;
        call("onGestureRequestData", new Class<?>[]{boolean.class}, flat);
        if (flat) {
            scale = Math.max(0.25f, Math.min(8f, gesture.scale));
        } else {
            yaw = (float) Math.toDegrees(gesture.yaw);
            pitch = Math.max(-90f, Math.min(90f, (float) Math.toDegrees(gesture.pitch)));
            fov = clampFov(gesture.fov);
        }
    }

    private boolean isFlat() {
        return viewMode == PanoViewMode.FLAT.mViewMode || viewMode == PanoViewMode.ORIGINAL.mViewMode;
    }

    private static float clampFov(float value) {
        return Math.max(10f, Math.min(170f, value));
    }

    @Implementation
    protected void _setLogLevel(long nativeRef, int logLevel) {
    }

    @Implementation
    protected void _setCurrentImageDataCali(long nativeRef, String cali) {
        calibration = cali;
    }

    @Implementation
    protected void _setWeight(long nativeRef, String[] weight) {
        weights = weight == null ? null : weight.clone();
    }

    @Implementation
    protected void _setReverse(long nativeRef, boolean reverse) {
        this.reverse = reverse;
    }

    @Implementation
    protected void _setAutoRotate(long nativeRef, boolean autoRotate, float rotateSpeed) {
        this.autoRotate = autoRotate;
        this.rotateSpeed = rotateSpeed;
    }

    @Implementation
    protected void _setPauseTime(long nativeRef, float pauseDuration) {
    }

    @Implementation
    protected void _setPointSelectingSwitch(long nativeRef, boolean on) {
        pointSelecting = on;
    }

    @Implementation
    protected void _setViewMode(long nativeRef, int viewMode) {
        this.viewMode = viewMode;
    }

    @Implementation
    protected void _setAnimationViewMode(long nativeRef, int viewMode, float speed, int ease) {
        this.viewMode = viewMode;
    }

    @Implementation
    protected void _setAnimationFov(long nativeRef, float fov, float speed, int ease) {
        this.fov = clampFov(fov);
    }

    @Implementation
    protected float[] _getCurrentGestureData(long nativeRef) {
        return new float[]{isFlat() ? scale : fov, yaw, pitch};
    }

    @Implementation
    protected void _setCurrentGestureData(long nativeRef, float first, float yaw, float pitch) {
        if (isFlat()) {
            scale = first;
        } else {
            fov = clampFov(first);
        }
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Implementation
    protected void _addLiteDecor(long nativeRef, LiteDecor liteDecor) {
        liteDecors.put(liteDecor.uniqueId, liteDecor.layoutParams != null ? liteDecor.layoutParams : new LayoutParams());
    }

    /**
     * Only the fields given (not -10000) replace the decor's own.
     */
    @Implementation
    protected void _updateLiteDecorLayoutParamsSect(long nativeRef, String uniqueId, LayoutParams params) {
        LayoutParams current = liteDecors.get(uniqueId);
        if (current == null) {
            return;
        }
        for (Field field : LayoutParams.class.getFields()) {
            try {
                if (field.getType() == float.class && field.getFloat(params) != UNSET) {
                    field.setFloat(current, field.getFloat(params));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implementation
    protected void _deleteLiteDecor(long nativeRef, String uniqueId) {
        liteDecors.remove(uniqueId);
    }

    @Implementation
    protected void _getScreenShot(long nativeRef, IScreenShotListener listener) {
        if (listener != null) {
            listener.onScreenShot(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * The decoder's texture would be drawn from here; nothing is drawn.
     */
    @Implementation
    protected void _setCodecExtInfos(long nativeRef, CodecExtInfo[] infos) {
    }

    @Implementation
    protected float[] _calDegByWinPoint(long nativeRef, float x, float y) {
        return toSphere(x, y, 0, width);
    }

    @Implementation
    protected float[] _calDegByWinPointLeft(long nativeRef, float x, float y) {
        return toSphere(x, y, 0, width / 2);
    }

    @Implementation
    protected float[] _calDegByWinPointRight(long nativeRef, float x, float y) {
        return toSphere(x, y, width / 2, width / 2);
    }

    @Implementation
    protected float[] _calWinPointByDeg(long nativeRef, float degX, float degY, int w, int h) {
        return toWindow(degX - 90, -degY, 0, width, w, h);
    }

    @Implementation
    protected float[] _calWinPointByDegLeft(long nativeRef, float degX, float degY, int w, int h) {
        return toWindow(degX - 90, -degY, 0, width / 2, w, h);
    }

    @Implementation
    protected float[] _calWinPointByDegRight(long nativeRef, float degX, float degY, int w, int h) {
        return toWindow(degX - 90, -degY, width / 2, width / 2, w, h);
    }

    private static double[] direction(double lonDeg, double latDeg) {
        double lon = Math.toRadians(lonDeg);
        double lat = Math.toRadians(latDeg);
        return new double[]{Math.cos(lat) * Math.sin(lon), Math.sin(lat), Math.cos(lat) * Math.cos(lon)};
    }

    /**
     * Forward, right and up of the current view.
     */
    private double[][] camera() {
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        return new double[][]{direction(yaw, pitch), {Math.cos(y), 0, -Math.sin(y)},
                {-Math.sin(p) * Math.sin(y), Math.cos(p), -Math.sin(p) * Math.cos(y)}};
    }

    private double focal() {
        return height / 2.0 / Math.tan(Math.toRadians(fov) / 2);
    }

    private float[] toWindow(float lon, float lat, int viewX, int viewWidth, int marginX, int marginY) {
        double[][] cam = camera();
        double[] d = direction(lon, lat);
        double z = dot(d, cam[0]);
        if (viewWidth <= 0 || height <= 0 || z <= 1e-6) {
            return new float[]{OFF_VIEW, OFF_VIEW};
        }
        double x = viewX + viewWidth / 2.0 + dot(d, cam[1]) / z * focal();
        double y = height / 2.0 - dot(d, cam[2]) / z * focal();
        if (x < viewX - marginX || x > viewX + viewWidth + marginX || y < -marginY || y > height + marginY) {
            return new float[]{OFF_VIEW, OFF_VIEW};
        }
        return new float[]{(float) x, (float) y};
    }

    private float[] toSphere(float winX, float winY, int viewX, int viewWidth) {
        double[][] cam = camera();
        double x = 0;
        double y = 0;
        if (viewWidth > 0 && height > 0) {
            x = (winX - viewX - viewWidth / 2.0) / focal();
            y = (height / 2.0 - winY) / focal();
        }
        double[] d = new double[3];
        for (int i = 0; i < 3; i++) {
            d[i] = cam[0][i] + x * cam[1][i] + y * cam[2][i];
        }
        double len = Math.sqrt(dot(d, d));
        double lon = Math.atan2(d[0], d[2]);
        double lat = Math.asin(d[1] / len);
        return new float[]{(float) ((lon + 2 * Math.PI) % (2 * Math.PI)), (float) (Math.PI / 2 - lat)};
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * A plugin state, by PluginState ordinal: SEEK_COMPLETE stays here, COMPLETED is reported as
     * FINISH, the rest under their own names. PREPARED lets a video scene report LOADED.
     */
    void onPluginState(int pluginState, String msg) {
        PanoPluginStatus status;
        switch (PluginState.values()[pluginState]) {
            case PREPARED:
                status = PanoPluginStatus.PREPARED;
                synchronized (this) {
                    if (waitingForPlugin) {
                        waitingForPlugin = false;
                        pendingStatus = PanoPlayerStatus.LOADED;
                        pendingMsg = "";
                    }
                }
                break;
            case PLAYING:
                status = PanoPluginStatus.PLAYING;
                break;
            case PAUSE:
                status = PanoPluginStatus.PAUSE;
                break;
            case COMPLETED:
                status = PanoPluginStatus.FINISH;
                break;
            case ERROR:
                status = PanoPluginStatus.ERROR;
                break;
            default:
                return;
        }
        call("handlePanoPluginStateChanged", new Class<?>[]{int.class, String.class}, status.ordinal(), msg);
    }

    void onPluginProgress(long first, long second, long third) {
        call("handlePanoPluginProgressChanged", new Class<?>[]{long.class, long.class, long.class}, first, second, third);
    }

    private void report(PanoPlayerStatus status, String msg) {
        call("handlePanoPlayerStateChanged", new Class<?>[]{int.class, String.class}, status.ordinal(), msg);
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = PanoPlayer.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(player, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object getField(Class<?> type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setField(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getViewMode() {
        return viewMode;
    }

    public String getCalibration() {
        return calibration;
    }

    public String[] getWeights() {
        return weights;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public boolean isPointSelecting() {
        return pointSelecting;
    }

    public LayoutParams getLiteDecor(String uniqueId) {
        return liteDecors.get(uniqueId);
    }
}
