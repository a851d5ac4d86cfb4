/*
 * Stand-in for the HMS Video Editor UI kit (Huawei's repository only, not served; the editor is a
 * whole program). The real kit authenticates the API key and counts licence ids with Huawei's
 * server before it edits anything; that server cannot be had, and a stand-in for a licence server
 * always refuses. So the launch opens no editor and writes nothing: it posts to the main thread
 * onMediaExportFailed(AUTHENTICATION_FAILED) to the export callback set at that time.
 */
package com.huawei.hms.videoeditor.ui.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MediaApplication {
    /** The failure code of a key or licence id that the kit cannot authenticate. */
    public static final int AUTHENTICATION_FAILED = 401;
    private static final MediaApplication INSTANCE = new MediaApplication();
    private String apiKey;
    private String licenseId;
    private MediaExportCallBack callBack;

    public static MediaApplication getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setOnMediaExportCallBack(MediaExportCallBack callBack) {
        this.callBack = callBack;
    }

    public void launchEditorActivity(Context context, VideoEditorLaunchOption option) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack != null) callBack.onMediaExportFailed(AUTHENTICATION_FAILED);
        });
    }
}
