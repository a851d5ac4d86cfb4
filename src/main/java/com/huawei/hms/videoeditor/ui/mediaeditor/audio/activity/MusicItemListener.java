/*
 * Handles a tap on a music row: the row becomes the adapter's play position, and the previous play
 * row is redrawn. A row with a local file toggles playback at once. Otherwise taps are switched
 * off while the download address is requested, and the reply goes to the activity on the UI thread
 * with the previous downloading, previous playing and tapped positions. A failure switches taps
 * back on and shows a toast.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadUrlEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils2;
import com.huawei.hms.videoeditor.ui.mediaeditor.audio.adapter.MusicLibraryAdapter;

/**
 * A tapped track becomes the one to play: a downloaded track plays (or pauses); any other is
 * downloaded first, with the list's taps held until the download ends, and plays when it arrives.
 */
class MusicItemListener implements MusicLibraryAdapter.OnItemClickListener {
    final MusicLibraryListActivity activity;
    /**
     * Stays -1 until a download is first asked for; afterwards it holds the last row whose
     * download was requested.
     */
    private int downloadingPosition = -1;

    MusicItemListener(MusicLibraryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        MaterialsCutContent content = activity.contentList.get(position);
        int lastPlayingPosition = activity.musicAdapter.getPlayPosition();
        // This is set before any download, but MusicLibraryAdapter shows the playing mark only
        // once the track has a local path, so a row that is still fetching is not marked yet.
        activity.musicAdapter.setPlayPosition(position);
        if (lastPlayingPosition != -1 && lastPlayingPosition != position) {
            activity.musicAdapter.notifyItemChanged(lastPlayingPosition);
        }
        if (!TextUtils.isEmpty(content.getLocalPath())) {
            activity.togglePlay(position, content);
            return;
        }
        // Captured before the overwrite, so the reply can name the row whose download was asked
        // for earlier.
        int lastDownloadingPosition = downloadingPosition;
        downloadingPosition = position;
        activity.musicAdapter.setClickEnabled(false);
        MaterialsDownLoadUrlEvent event = new MaterialsDownLoadUrlEvent();
        event.setContentId(content.getContentId());
        MaterialsCloudDataManager.getDownLoadUrlById(event, new MaterialsCallBackListener() {
            @Override
            public void onFinish(Object response) {
                activity.runOnUiThread(() -> activity.onDownloadUrlReady((MaterialsDownLoadUrlResp) response, content,
                    lastDownloadingPosition, lastPlayingPosition, position));
            }

            @Override
            public void onUpdate(Object response) {
                onFinish(response);
            }

            @Override
            public void onError(Exception error) {
                // On failure, this is where taps are switched back on.
                activity.runOnUiThread(() -> {
                    activity.musicAdapter.setClickEnabled(true);
                    ToastUtils2.makeText(activity, content.getContentName() + activity.getString(R.string.download_failed),
                        Toast.LENGTH_SHORT).show();
                });
            }
        });
    }
}
