/*
 * Positions a panorama hotspot as an overlay view, wires its tap and VR-gaze handling, and chooses
 * an event handler from the hotspot's eventtype. The constructor computes default progress-bar
 * sizes and then calls initViews, initHotData and initEvent in that order, so a subclass's
 * overrides run inside this constructor, before the subclass's own field initializers. Render and
 * RenderVR post runnables on the handler that turn the hotspot's ath/atv angles into window
 * coordinates through the player, and RenderwinXY then moves or hides the view. Subclasses supply
 * SetMaskProcess and onStateChange.
 */
package com.lanlevan.android_panoplayer.hotspotutil.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.core.DLog;
import com.lanlevan.android_panoplayer.core.IPlayerPlayListener;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.hotspotutil.event.AbsEventType;
import com.lanlevan.android_panoplayer.hotspotutil.event.Impl.ImageTextEventTargImpl;
import com.lanlevan.android_panoplayer.hotspotutil.event.Impl.ImgEventTargImpl;
import com.lanlevan.android_panoplayer.hotspotutil.event.Impl.LinkEventTargImpl;
import com.lanlevan.android_panoplayer.hotspotutil.event.Impl.Mp3EventTargImpl;
import com.lanlevan.android_panoplayer.hotspotutil.event.Impl.PopupEventTargImpl;
import com.lanlevan.android_panoplayer.hotspotutil.event.Impl.TextEventTargImpl;
import com.lanlevan.android_panoplayer.hotspotutil.event.Impl.UrlEventTargImpl;
import com.lanlevan.android_panoplayer.hotspotutil.event.VrEventObject;
import com.player.panoplayer.enitity.PanoNodeView;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;

/**
 * 热点View抽象
 */

public abstract class AbsHotspotView extends RelativeLayout {
    private static final String TAG = AbsHotspotView.class.getSimpleName();

    public enum UIState {
        Stop,
        Start,
        Pause,
        Resume
    }

    /**
     * Number of frames the grow-in in RenderwinXY takes; renderCount counts up to it.
     */
    private static final int RENDER_TOTAL_COUNT = 30;
    /**
     * A projected point whose x and y both equal -MAX_VALUES is treated by RenderwinXY as
     * off-screen.
     */
    public static final int MAX_VALUES = Integer.MAX_VALUE;
    public static final int TIMER_COUNT = 1500;
    protected Context mcontext;
    protected PanoPlayerImpl mpanoplayer;
    public Hotspot hotspot;
    protected UIState state;

    protected PanoNodeView viewmodel_tmp;

    protected Handler handler;
    int maskW = 0, maskH = 0;
    /**
     * Passed to the player's projection calls, and halved to centre the view on the projected
     * point.
     */
    public int sw, sh;
    /**
     * For "text" hotspots, half of this value replaces half of sw as the horizontal centring
     * offset.
     */
    public int changSW = 0;
    int mode = 0;
    public String basePath;

    public int ProgressBarSize_DEF, ProgressBarTextSize_DEF;
    protected int ProgressBarRoundWidth_DEF;
    PointF pointF;
    protected AbsEventType eventType;
    boolean gyro;

    /**
     * A style's bgcolor gets a '#' only when none appears anywhere and the value is not a color
     * name, e.g. "FF0000" becomes "#FF0000" while "red" stays.
     */
    protected static String withHash(String bgcolor) {
        if (!bgcolor.contains("#")) {
            try {
                Color.parseColor(bgcolor);
            } catch (IllegalArgumentException ex) {
                return "#" + bgcolor;
            }
        }
        return bgcolor;
    }

    public AbsHotspotView(PanoPlayerImpl panoPlayer, Hotspot hotspot) {
        this(panoPlayer, hotspot, null);
    }

    public AbsHotspotView(PanoPlayerImpl panoplayer, Hotspot hotspot, String bpath) {
        super(panoplayer.getContext());
        // The no-argument Handler binds to the constructing thread's looper, so posted render
        // runnables run on that thread.
        handler = new Handler();
        this.mcontext = panoplayer.getContext();
        this.mpanoplayer = panoplayer;
        this.hotspot = hotspot;
        this.basePath = bpath;
        this.state = UIState.Stop;
        // Pixel values scale with screen density, e.g. 30 dp at density 2.0 gives 60 px.
        this.ProgressBarSize_DEF = (int) dpToPx(30);//30;
        this.ProgressBarTextSize_DEF = sp2px(10);//10;
        this.ProgressBarRoundWidth_DEF = (int) dpToPx(2);
        // initEvent runs last, so an override of getHotClickedView can return a child built in
        // initViews, and event data is already parsed.
        initViews();
        initHotData();
        initEvent();
    }

