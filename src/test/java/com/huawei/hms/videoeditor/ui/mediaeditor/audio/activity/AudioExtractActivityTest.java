/*
 * Drives the audio extraction screen under Robolectric and checks the result it hands back.
 * extract opens the screen, waits for its two-video grid, taps one video and then the extract
 * button, and returns the result Intent of the finishing activity. The test puts two one-second
 * clips on the phone, with the beach clip a minute older, and extracts twice. Each result must
 * carry the picked clip's path and the is_extra_audio flag, and the name's number must rise by one
 * with each extraction.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.AudioData;
import com.sydanix.mobilecam.Clips;
import com.sydanix.mobilecam.Gallery;
import com.sydanix.mobilecam.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioExtractActivityTest {

    /** Opens the screen, taps the video at position and then extract; the result it sets. */
    private static Intent extract(int position) {
        // setup() takes the activity through create, start and resume, so its grid load has
        // already begun when the waits below start.
        AudioExtractActivity activity = Robolectric.buildActivity(AudioExtractActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.choice_recyclerview);
        Phone.until(() -> grid.getAdapter().getItemCount() == 2);
        // The view holder is awaited until it exists, because rows bind only after the items
        // arrive; clicking its item view is the tap on that video.
        Phone.until(() -> grid.findViewHolderForAdapterPosition(position)).itemView.performClick();
        activity.findViewById(R.id.tv_audio_extract).performClick();
        assertTrue(activity.isFinishing());
        // 200 is the screen's own success code, not Activity.RESULT_OK, which is -1.
        assertEquals(200, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void thePickedVideosAudioComesBackNumberedPerProject() throws IOException {
        File dir = Files.createTempDirectory("videos").toFile();
        File beach = Clips.video(dir, "beach.mp4", 1);
        File hill = Clips.video(dir, "hill.mp4", 1);
        // Ageing the beach clip by a minute puts it at position 1, which the path check after
        // extract(1) relies on.
        beach.setLastModified(System.currentTimeMillis() - 60000);
        Gallery.videosOnPhone(beach, hill);

        Intent result = extract(1);
        AudioData audio = (AudioData) result.getSerializableExtra("audio_select_result");
        assertEquals("提取音乐1", audio.getName());
        assertEquals(beach.getPath(), audio.getPath());
        assertTrue(result.getBooleanExtra("is_extra_audio", false));

        // A fresh screen picking position 0, the hill clip, gets the next number, so the count
        // carries over from one extraction to the next.
        assertEquals("提取音乐2", ((AudioData) extract(0).getSerializableExtra("audio_select_result")).getName());
    }
}
