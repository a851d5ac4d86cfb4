package com.lannotix.mobilecam.Presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.lanlevan.szStitch.StitchUtils;
import com.lannotix.mobilecam.Application.Const;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.MyCamera.MyCamera;
import com.lannotix.mobilecam.data.AppInfo.ConfigureInfo;
import com.lannotix.mobilecam.ui.ExtendComponent.MyProgressDialog;
import com.lannotix.mobilecam.ui.ExtendComponent.MyToast;
import com.lannotix.mobilecam.ui.RemoteFileHelper;
import com.lannotix.mobilecam.ui.appdialog.EditRemarkDialog;
import com.lannotix.mobilecam.ui.popupwindow.FileListPopupWindow;
import com.lannotix.mobilecam.ui.popupwindow.HdrWindow;
import com.lannotix.mobilecam.utils.CameraUtils;
import com.lannotix.mobilecam.utils.HdrUtils;
import com.lannotix.mobilecam.utils.MediaRefresh;
import com.lannotix.mobilecam.utils.SPKey;
import com.lannotix.mobilecam.utils.StorageUtil;
import com.sydanix.mobilecam.R;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The camera album's work with the camera (RemoteMultiPbActivity): its list of files, downloads
 * into the phone's album, deletes, the HDR prompt and the remarks of shots; the preview also
 * downloads through it, keeps the camera's calibration file and leaves on back.
 */
public class RemoteMultiPbPresenter {
    /** The time the camera takes to reset after the preview, before the app leaves it. */
    private static final long CAMERA_RESET_MILLIS = 5000;
    /** Set when the user asked not to be prompted about HDR sets again. */
    public static final String HDR_NO_TIP = "hdr_no_tip";

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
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
        handler.postDelayed(() -> {
            MyProgressDialog.closeProgressDialog();
            activity.finish();
        }, CAMERA_RESET_MILLIS);
    }

    /**
     * Lists the camera's card in the background into RemoteFileHelper, then runs onLoaded and, where
     * the photos hold an HDR set, asks about it; says so when the camera does not answer.
     */
    public void loadFileList(Runnable onLoaded) {
        MyCamera camera = CameraManager.getInstance().getCurCamera();
        new Thread(() -> {
            List<ICatchFile> files = camera == null ? null : camera.getFileOperation().getFileList();
            handler.post(() -> {
                if (files == null) {
                    MyToast.show(activity, R.string.camera_no_answer);
                    return;
                }
                RemoteFileHelper.getInstance().setFileList(files);
                onLoaded.run();
                if (HdrUtils.checkIsHdr() && !SPUtils.getInstance().getBoolean(HDR_NO_TIP)) {
                    showHdrWindow();
                }
            });
        }).start();
    }

    /** The HDR prompt; OK keeps its choice under hdr_data_v2: 0 off, else the level set before or normal. */
    private void showHdrWindow() {
        HdrWindow window = new HdrWindow(activity);
        window.tvSure.setOnClickListener(v -> {
            int level = SPUtils.getInstance().getInt(Const.SP.HDR_DATA, 0);
            SPUtils.getInstance().put(Const.SP.HDR_DATA, !window.ivSelect.isActivated() ? 0 : level == 0 ? 1 : level);
            window.dismiss();
        });
        window.tvCancelNoTip.setOnClickListener(v -> {
            SPUtils.getInstance().put(HDR_NO_TIP, true);
            window.dismiss();
        });
        window.showPopupWindow();
    }

    /**
     * Downloads the camera's files in the background, then hands the paths saved in the phone's
     * album to onDone on the main thread.
     */
    public void downloadFiles(List<ICatchFile> files, Consumer<List<String>> onDone) {
        new Thread(() -> {
            List<String> saved = download(files);
            handler.post(() -> onDone.accept(saved));
        }).start();
    }

    /**
     * Copies the files into DCIM/SYDANIX, each scanned into the phone's album, and stitches each
     * whole set of a shot's four lens originals into a panorama there (StitchUtils reads the
     * camera's calibration). The paths saved: the files that arrived, then the panoramas.
     */
    private List<String> download(List<ICatchFile> files) {
        MyCamera camera = CameraManager.getInstance().getCurCamera();
        String folder = StorageUtil.getRootPath(activity) + ConfigureInfo.SAVE_PATH;
        new File(folder).mkdirs();
        List<String> saved = new ArrayList<>();
        for (ICatchFile file : files) {
            String path = folder + file.getFileName();
            if (camera != null && camera.getFileOperation().downloadFile(file, path)) {
                MediaRefresh.scanFileAsync(activity, path);
                saved.add(path);
            }
        }
        for (Map.Entry<String, List<String>> shot : StitchUtils.originalsByShot(saved).entrySet()) {
            List<String> lenses = shot.getValue();
            String panorama = shot.getKey() + System.currentTimeMillis() / 1000 + ".jpg";
            if (lenses.size() == 4 && StitchUtils.stitchExec(activity, lenses.get(0), lenses.get(1),
                    lenses.get(2), lenses.get(3), panorama) == 0) {
                saved.add(folder + panorama);
            }
        }
        return saved;
    }

    /** Deletes the files from the camera once the list of them is confirmed, then lists the card again. */
    public void deleteFiles(List<ICatchFile> files, Runnable onLoaded) {
        FileListPopupWindow window = new FileListPopupWindow(activity);
        window.mAdapter.setList(files);
        window.tvSure.setOnClickListener(v -> {
            window.dismiss();
            MyCamera camera = CameraManager.getInstance().getCurCamera();
            new Thread(() -> {
                for (ICatchFile file : files) {
                    if (camera != null) camera.getFileOperation().deleteFile(file);
                }
                handler.post(() -> loadFileList(onLoaded));
            }).start();
        });
        window.showPopupWindow();
    }

    /** Edits the remark of the photo's shot (its yyyyMMdd_HHmmss group), kept as remark_name_<group>. */
    public void editRemark(String fileName) {
        String key = SPKey.REMARK_NAME_PREFIX + SPKey.getRemarkGroup(fileName);
        EditRemarkDialog.show(MMKV.defaultMMKV().getString(key, ""), text -> MMKV.defaultMMKV().encode(key, text));
    }
}
