/*
 * A paged grid adapter showing each video's name, its mm:ss length and a mask over marked rows.
 * Taps do nothing until setSelectable(true). After that, a tap marks its row, first clearing the
 * other marks unless multiSelect is set, and hands the position and item to the listener. Marks
 * are kept by adapter position, not by item.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * The device's videos in a grid, each with its name and length; when selectable, a tap marks a
 * video (only one unless multiSelect) and tells the listener.
 */
public class AudioExtractAdapter extends PagedListAdapter<MediaData, RViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position, MediaData mediaData);
    }

    /**
     * Rows match by path, and two null paths count as equal. Contents match only for the very same
     * object, so a reload that builds new MediaData objects rebinds every row.
     */
    private static final DiffUtil.ItemCallback<MediaData> DIFF = new DiffUtil.ItemCallback<MediaData>() {
        @Override
        public boolean areItemsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
            return Objects.equals(oldItem.getPath(), newItem.getPath());
        }

        @Override
        public boolean areContentsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
            return oldItem == newItem;
        }
    };

    private final Context context;
    private final boolean multiSelect;
    /**
     * A set of the marked positions, so a row is never marked twice.
     */
    private final Set<Integer> selected = new HashSet<>();
    private boolean selectable;
    private OnItemClickListener listener;

    public AudioExtractAdapter(Context context, boolean multiSelect) {
        super(DIFF);
        this.context = context;
        this.multiSelect = multiSelect;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RViewHolder holder = new RViewHolder(
            LayoutInflater.from(context).inflate(R.layout.adapter_audio_extract_item, parent, false));
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            // getItem is null for a placeholder row that is not yet loaded, and such a row can't
            // be marked.
            if (!selectable || position == RecyclerView.NO_POSITION || getItem(position) == null) {
                return;
            }
            if (!multiSelect) {
                // Old rows are redrawn before the clear so their masks go away. In multi-select
                // mode earlier marks stay, and taps only add to them.
                for (int old : selected) {
                    notifyItemChanged(old);
                }
                selected.clear();
            }
            selected.add(position);
            notifyItemChanged(position);
            if (listener != null) {
                listener.onItemClick(position, getItem(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position) {
        MediaData media = getItem(position);
        // The duration in ms becomes seconds, then mm:ss: 125000 gives 02:05, and a placeholder
        // shows an empty name and 00:00. Minutes past 99 just widen the label, so 6000 s reads
        // 100:00.
        long seconds = media == null ? 0 : media.getDuration() / 1000;
        ((TextView) holder.itemView.findViewById(R.id.media_name)).setText(media == null ? "" : media.getName());
        ((TextView) holder.itemView.findViewById(R.id.media_duration)).setText(
            String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        // The mask follows the selected set, so a mark change shows only when its row is rebound.
        holder.itemView.findViewById(R.id.select_mask).setVisibility(selected.contains(position) ? View.VISIBLE : View.GONE);
    }
}
