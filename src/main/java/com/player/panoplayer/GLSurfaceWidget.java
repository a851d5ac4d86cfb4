/*
 * Hosts the PanoPlayer renderer in a GLSurfaceView and routes touches to a GLGesture that
 * setRenderer builds. The gesture getters and setters only forward to that object. Before
 * setRenderer runs, the getters return false and the setters do nothing.
 */
package com.player.panoplayer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GLSurface View，负责将GLSL程序显示在屏幕上
 * 对触摸进行监听，把手势事件转换为渲染控制指令
 * 对Android生命周期进行监听，管理渲染的启停
 */
public class GLSurfaceWidget extends GLSurfaceView {
    private PanoPlayer mPanoPlayer;

    GLGesture glGesture;

    public GLSurfaceWidget(Context context) {
        super(context);
        init();
    }

    public GLSurfaceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Requests an OpenGL ES 3 context and asks to keep it across onPause, so GL resources need
        // not be rebuilt on resume.
        setEGLContextClientVersion(3);
        setPreserveEGLContextOnPause(true);
    }

    public boolean getGestureEnable() {
        if (this.glGesture != null) {
            return this.glGesture.getGestureEnable();
        }
        else return false;
    }

    public boolean getGyroEnable() {
        if (this.glGesture != null) {
            return this.glGesture.getGyroEnable();
        }
        else return false;
    }

    public boolean getGyroModeShouldMove() {
        if(this.glGesture!=null){
            return this.glGesture.getGyroModeShouldMove();
        }
        else return false;
    }

    public boolean getZoomEnable(){
        if(this.glGesture!=null){
            return this.glGesture.getZoomEnable();
        }
        else return false;
    }

    /**
     * Closes the player set by setRenderer; does nothing if no renderer was set.
     */
    public void onDestroy(){
        if(this.mPanoPlayer!=null){
            this.mPanoPlayer.close();
        }
    }

    @Override
    public void onPause() {
        // GLSurfaceView pauses its render thread here and resumes it in onResume.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setGestureEnable(boolean gestureEnable) {
        if (this.glGesture != null) {
            this.glGesture.setGestureEnable(gestureEnable);
        }
    }

    public void setGyroEnable(boolean gyroEnable) {
        if (this.glGesture != null) {
            this.glGesture.setGyroEnable(gyroEnable);
        }
    }

    public void setGyroModeShouldMove(boolean gyroModeShouldMove){
        if(this.glGesture!=null){
            this.glGesture.setGyroModeShouldMove(gyroModeShouldMove);
        }
    }

    public void setOnClickPanoViewListener(GLGesture.ClickPanoViewListener listener){
        if (this.glGesture != null) {
            this.glGesture.setOnClickPanoViewListener(listener);
        }
    }

    public void setOnLongClickPanoViewListener(GLGesture.LongClickPanoViewListener listener){
        if (this.glGesture != null) {
            this.glGesture.setOnLongClickPanoViewListener(listener);
        }
    }

    /**
     * 设置对应的Renderer，所有绘像的工作都由Renderer完成
     * @param renderer 渲染器
     */
    @Override
    public void setRenderer(Renderer renderer) {
        // GLSurfaceView accepts only one renderer per view, so this runs once. The renderer must
        // be a PanoPlayer, or the cast throws ClassCastException.
        super.setRenderer(renderer);
        mPanoPlayer = (PanoPlayer) renderer;
        mPanoPlayer.setContext(getContext());

        // The gesture object registers itself on the player and becomes the touch listener, which
        // enables the forwarding methods.
        glGesture = new GLGesture(getContext(), mPanoPlayer);
        setOnTouchListener(glGesture);
    }

    public void setZoomEnable(boolean zoomEnable){
        if(this.glGesture!=null){
            this.glGesture.setZoomEnable(zoomEnable);
        }
    }
}
