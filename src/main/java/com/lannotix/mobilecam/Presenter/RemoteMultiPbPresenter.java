package com.lannotix.mobilecam.Presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.MyCamera.MyCamera;
import com.lannotix.mobilecam.ui.ExtendComponent.MyProgressDialog;
import com.lannotix.mobilecam.utils.CameraUtils;

import java.io.File;

/**
 * Presenter of the camera's album. For now it keeps the camera's calibration file and leaves the
 * preview on back; the album's own logic comes with its screen (RemoteMultiPbActivity, issue 9).
 */
public class RemoteMultiPbPresenter {
    /** The time the camera takes to reset after the preview, before the app leaves it. */
    private static final long CAMERA_RESET_MILLIS = 5000;

    private final Activity activity;
    /** The camera's calibration file (zd.info) on the phone, once downZdInfo has copied it. */
    public volatile File zdInfoFile;

    public RemoteMultiPbPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the calibration file of a camera that keeps one (CameraUtils.isZdFileInCamera) to the
     * app's files in the background; the copy is then presenter's zdInfoFile. Without a camera it
     * does nothing.
     */
    public void downZdInfo(RemoteMultiPbPresenter presenter) {
        MyCamera camera = CameraManager.getInstance().getCurCamera();
        if (camera == null || !CameraUtils.isZdFileInCamera()) {
            return;
        }
        File local = new File(activity.getFilesDir(), "zd.info");
        new Thread(() -> {
            if (camera.getFileOperation().downloadFile(new ICatchFile(1, 8, "/zd.info", "zd.info", 0L), local.getPath())) {
                presenter.zdInfoFile = local;
            }
        }).start();
    }

    /** Leaves the screen once the camera has had its time to reset, and closes the progress dialog. */
    public void reBack5Second() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            MyProgressDialog.closeProgressDialog();
            activity.finish();
        }, CAMERA_RESET_MILLIS);
    }
}
