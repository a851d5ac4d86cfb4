/*
 * An adapter over a caller's list of tracks. It keeps the ids of downloading tracks, a single play
 * position and a click switch, and every bind rebuilds a row's progress and playing mark from
 * them. Taps reach the listener only while clicks are enabled and the row has a position.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.view.audio.AudioColumnView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tracks of a music column: each row's name, its download progress while it downloads, and
 * the playing mark on the row chosen for play.
 */
public class MusicLibraryAdapter extends RecyclerView.Adapter<RViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * The caller's list itself, not a copy, so changes to it must be followed by a notify call.
     */
    private final List<MaterialsCutContent> contents;
    private final int layoutRes;
    /**
     * Keyed by content id rather than position, so a track keeps its downloading state when rows
     * shift.
     */
    private final Set<String> downloading = new HashSet<>();
    /**
     * -1 means no row is chosen for play.
     */
    private int playPosition = -1;
    private boolean clickEnabled = true;
    private OnItemClickListener listener;

    public MusicLibraryAdapter(Context context, List<MaterialsCutContent> contents, int layoutRes) {
        this.context = context;
        this.contents = contents;
        this.layoutRes = layoutRes;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void addDownloading(MaterialsCutContent content) {
        downloading.add(content.getContentId());
        // Redraws the row at once so its progress shows; the row is found by indexOf on the list.
        notifyItemChanged(contents.indexOf(content));
    }

    public void removeDownloading(String contentId) {
        // Only drops the id; the row loses its progress bar on its next bind.
        downloading.remove(contentId);
    }

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RViewHolder holder = new RViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (clickEnabled && listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position) {
        MaterialsCutContent content = contents.get(position);
        ((TextView) holder.itemView.findViewById(R.id.music_name)).setText(content.getContentName());
        boolean isDownloading = downloading.contains(content.getContentId());
        ProgressBar progressBar = holder.itemView.findViewById(R.id.progress_bar);
        TextView progressText = holder.itemView.findViewById(R.id.progress_value_text);
        progressBar.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        progressText.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        if (isDownloading) {
            // Each bind restarts the shown progress at 0%.
            progressBar.setProgress(0);
            progressText.setText("0%");
        }
        // A row is marked playing only when it is the play position, is not downloading and has a
        // local file. A chosen row that is still downloading therefore shows progress, not the
        // mark.
        boolean playing = position == playPosition && !isDownloading && !TextUtils.isEmpty(content.getLocalPath());
        AudioColumnView columnView = holder.itemView.findViewById(R.id.audio_column_view);
        holder.itemView.findViewById(R.id.mask_view).setVisibility(playing ? View.VISIBLE : View.GONE);
        columnView.setVisibility(playing ? View.VISIBLE : View.GONE);
        // Stopping on every other bind halts the bars on a recycled row that was showing another
        // track's playback.
        if (playing) {
            columnView.start();
        } else {
            columnView.stop();
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }
}
