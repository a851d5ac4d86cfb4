/*
 * Checks the music library column screen against a local materials cloud set up through
 * MaterialsCloud. open builds the screen from the columnName and columnId extras. The first test
 * pages a 25-song column as 20 rows and then 5 more on scrolling, then taps a track and follows
 * its download into the files directory and on into the media player. The second test starts with
 * no cloud reachable, checks the error layout, then seeds a column and retries by clicking that
 * layout.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.sydanix.mobilecam.Clips;
import com.sydanix.mobilecam.MaterialsCloud;
import com.sydanix.mobilecam.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryListActivityTest {

    /**
     * Builds an explicit Intent carrying both extras and runs setup, so the first page request
     * starts before the caller waits on the list.
     */
    static MusicLibraryListActivity open(String columnName, String columnId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibraryListActivity.class)
            .putExtra("columnName", columnName).putExtra("columnId", columnId);
        return Robolectric.buildActivity(MusicLibraryListActivity.class, intent).setup().get();
    }

    @Test
    public void columnPagesInByTwentyAndATappedTrackDownloadsAndPlays() throws IOException {
        MaterialsCloud.open().songs("pop", 25);
        Clips.playerKnowsLengths();
        MusicLibraryListActivity activity = open("流行", "pop");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Phone.until(() -> list.getAdapter().getItemCount() == 20);

        // Scrolling to row 19, the last of the first page, triggers the next page; the remaining 5
        // of the 25 songs then take the count to 25.
        list.scrollToPosition(19);
        Phone.until(() -> list.getAdapter().getItemCount() == 25);
        // Index 24 holds the name ending in 25, so the seeded song names are numbered from 1.
        assertEquals("歌曲 25", activity.contentList.get(24).getContentName());

        list.scrollToPosition(0);
        List<Integer> progressBar = new ArrayList<>();
        // The observer samples row 1's progress bar on each progress update. It is attached before
        // the tap so the first sample records the bar while the download is running.
        activity.viewModel.getDownloadProgressData().observeForever(item -> progressBar.add(
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.progress_bar).getVisibility()));
        // Row 1 is the column's second song, which the pop-song2 path below refers to.
        Phone.until(() -> list.findViewHolderForAdapterPosition(1)).itemView.performClick();
        Phone.until(() -> activity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, (int) progressBar.get(0));
        // Progress already reads 100 once playback runs, so the download finished before the track
        // was played.
        assertEquals(100, activity.viewModel.getDownloadProgressData().getValue().getProgress());
        File track = new File(activity.contentList.get(1).getLocalPath());
        // The track is stored as filesDir/materials/<id>/<id>.mp3; here the id is pop-song2.
        assertEquals(new File(activity.getFilesDir(), "materials/pop-song2/pop-song2.mp3").getPath(), track.getPath());
        // The expected value is wrapped with DataSource.toDataSource because the shadow player
        // stores its source in that form, not as a plain path string.
        assertEquals(DataSource.toDataSource(track.getPath()), shadowOf(activity.mediaPlayer).getDataSource());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView
            .findViewById(R.id.audio_column_view).getVisibility());
    }

    @Test
    public void anUnreachableCloudShowsTheErrorUntilARetryLoads() throws IOException {
        // With the materials.cloud.dir property cleared, the first load fails and the error text
        // below is shown.
        System.clearProperty("materials.cloud.dir");
        MusicLibraryListActivity activity = open("流行", "pop");
        View errorLayout = activity.findViewById(R.id.error_layout);
        Phone.until(() -> errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("网络异常，请稍后重试", ((TextView) activity.findViewById(R.id.error_text)).getText().toString());

        // The column seeded before the retry holds 3 items, and the list must show exactly that
        // many.
        MaterialsCloud.open().column("pop", 4, "song", "歌曲", 3, 4);
        // Clicking the error layout is the retry; once the items load, the layout goes back to
        // GONE.
        errorLayout.performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Phone.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, errorLayout.getVisibility());
    }
}
