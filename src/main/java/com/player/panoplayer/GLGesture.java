/*
 * Converts touches on the pano view into per-frame view changes for the PanoPlayer. onTouch, the
 * view's touch listener, adds drag and pinch steps to the speed fields, turns the last drag step
 * into fling values on release, and fires the click or long-press listener. onGestureRequestData,
 * reached through the listener the constructor registers on the player, adds those values into
 * PlatformGestureData and zeroes them so each is applied once. With flat false it drives yaw,
 * pitch and fov and blends in SensorHelper gyro angles; with flat true it drives offsets and
 * scale.
 */
package com.player.panoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.player.panoplayer.enitity.GestureData;
import com.player.panoplayer.enitity.PlatformGestureData;
import com.player.panoplayer.utils.SensorHelper;

/**
 * 手势类：处理所有触摸、陀螺仪手势事件
 */
public class GLGesture implements View.OnTouchListener, IGestureListener {

    private static Handler handler = new Handler(Looper.getMainLooper());
    private static final String TAG = GLGesture.class.getSimpleName();

    //点击的间隔
    private static final int CLICK_INTERVAL = ViewConfiguration.getTapTimeout();
    //长按间隔
    private static final int LONGCLICK_INTERVAL = ViewConfiguration.getLongPressTimeout();

    /**
     * These are per-frame deltas. onTouch adds each step to them and onGestureRequestData zeroes
     * them once applied, so each touch step moves the view only once.
     */
    public float speedpitch;
    public float speedyaw;

    /** 点击回调接口 */
    ClickPanoViewListener mClickListener;
    /** 长按回调接口 */
    LongClickPanoViewListener mLongClickListener;

    /**
     * touchMode stays INIT until the first ACTION_MOVE after the finger count changes. That move
     * only records a start point or finger distance and switches to MOVE (one finger) or SCALE
     * (more), so no jump is applied.
     */
    protected final int TOUCHMODE_INIT = 0;
    protected final int TOUCHMODE_MOVE = 1;
    protected final int TOUCHMODE_SCALE = 2;
    /**
     * Number of frames after the gyro starts during which the saved gyrpitchadd/gyryawadd are
     * reported instead of sensor values.
     */
    protected final int GRYOLOADNUM = 10;
    /**
     * Number of frames over which the reported gyro pitch eases from gyrpitchadd to the sensor
     * pitch.
     */
    protected final int GRYOANIMATIONNUM = 30;
    protected int touchMode = TOUCHMODE_INIT;
    /**
     * Set when the gyro is switched on; cleared by onGestureRequestData once loadnum reaches
     * GRYOLOADNUM.
     */
    public boolean isFirstStart = false;
    /**
     * Fling amounts computed on release, handed once to platform.yawAdd/pitchAdd, then zeroed.
     */
    public float pitchand = 0;
    public float yawand = 0;
    public float xyScaleadd = 1;
    public float xOffsetadd = 0;
    public float yOffsetadd = 0;
    public boolean isflat = false;
    public float speedxyScale = 0;
    public float speedxOffset = 0;
    public float speedyOffset = 0;
    public float speedfov = 0;
    public float fovyadd = 0;
    /**
     * Gyro pitch/yaw folded into the view while the gyro was off. They are subtracted on the first
     * gyro frame and cleared by a manual drag.
     */
    float gyrpitchadd;
    float gyryawadd;
    float gyrpitchdeta;
    /**
     * Frame counter for the pitch easing; it is reset only by setGyroEnable(false).
     */
    float animationnum;
    private float curtime = 0;

    //惯性
    private int downRawX;
    private int downRawY;
    /**
     * Also reset on every applied drag step, so release timing and the click tests measure from
     * the last move, not the first touch.
     */
    private long downTime;
    private float lastY;
    private float lastX;
    private float lastDist;
    private boolean zoomEnable = true;
    private boolean gyroEnable = false;
    private boolean gestureEnable = true;
    private boolean gyroModeShouldMove = true;
    /**
     * Last drag step, rotated by the roll angle. Each axis is zeroed when its raw step is under 5
     * px, so the fling ignores small final moves.
     */
    float detax = 0;
    float detay = 0;
    boolean ismove = false;
    Context context;
    /**
     * Holds roll, pitch and yaw at indexes 0, 1 and 2, as they are read when filling
     * PlatformGestureData.
     */
    protected float[] gyroEulers;
    boolean isFovScale = false;
    PanoPlayer mpanoPlayer;
    SensorHelper sensorHelper;
    int loadnum = 0;

