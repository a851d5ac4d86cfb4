/*
 * Stand-in for the HMS Video Editor UI kit (Huawei's repository only, not served; the editor is a
 * whole program): its launch opens VideoEditorActivity, where the user picks a video; that video,
 * unedited, is the export handed to the callback. The API key and licence id are kept, not checked.
 */
package com.huawei.hms.videoeditor.ui.api;

import android.content.Context;
import android.content.Intent;

public class MediaApplication {
    private static final MediaApplication INSTANCE = new MediaApplication();
    private String apiKey;
    private String licenseId;
    MediaExportCallBack callBack;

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
        context.startActivity(new Intent(context, VideoEditorActivity.class));
    }
}
