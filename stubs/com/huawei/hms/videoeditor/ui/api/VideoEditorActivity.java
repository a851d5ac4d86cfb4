/*
 * Stand-in for the HMS Video Editor UI kit's editor screen (not served): asks the system for a
 * video, copies it as the export into the app's cache and hands that to the export callback; a
 * cancelled pick or a failed copy is reported as a failed export.
 */
package com.huawei.hms.videoeditor.ui.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VideoEditorActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MediaExportCallBack callBack = MediaApplication.getInstance().callBack;
        File export = new File(getCacheDir(), "hms_export_" + System.currentTimeMillis() + ".mp4");
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Files.copy(in, export.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (callBack != null) callBack.onMediaExportSuccess(new MediaInfo(export.getPath()));
            } catch (IOException e) {
                if (callBack != null) callBack.onMediaExportFailed(1);
            }
        } else if (callBack != null) {
            callBack.onMediaExportFailed(0);
        }
        finish();
    }
}
