package com.sydanix.camera.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.ImageView;

import com.sydanix.mobilecam.R;

import java.io.IOException;

/**
 * The editor's next step: shows the first frame of the edited (or saved) video. Edit goes back to
 * the editor on that video, which offers Save when canSaveFile is set; back leaves.
 */
public class VideoCutPicFrameSecondActivity extends BugTagsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut_pic_frame_second);
        String path = getIntent().getStringExtra("path");
        // released by hand: the retriever is AutoCloseable only from API 29, the app runs from 21
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            ((ImageView) findViewById(R.id.iv_frame)).setImageBitmap(retriever.getFrameAtTime(0));
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        findViewById(R.id.local_pb_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_edit).setOnClickListener(v -> {
            startActivity(new Intent(this, VideoCutActivity.class).putExtras(getIntent()));
            finish();
        });
    }
}
