// Stand-in for the system's input dispatch of injected events (InputManagerGlobal.injectInputEvent,
// as Instrumentation.sendPointerSync uses it), which Robolectric takes and drops: a touch event
// goes to the app's top window on the main thread, as a finger's would. Unless the injection is
// asynchronous, the caller waits until the window has handled it.
package com.sydanix.camera.device;

import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowInputManagerGlobal {

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode, int targetUid)
            throws InterruptedException, ExecutionException {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        if (!(event instanceof MotionEvent) || windows.isEmpty()) {
            return false;
        }
        View top = windows.get(windows.size() - 1);
        MotionEvent touch = MotionEvent.obtain((MotionEvent) event);
        FutureTask<Boolean> dispatch = new FutureTask<>(() -> top.dispatchTouchEvent(touch));
        new Handler(Looper.getMainLooper()).post(dispatch);
        return mode == InputManager.INJECT_INPUT_EVENT_MODE_ASYNC || dispatch.get();
    }
}