    /**
     * Hook for subclasses to build child views; empty by default.
     */
    protected void initViews() {

    }

    /**
     * Returns an unrounded float; callers cast, which truncates.
     */
    protected float dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return dp * density;
    }

    /**
     * Rounds to nearest: 10 sp at scaledDensity 2.75 gives 27.5 + 0.5 = 28.
     */
    protected int sp2px(float sp) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }


    public abstract void SetMaskProcess(int pr);

    /**
     * Default tap target is the whole view; returning null makes initEvent skip the click
     * listener.
     */
    protected View getHotClickedView() {
        return this;
    }

    public float yoffset = 0;

    public int renderCount = 0;

    /**
     * Non-cube resources add 270 degrees (180 + 90) to ath, cube resources add 180; atv is negated
     * in both cases.
     */
    Runnable RenderRunnable = new Runnable() {
        @Override
        public void run() {
            PointF pointF;
            if (mpanoplayer == null) {
                return;
            }
            if (mpanoplayer.getCurrentPanoData().nodeImage.panoResourceType != PanoResourceType.CUBE) {
                pointF = mpanoplayer.calWinPointByDeg(hotspot.ath + 180 + 90, -hotspot.atv, sw, sh);
            } else {
                pointF = mpanoplayer.calWinPointByDeg(hotspot.ath + 180, -hotspot.atv, sw, sh);
            }
            RenderwinXY(pointF);
        }
    };
    /**
     * Uses the Left projection; non-cube adds 90 and keeps atv's sign, cube adds 180 and negates
     * atv. The height passed includes yoffset, and the result's y is shifted down by yoffset
     * afterwards.
     */
    Runnable RenderVRRunnable = new Runnable() {
        @Override
        public void run() {
            PointF pointF;
            if (mpanoplayer == null) {
                return;
            }
            if (mpanoplayer.getCurrentPanoData().nodeImage.panoResourceType != PanoResourceType.CUBE) {
                pointF = mpanoplayer.calWinPointByDegLeft(hotspot.ath + 90, hotspot.atv, sw, sh + (int) yoffset);
            } else {
                pointF = mpanoplayer.calWinPointByDegLeft(hotspot.ath + 180, -hotspot.atv, sw, sh + (int) yoffset);
            }
            pointF.y += yoffset;
            RenderwinXY(pointF);
        }
    };

    /**
     * Only posts the work, so the view moves when the handler's looper runs it, not during this
     * call.
     */
    public void Render() {
        handler.post(RenderRunnable);
    }

    public void RenderVR() {
        handler.post(RenderVRRunnable);
    }

    /**
     * Checks run in order: copyhidden hides (INVISIBLE), VR-tile hotspots outside a VR mode are
     * GONE and take no layout space, the off-screen sentinel hides, otherwise the view is placed
     * and shown.
     */
    private void RenderwinXY(PointF pointF) {
        PanoViewMode currentPanoViewMode = mpanoplayer.getCurrentPanoViewMode();
        if (hotspot.copyhidden) {
            setVisibility(INVISIBLE);
            return;
        }
        if (hotspot.isvrtiles) {
            // 非VR模式，不显示VR热点
            if (currentPanoViewMode != PanoViewMode.VR_HORIZONTAL && currentPanoViewMode != PanoViewMode.VR_VERTICAL) {
                setVisibility(GONE);
                return;
            }
        }
        if (pointF.x == -MAX_VALUES && pointF.y == -MAX_VALUES) {// 热点不在画面内
            this.setVisibility(View.INVISIBLE);
        } else {
            float scale = 1;
            // sw / 2 is integer division before the cast, so sw 101 gives 50.
            float cs = (float) (sw / 2);
            if (hotspot.eventtype.equals("text")) {
                cs = (float) (changSW / 2);
            }
            // Grow-in for hidden image hotspots: size and offset scale by renderCount/30, so after
            // 15 frames the view is half size around the same point. Once renderCount reaches 30
            // the plain branch runs and layout params stop being reset.
            if (hotspot.hidden && hotspot.eventtype.equals("img") && renderCount < RENDER_TOTAL_COUNT) {
                renderCount++;
                scale = 1.0f * renderCount / RENDER_TOTAL_COUNT;
                this.setLayoutParams(new RelativeLayout.LayoutParams((int) (sw * scale), (int) (sh * scale)));
                // With sw 200, sh 100 at frame 15 (scale 0.5) the view is 100x50, set at x = px -
                // 50 and y = py - 25.
                this.setY(pointF.y - sh / 2 * scale);
                this.setX(pointF.x - cs * scale);
                this.setVisibility(View.VISIBLE);
            } else {
                setY(pointF.y - sh / 2);
                setX(pointF.x - cs);
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The listener sees the hotspot before the manager calls, which are keyed by the hotspot's
     * name.
     */
    public void clickHotView() {
        DLog.i(TAG, "dispatchHotpotEvent()");
        if (mpanoplayer.getHotpotListener() != null) {
            mpanoplayer.getHotpotListener().PanoPlayOnTapBeforeHotPot(hotspot);
        }
        mpanoplayer.getHotspotManager().setZeroNumber(hotspot.name);
        mpanoplayer.getHotspotManager().setTextWidthWithMode();
    }

    /**
     * eventtype must be non-null, since a switch on a null String throws NullPointerException;
     * unmatched values leave eventType null, making release and setPlayerPlayListener no-ops.
     */
    protected void initHotData() {
        switch (hotspot.eventtype) {
            case "imgtext":
                this.eventType = new ImageTextEventTargImpl();
                break;
            case "img":
                this.eventType = new ImgEventTargImpl();
                break;
            case "text":
                this.eventType = new TextEventTargImpl();
                break;
            case "url":
                this.eventType = new UrlEventTargImpl();
                break;
            case "link":
                this.eventType = new LinkEventTargImpl();
                break;
            case "mp3":
                this.eventType = new Mp3EventTargImpl();
                break;
            case "popup":
                this.eventType = new PopupEventTargImpl();
                break;
            default:

                break;
        }
        if (eventType != null) {
            // The handler gets the player, hotspot and this view before it parses eventarg.
            eventType.setPanoPlayerData(mpanoplayer, hotspot, this);
            eventType.parseEventTargJson(hotspot.eventarg);
        }
    }

    private void initEvent() {
        // 热点的绑定事件
        View clikview = getHotClickedView();
        if (clikview != null) {
            clikview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHotView();
                }
            });
        }

        // Any non-empty eventtype registers for VR gaze, including types with no event handler.
        if (!hotspot.eventtype.equals("")) {
            // 用于VR event Down的绑定
            float yaw = hotspot.ath + 90;
            if (mpanoplayer.getCurrentPanoData().nodeImage.panoResourceType != PanoResourceType.CUBE) {
                // 非CUBE资源再偏移90度
                yaw = yaw + 90;
            }
            // Adding 360 before the modulo keeps the result in [0, 360) for yaw down to -360, e.g.
            // -110 becomes 250.
            float d = (float) Math.toRadians((yaw + 360) % 360);
            // Pitch is measured from the top: atv 0 gives pi/2, atv 90 gives 0.
            float vTAtan = (float) Math.toRadians(90 - hotspot.atv);
            VrEventObject vrEventObject = new VrEventObject(this);
            vrEventObject.yaw = d;
            vrEventObject.pitch = vTAtan;
            mpanoplayer.getVrEventObjectManager().addVrEvent(vrEventObject);
        }

    }

    /**
     * Only the event handler is released.
     */
    public void release() {
        if (eventType != null) {
            eventType.release();
        }
    }

    /**
     * hotspotUI 状态刷新
     *
     * @param state
     */
    public abstract void onStateChange(UIState state);

    /**
     * Forwards only when initHotData created an event handler.
     */
    public void setPlayerPlayListener(IPlayerPlayListener iPlayerPlayListener) {
        if (eventType != null) {
            eventType.setPlayerPlayListener(iPlayerPlayListener);
        }
    }

    public Hotspot getHotspot() {
        return hotspot;
    }


}
