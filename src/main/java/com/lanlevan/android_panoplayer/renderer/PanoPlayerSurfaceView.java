/*
 * Builds a layout holding a PanoPlayerImpl renderer and one full-size GL child view. A version of
 * 1 selects a CaptureGlSurfaceView, which has its own EGL factories. Any other version selects a
 * DTGlSurfaceView with an ES 2 context factory and GLRecorder's config chooser. Gesture, gyro,
 * zoom, click and destroy calls go to the child only when it is a DTGlSurfaceView; otherwise
 * setters do nothing and getters return false. Pause and resume go only to a registered
 * GLSurfaceViewEvent listener.
 */
package com.lanlevan.android_panoplayer.renderer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.core.DLog;
import com.player.panoplayer.GLGesture;
import com.player.panoplayer.utils.ResourceUtil;
import com.research.GLRecorder.GLRecorder;

public class PanoPlayerSurfaceView extends RelativeLayout {
    private PanoPlayerImpl renderer;

    protected SurfaceView surfaceView;

    /**
     * A value of 1 selects the capture view; 0 comes from the plain constructor.
     */
    protected int surfaceViewVersion;
    /**
     * Both fields are set only on the DTGlSurfaceView path and stay null for version 1. The child
     * view is given GLRecorder's chooser, not configChooser.
     */
    ConfigChooser configChooser;
    ContextFactory contextFactory;

    public PanoPlayerSurfaceView(Context context) {
        super(context);
        init(0);
    }

    public PanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML constructor uses the value ResourceUtil.getR returns for this name as the
        // version.
        init(ResourceUtil.getR(getContext(), "PanoPlayerSurfaceView_version"));
    }

    public PanoPlayerSurfaceView(Context context, int version) {
        super(context);
        init(version);
    }

    private void init(int version) {
        // Existing children are removed, so the layout ends up with exactly one GL view.
        removeAllViews();

        surfaceViewVersion = version;
        // The renderer is created before either child view, so both paths can hand the same object
        // to setRenderer.
        renderer = new PanoPlayerImpl(this, getContext());
        if (version != 1) {
            DTGlSurfaceView surfaceView = new DTGlSurfaceView(getContext());
            this.surfaceView = surfaceView;
            // The context factory and config chooser are set before setRenderer in this path.
            surfaceView.setPreserveEGLContextOnPause(true);
            surfaceView.setEGLContextClientVersion(2);
            surfaceView.setEGLContextFactory(contextFactory = new ContextFactory());
            configChooser = new ConfigChooser(5, 6, 5, 0, 0, 0);
            surfaceView.setEGLConfigChooser(GLRecorder.getEGLConfigChooser());
            surfaceView.setRenderer(renderer);
        } else {
            // No factory or chooser is set here, because CaptureGlSurfaceView installs its own in
            // its constructor.
            CaptureGlSurfaceView surfaceView = new CaptureGlSurfaceView(getContext());
            this.surfaceView = surfaceView;
            surfaceView.setRenderer(renderer);
        }

        // The GL view fills the layout, and any views added later sit beside it in the same
        // layout.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(surfaceView, lp);
    }

    public ConfigChooser getConfigChooser() {
        return configChooser;
    }

    public ContextFactory getContextFactory() {
        return contextFactory;
    }

    public SurfaceView getGLSurfaceView() {
        return surfaceView;
    }

    /**
     * This returns false when the child is a CaptureGlSurfaceView; the other gyro and zoom getters
     * follow the same rule.
     */
    public boolean getGestureEnable() {
        boolean is = false;
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            is = ((DTGlSurfaceView) surfaceView).getGestureEnable();
        }
        return is;
    }

    public boolean getGyroEnable() {
        boolean is = false;
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            is = ((DTGlSurfaceView) surfaceView).getGyroEnable();
        }
        return is;
    }

    public boolean getGyroModeShouldMove() {
        boolean is = false;
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            is = ((DTGlSurfaceView) surfaceView).getGyroModeShouldMove();
        }
        return is;
    }

    /**
     * init always assigns surfaceView, so this does not meet null after construction.
     */
    public SurfaceHolder getHolder() {
        return surfaceView.getHolder();
    }

    /**
     * Get the renderer.
     *
     * @return The renderer created for this view.
     */
    public PanoPlayerImpl getRender() {
        return renderer;
    }

    public boolean getZoomEnable() {
        boolean is = false;
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            is = ((DTGlSurfaceView) surfaceView).getZoomEnable();
        }
        return is;
    }

    /**
     * The orientation change is only logged; nothing is resized or redrawn here.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int ori = newConfig.orientation;
        DLog.e("orientation", "orientation" + ori);
    }

    public void onDestroy() {
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            ((DTGlSurfaceView) surfaceView).onDestroy();
        }
    }

    /**
     * Inform the view that the activity is paused. Forwards the pause to the
     * registered GLSurfaceViewEvent, if any.
     */
    public void onPause() {
        // The child GL view itself is neither paused nor resumed here; only the listener hears
        // about it.
        if (event != null)
            event.onGLSurfaceViewPause();
    }

    /**
     * Inform the view that the activity is resumed. Forwards the resume to the
     * registered GLSurfaceViewEvent, if any.
     */
    public void onResume() {
        if (event != null)
            event.onGLSurfaceViewResume();
    }


    public interface GLSurfaceViewEvent {
        public void onGLSurfaceViewPause();

        public void onGLSurfaceViewResume();
    }

    private GLSurfaceViewEvent event;

    /**
     * A new listener replaces the previous one, and passing null turns the forwarding off.
     */
    public void setGLSurfaceViewEvent(GLSurfaceViewEvent listener) {
        event = listener;
    }

    public void setGestureEnable(boolean enable) {
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            ((DTGlSurfaceView) surfaceView).setGestureEnable(enable);
        }
    }

    public void setGyroEnable(boolean enable) {
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            ((DTGlSurfaceView) surfaceView).setGyroEnable(enable);
        }
    }

    public void setGyroModeShouldMove(boolean move) {
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            ((DTGlSurfaceView) surfaceView).setGyroModeShouldMove(move);
        }
    }

    /**
     * Set the listener for clicks on the pano view.
     *
     * @param listener the click listener
     */
    public void setOnClickPanoViewListener(GLGesture.ClickPanoViewListener listener) {
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            ((DTGlSurfaceView) surfaceView).setOnClickPanoViewListener(listener);
        }
    }

    public void setOnLongClickPanoViewListener(GLGesture.LongClickPanoViewListener listener) {
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            ((DTGlSurfaceView) surfaceView).setOnLongClickPanoViewListener(listener);
        }
    }

    public void setZoomEnable(boolean enable) {
        if (surfaceView != null && surfaceView instanceof DTGlSurfaceView) {
            ((DTGlSurfaceView) surfaceView).setZoomEnable(enable);
        }
    }


    /**
     * The layout itself is returned, so views added to it become siblings of the GL view.
     */
    public RelativeLayout getHotLayout() {
        return this;
    }

}
