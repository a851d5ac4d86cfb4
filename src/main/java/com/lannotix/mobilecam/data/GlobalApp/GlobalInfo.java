package com.lannotix.mobilecam.data.GlobalApp;

import android.os.Handler;
import android.os.Looper;

import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.type.ICatchGLEventID;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.data.entity.LocalPbItemInfo;
import com.lannotix.mobilecam.utils.ToastUtil;
import com.sydanix.mobilecam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens of a run: the local album's photo and video lists, which the
 * panorama viewer walks with prev and next.
 */
public class GlobalInfo {
    private static final GlobalInfo instance = new GlobalInfo();
    private final List<LocalPbItemInfo> localPhotoList = new ArrayList<>();
    private final List<LocalPbItemInfo> localVideoList = new ArrayList<>();

    public static GlobalInfo getInstance() {
        return instance;
    }

    public List<LocalPbItemInfo> getLocalPhotoList() {
        return localPhotoList;
    }

    public List<LocalPbItemInfo> getLocalVideoList() {
        return localVideoList;
    }

    /** Tells the user of the connected camera's card and battery events, on whatever screen. */
    private final ICatchIPancamListener cameraEventListener = event -> new Handler(Looper.getMainLooper()).post(() -> {
        int message = event.getEventID() == ICatchGLEventID.ICH_GL_EVENT_SDCARD_FULL ? R.string.camera_sd_card_full
                : event.getEventID() == ICatchGLEventID.ICH_GL_EVENT_SDCARD_REMOVED ? R.string.camera_sd_card_removed
                : R.string.camera_battery_low;
        ToastUtil.showLongToast(PanoramaApp.getContext().getString(message));
    });

    /** Listens for the connected camera's event: card full (19), card taken out (20), battery low (74). */
    public void addEventListener(int eventID) {
        CameraManager.getInstance().getCurCamera().getControl().addEventListener(eventID, cameraEventListener);
    }
}