    /**
     * Registers itself on the player so the render side can pull gesture data; the sensor is
     * started through setGyroEnable(true).
     */
    public GLGesture(Context context, PanoPlayer panoPlayer) {
        this.context = context;
        sensorHelper = new SensorHelper(context);
        gyroEulers = new float[3];
        isFirstStart = false;
        isFovScale = false;
        loadnum = 0;
        mpanoPlayer = panoPlayer;

        mpanoPlayer.setGestureListener(this);
        if (gyroEnable) {
            isFirstStart = true;
            SensorHelper.start(this.context);
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1, called only with two or more pointers.
     * Example: (0,0) and (3,4) give 5.
     */
    private float calDist(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void init() {
        lastDist = 0;
        lastX = 0;
        lastY = 0;
        touchMode = TOUCHMODE_INIT;
    }

    // 单指 移动, 双指 缩放
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int count = event.getPointerCount();
        // A change in finger count restarts tracking. One finger outside MOVE mode takes its
        // current point as the start, and more fingers outside SCALE mode reset so the next move
        // records a fresh distance.
        if (count == 1 && touchMode != TOUCHMODE_MOVE) {
            init();
            lastX = event.getX();
            lastY = event.getY();
        } else if (count > 1 && touchMode != TOUCHMODE_SCALE) {
            init();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downRawX = (int)event.getRawX();
                downRawY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP://有手指离开屏幕,但绝不是最后一指
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL://有手指离开屏幕,仅仅是最后一指
                int dpX = (int)event.getRawX();
                int dpY = (int)event.getRawY();
                long upTime = System.currentTimeMillis();
                long time = upTime - downTime;

                if (ismove == true) {
                    // A release in the same millisecond as the last move would divide by zero, so
                    // 10 ms is used instead.
                    if (time == 0) {
                        time = 10;
                    }
                    // Example: detax of 20 px over 10 ms gives xv = 3 and xweight = 300, so logx ≈
                    // 2.48, logxv ≈ 0.48 and yawand ≈ +1.18; pitch uses half that factor.
                    float xv = Math.abs(detax / time) * 1.5f;
                    float yv = Math.abs(detay / time) * 1.5f;

                    float xweight = Math.abs(detax) * 15;
                    float yweight = Math.abs(detay) * 15;

                    float logx = (float) Math.log10(xweight);
                    float logy = (float) Math.log10(yweight);

                    float logxv = (float) Math.log10(xv);
                    float logyv = (float) Math.log10(yv);

                    // log10(0) is negative infinity, so an axis with no step is forced to 0 and
                    // then fails the > 0 tests below.
                    if (detax == 0) {
                        logx = 0;
                        logxv = 0;
                    }

                    if (detay == 0) {
                        logy = 0;
                        logyv = 0;
                    }

                    // An axis gets a fling only when both its weight and its speed exceed 1,
                    // giving positive logs. Both axes, one axis or neither may be set, and each
                    // sign follows its step direction.
                    if (logx > 0 && logy > 0 && logxv > 0 && logyv > 0) {
                        if (detax >= 0) {
                            yawand = logx * logxv;
                        } else {
                            yawand = -logx * logxv;
                        }

                        if (detay >= 0) {
                            pitchand = logy * 0.5f * logyv;
                        } else {
                            pitchand = -logy * 0.5f * logyv;
                        }

                    } else if (logx > 0 && logxv > 0) {
                        if (detax >= 0) {
                            yawand = logx * logxv;
                        } else {
                            yawand = -logx * logxv;
                        }

                    } else if (logy > 0 && logyv > 0) {
                        if (detay >= 0) {
                            pitchand = logy * 0.5f * logyv;
                        } else {
                            pitchand = -logy * 0.5f * logyv;
                        }
                    }

                    Log.e(TAG, "onTouch: pitchand=" + pitchand + ",yawand=" + yawand);

                    ismove = false;
                    xOffsetadd = 0;
                    yOffsetadd = 0;

                    ismove = false;
                }

                isFovScale = false;

                // Deltas not yet pulled by onGestureRequestData are dropped when the finger lifts.
                speedyaw = 0;
                speedfov = 0;
                speedpitch = 0;

                speedxyScale = 0;
                speedyOffset = 0;
                speedxOffset = 0;

                // A click needs ACTION_UP within the tap timeout and under 50 px of raw movement.
                // Otherwise a hold of at least the long-press timeout with under 10 px of
                // movement, on UP or CANCEL, counts as a long press.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && upTime - downTime < CLICK_INTERVAL
                        && Math.abs(dpX - downRawX) < 50
                        && Math.abs(dpY - downRawY) < 50) {
                    //点击事件
                    if (null != mClickListener) {
                        mClickListener.onClickPanoView(event);
                    }
                } else if (upTime - downTime >= LONGCLICK_INTERVAL
                        && Math.abs(dpX - downRawX) < 10
                        && Math.abs(dpY - downRawY) < 10) {
                    //长按事件
                    if (null != mLongClickListener) {
                        mLongClickListener.onLongClickPanoView(event);
                    }
                }

                init();
                break;

            case MotionEvent.ACTION_POINTER_DOWN://有手指按在屏幕上,但绝不是第一指
                break;
            case MotionEvent.ACTION_MOVE:
                if (count == 1) {
                    // The first single-finger move only records the start point and produces no
                    // delta.
                    if (touchMode == TOUCHMODE_INIT) {
                        touchMode = TOUCHMODE_MOVE;

                        lastX = event.getX();
                        lastY = event.getY();

                        return true;
                    } else if (gestureEnable == false) {
                        return true;
                    }

                    downTime = System.currentTimeMillis();
                    float x = event.getX();
                    float y = event.getY();

                    float detatemp;
                    detatemp = x - lastX;
                    float detatemp2 = y - lastY;
                    // Rotates the screen step by the roll angle gyroEulers[0] so the drag follows
                    // the rolled view. With roll 0 the step is unchanged; with roll π/2, detax
                    // becomes dy and detay becomes -dx.
                    float tempz = gyroEulers[0];
                    detax = detatemp * (float) Math.cos(tempz) + detatemp2 * (float) Math.sin(tempz);
                    detay = -detatemp * (float) Math.sin(tempz) + detatemp2 * (float) Math.cos(tempz);
                    ismove = true;
                    if (isflat == false) {
                        // Steps whose |dx|+|dy| is 5 px or less are not applied and lastX/lastY
                        // stay put, so slow drags build up until they pass the threshold. A 100 px
                        // step adds 0.2 to yaw.
                        if (Math.abs(x - lastX) + Math.abs(y - lastY) > 5) {
                            lastX = x;
                            lastY = y;
                            speedpitch += detay / 500.0f;
                            speedyaw += detax / 500.0f;

                        }
                    } else {
                        if (Math.abs(x - lastX) + Math.abs(y - lastY) > 5) {
                            lastX = x;
                            lastY = y;
                            // Flat mode pans three times more slowly: 1500 px adds 1 to the
                            // offset.
                            speedxOffset += detax / 1500.0f;
                            speedyOffset += detay / 1500.0f;
                            Log.e(TAG, "onTouch: xOffset=" + ",detax * 0.001f=" + detax / 1500.0f);

                        }

                    }
                    if (Math.abs(detatemp) < 5) {
                        detax = 0;
                    }
                    if (Math.abs(detatemp2) < 5) {
                        detay = 0;
                    }
                } else {
                    // The first multi-finger move only records the finger distance.
                    if (touchMode == TOUCHMODE_INIT) {
                        touchMode = TOUCHMODE_SCALE;
                        lastDist = calDist(event);

                        return true;
                    }
                    if (zoomEnable == true) {
                        isFovScale = true;
                        float dist = calDist(event);
                        // Positive when the fingers close in. Moving them 10 px closer adds 1 to
                        // fov on the sphere, or takes 0.04 off the scale in flat mode.
                        float detatemp = lastDist - dist;
                        lastDist = dist;
                        if (isflat == false) {
                            speedfov += 0.1f * detatemp;

                        } else {
                            speedxyScale -= 0.004f * detatemp;

                        }
                    }

                }
                break;
        }
        return true;
    }

    public boolean getGestureEnable() {
        return gestureEnable;
    }

    public boolean getGyroEnable() {
        return gyroEnable;
    }

    public boolean getGyroModeShouldMove() {
        return gyroModeShouldMove;
    }

    public boolean getZoomEnable() {
        return zoomEnable;
    }

    /**
     * 获取手势状态
     * @param platform 平台
     * @param flat true 标识平面
     */
    @Override
    public void onGestureRequestData(PlatformGestureData platform, boolean flat) {
        // Stored for onTouch, which uses it to choose between view angles and offsets.
        isflat = flat;
        platform.gestureData.isFovScale = isFovScale;
        if (isflat == false) {
            // Sphere mode keeps the offsets at 0 and the scale at 1 on every frame.
            platform.gestureData.xOffset = 0;
            platform.gestureData.yOffset = 0;
            platform.gestureData.scale = 1;
            if (gyroEnable) {
                platform.gestureData.isGestureAction = true;
                gyroEulers = SensorHelper.getEuler();
                //确保陀螺仪开始值为0
                if (isFirstStart) {
                    if (loadnum < GRYOLOADNUM) {
                        if (loadnum == 0) {
                            platform.gestureData.pitch -= gyrpitchadd;
                            platform.gestureData.yaw -= gyryawadd;
                        }
                        loadnum++;
                        platform.gyroEulerPitch = gyrpitchadd;
                        platform.gyroEulerYaw = gyryawadd;
                    } else {
                        isFirstStart = false;
                    }
                } else {
                    platform.gyroEulerYaw = gyroEulers[2];
                    platform.gyroEulerRoll = gyroEulers[0];
                    // Frame n (from 1) reports gyrpitchadd + (sensor − gyrpitchadd)·n/30. With
                    // gyrpitchadd 0 and a sensor pitch of 0.3, frame 15 gives 0.15; frame 30
                    // reaches the sensor pitch, and later frames use it directly.
                    if (animationnum < GRYOANIMATIONNUM) {
                        animationnum++;
                        gyrpitchdeta = gyroEulers[1] - gyrpitchadd;
                        platform.gyroEulerPitch = gyrpitchadd + (gyrpitchdeta * animationnum * 1) / GRYOANIMATIONNUM;
                    } else {
                        platform.gyroEulerPitch = gyroEulers[1];
                    }
                }
                // When false, yaw/pitch drag steps and flings are left unapplied, but fov still
                // changes below.
                if (gyroModeShouldMove) {
                    if (speedyaw != 0) {
                        platform.gestureData.yaw += speedyaw;
                        speedyaw = 0;
                    }
                    if (speedpitch != 0) {
                        platform.gestureData.pitch += speedpitch;
                        speedpitch = 0;
                    }
                    if (yawand != 0 && pitchand != 0) {
                        platform.yawAdd = yawand;
                        platform.pitchAdd = pitchand;
                        yawand = 0;
                        pitchand = 0;
                    } else if (yawand != 0) {
                        platform.yawAdd = yawand;
                        yawand = 0;
                    } else if (pitchand != 0) {
                        platform.pitchAdd = pitchand;
                        pitchand = 0;
                    }
                }
            } else {
                // Reports a gesture only while a yaw, pitch or fov delta is pending.
                if (speedyaw == 0 && speedpitch == 0 && speedfov == 0) {
                    platform.gestureData.isGestureAction = false;
                } else {
                    platform.gestureData.isGestureAction = true;
                }
                // While the gyro is off, a nonzero leftover pitch folds the last sensor yaw/pitch
                // into the view and saves them in gyrpitchadd/gyryawadd. The array is then zeroed
                // so this happens only once.
                if (gyroEulers[1] != 0) {
                    gyrpitchadd = gyroEulers[1];
                    gyryawadd = gyroEulers[2];

                    platform.gestureData.yaw += gyroEulers[2];
                    platform.gestureData.pitch += gyroEulers[1];
                    gyroEulers[0] = gyroEulers[1] = gyroEulers[2] = 0;

                    platform.gyroEulerPitch = gyroEulers[1];
                    platform.gyroEulerYaw = gyroEulers[2];
                    platform.gyroEulerRoll = gyroEulers[0];

                    platform.gestureData.pitch += 0.0001f;
                }
                // A manual drag clears the saved value so the next gyro start does not subtract
                // it.
                if (speedyaw != 0) {
                    gyryawadd = 0;

                    platform.gestureData.yaw += speedyaw;
                    speedyaw = 0;
                }
                if (speedpitch != 0) {
                    gyrpitchadd = 0;

                    platform.gestureData.pitch += speedpitch;
                    speedpitch = 0;
                }
                if (yawand != 0 && pitchand != 0) {
                    platform.yawAdd = yawand;
                    platform.pitchAdd = pitchand;
                    yawand = 0;
                    pitchand = 0;
                } else if (yawand != 0) {
                    platform.yawAdd = yawand;
                    yawand = 0;
                } else if (pitchand != 0) {
                    platform.pitchAdd = pitchand;
                    pitchand = 0;
                }
            }
            if (speedfov != 0) {
                platform.gestureData.fov += speedfov;
                speedfov = 0;
            }
            // Java's % keeps the sign, so yaw stays within (−2π, 2π); for example, 7.0 becomes
            // about 0.717.
            platform.gestureData.yaw = (float) (platform.gestureData.yaw % (Math.PI * 2));
        } else {
            // Flat mode ignores the gyro and always reports a gesture.
            platform.gyroEulerYaw = 0;
            platform.gyroEulerRoll = 0;
            platform.gyroEulerPitch = 0;
            platform.gestureData.isGestureAction = true;

            if (speedxyScale != 0) {
                platform.gestureData.scale += speedxyScale;
                speedxyScale = 0;

            }
            if (speedxOffset != 0) {
                platform.gestureData.xOffset += speedxOffset;
                speedxOffset = 0;

            }
            if (speedyOffset != 0) {
                // Subtracted, so a downward drag (positive detay) lowers yOffset.
                platform.gestureData.yOffset -= speedyOffset;
                speedyOffset = 0;
            }
            if (yawand != 0 && pitchand != 0) {
                // Flat-mode flings are sent as the current offset plus a scaled fling: 0.6 times
                // yawand for x, and minus 0.5 times pitchand for y.
                platform.yawAdd = platform.gestureData.xOffset + yawand * 0.6f;
                platform.pitchAdd = platform.gestureData.yOffset - pitchand * 0.5f;
                yawand = 0;
                pitchand = 0;
            } else if (yawand != 0) {
                platform.yawAdd = platform.gestureData.xOffset + yawand * 0.6f;
                yawand = 0;
            } else if (pitchand != 0) {
                platform.pitchAdd = platform.gestureData.yOffset - pitchand * 0.5f;
                pitchand = 0;
            }
        }
    }

    public void setGestureEnable(boolean gestureEnable) {
        this.gestureEnable = gestureEnable;
    }

    /**
     * Turning the gyro on starts the sensor and the settle phase. Turning it off stops the sensor
     * and resets both frame counters, so the next start settles and eases again.
     */
    public void setGyroEnable(boolean gyroEnable) {
        this.gyroEnable = gyroEnable;
        if (gyroEnable) {
            isFirstStart = true;
            SensorHelper.start(context);
        } else {
            SensorHelper.stop();
            loadnum = 0;
            animationnum = 0;
        }
    }

    public void setGyroModeShouldMove(boolean gyroModeShouldMove) {
        this.gyroModeShouldMove = gyroModeShouldMove;
    }

    public void setOnClickPanoViewListener(ClickPanoViewListener listener) {
        this.mClickListener = listener;
    }

    public void setOnLongClickPanoViewListener(LongClickPanoViewListener listener) {
        this.mLongClickListener = listener;
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public interface ClickPanoViewListener {
        public void onClickPanoView(MotionEvent event);
    }

    public interface LongClickPanoViewListener {
        public void onLongClickPanoView(MotionEvent event);
    }
}
