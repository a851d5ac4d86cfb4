package com.sydanix.mobilecam;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.audio.activity.MusicLibraryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * The video editor kit's music library screen on this host (README): writes a materials cloud
 * folder on this machine (a column of 25 songs), points the cloud stand-in at it, opens the screen
 * on that column, taps the second song, which downloads and plays, prints the texts on screen and
 * writes target/screenshots/music_library.png. Run with {@code mvn -B test -Dtest=MusicLibraryStart};
 * the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicLibraryStart {

    @Test
    public void start() throws IOException {
        MaterialsCloud.open().songs("pop", 25);
        Clips.playerKnowsLengths();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibraryListActivity.class)
            .putExtra("columnName", "流行音乐").putExtra("columnId", "pop");
        MusicLibraryListActivity activity = Robolectric.buildActivity(MusicLibraryListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Phone.until(() -> list.findViewHolderForAdapterPosition(1)).itemView.performClick();
        Phone.until(() -> list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.audio_column_view)
            .getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        AppStart.print(root);
        AppStart.write(AppStart.draw(root), "music_library.png");
    }
}
