/*
 * Lists the music of one library column named in the launching Intent, loads further pages through
 * the view model, downloads tracks on demand and previews them with a single MediaPlayer. Results
 * flow from MusicLibraryViewModel LiveData into contentList. The adapter holds contentList by
 * reference, so the list is changed in place and the adapter is then notified. togglePlay either
 * prepares a new track asynchronously, after which onPrepared requests focus, starts playback and
 * animates the row, or it pauses or resumes the current track. Audio focus is requested before
 * each start and abandoned on each pause.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.DownloadItem;
import com.huawei.hms.videoeditor.ui.common.utils.DividerDecorationFactory;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils2;
import com.huawei.hms.videoeditor.ui.common.view.audio.AudioColumnView;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.mediaeditor.audio.adapter.MusicLibraryAdapter;
import com.huawei.hms.videoeditor.ui.pick.MusicLibraryViewModel;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

public class MusicLibraryListActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private ImageView closeButton;
    private TextView titleView;
    private LoadingIndicatorView loadingIndicator;
    private RecyclerView recyclerView;
    private RelativeLayout errorLayout;
    private TextView errorTextView;
    private AudioManager audioManager;
    /**
     * Static, so it is shared across instances; findViews rebuilds it on API 26 and later, and
     * below that the listener-based focus calls are used instead.
     */
    private static AudioFocusRequest audioFocusRequest;
    private static final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    MusicLibraryAdapter musicAdapter;
    List<MaterialsCutContent> contentList;
    /**
     * -1 means no track has been prepared; togglePlay sets it when it prepares a new track, and
     * onPause and onCompletion reset it.
     */
    private int playingPosition = -1;
    MediaPlayer mediaPlayer;
    MusicLibraryViewModel viewModel;
    String columnId;
    /**
     * Page 0 is the first page: showContentList then clears the list and hides the spinner, and
     * onRefreshClick hides the error layout and shows the spinner.
     */
    int currentPage = 0;
    boolean loading = false;
    boolean hasMore = false;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reads the adapter's play position before clearing it, so the row that just finished is
        // redrawn without its playing state.
        int tempPlayingPosition = musicAdapter.getPlayPosition();
        musicAdapter.setPlayPosition(-1);
        musicAdapter.notifyItemChanged(tempPlayingPosition);
        playingPosition = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_library_list);
        findViews();
        initData();
        observeData();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping, resetting and releasing frees the player, and nulling the field turns later
        // onPrepared and togglePlay calls into no-ops.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                abandonAudioFocus();
            }
        }
        // Only the row is redrawn; the paused player keeps its track, so togglePlay on the same
        // row resumes instead of restarting.
        if (playingPosition != -1) setItemPlaying(playingPosition, false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs after prepareAsync in togglePlay, which has already set playingPosition, so the
        // newly prepared row is the one animated.
        if (mediaPlayer != null) {
            requestAudioFocus();
            mediaPlayer.start();
            setItemPlaying(playingPosition, true);
        }
    }

    protected void observeData() {
        loadingIndicator.show();
        // The first page is requested before the observers attach; a LiveData hands a newly
        // attached observer its current value once the activity is started.
        viewModel.loadColumnContents(columnId, currentPage);
        viewModel.getFilteredContentsData().observe(this, this::showContentList);
        viewModel.getErrorData().observe(this, this::showError);
        musicAdapter.setOnItemClickListener(new MusicItemListener(this));
        viewModel.getDownloadProgressData().observe(this, this::onDownloadProgress);
        viewModel.getDownloadSuccessData().observe(this, this::onDownloadUpdate);
        viewModel.getDownloadFailedData().observe(this, this::onDownloadFailed);
        // Each hasNextPage update stores the flag and clears loading.
        viewModel.getHasNextPageData().observe(this, more -> { hasMore = more; setLoading(false); });
    }

    protected void setListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        errorLayout.setOnClickListener(this::onRefreshClick);
        recyclerView.addOnScrollListener(new MusicScrollListener(this));
    }

    protected void initData() {
        SafeIntent intent = new SafeIntent(getIntent());
        // columnName only titles the screen, while columnId is used for every page request and
        // retry.
        String columnName = intent.getStringExtra("columnName");
        columnId = intent.getStringExtra("columnId");
        titleView.setText(columnName);
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication()))
            .get(MusicLibraryViewModel.class);
        recyclerView.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);
        contentList = new ArrayList<>();
        musicAdapter = new MusicLibraryAdapter(this, contentList, R.layout.adapter_music_library_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(DividerDecorationFactory.createDivider(this, 16, R.color.black));
        recyclerView.setAdapter(musicAdapter);
        // On a fresh instance mediaPlayer is null here, so one player is created with this
        // activity as both its prepared and completion listener.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    protected void findViews() {
        closeButton = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        loadingIndicator = findViewById(R.id.indicator);
        recyclerView = findViewById(R.id.recycler_view);
        errorLayout = findViewById(R.id.error_layout);
        errorTextView = findViewById(R.id.error_text);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The attributes are built on every API level but are used only by the API 26+ focus
        // request.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusListener).build();
        }
    }

    public boolean requestAudioFocus() {
        if (null != audioFocusListener) {
            // API 26+ uses the prebuilt AudioFocusRequest, and older versions pass the listener,
            // stream and gain type directly; a delayed grant returns false because only
            // AUDIOFOCUS_REQUEST_GRANTED counts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(
                    audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } else {
            return false;
        }
    }

    public boolean abandonAudioFocus() {
        if (null != audioFocusListener) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ the same request object used to gain focus is passed back to release
                // it.
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocusRequest(audioFocusRequest);
            } else {
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(audioFocusListener);
            }
        } else {
            return false;
        }
    }

    private void showContentList(List<MaterialsCutContent> contentList) {
        // The parameter shadows the field, and this.contentList is the adapter's list. Page 0
        // replaces the rows and later pages append, e.g. a second page of 20 after 20 gives 40
        // rows.
        if (currentPage == 0) {
            loadingIndicator.hide();
            this.contentList.clear();
        }
        this.contentList.addAll(contentList);
        musicAdapter.notifyDataSetChanged();
    }

    private void showError(String msg) {
        // Errors are shown only while the list is empty, so a failed later page leaves the loaded
        // rows in view.
        if (!TextUtils.isEmpty(msg) && this.contentList.size() == 0) {
            errorTextView.setText(msg);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void onDownloadProgress(DownloadItem downloadItem) {
        int position = downloadItem.getDataPosition();
        // DownloadItem carries two indexes: getDataPosition indexes contentList and is checked
        // against the content id so stale updates are dropped, and getPosition is the adapter
        // position used to find the view.
        if (position < 0 || position >= contentList.size() || !downloadItem.getContentId().equals(
            contentList.get(position).getContentId())) {
            return;
        }
        RViewHolder holder = (RViewHolder) recyclerView.findViewHolderForAdapterPosition(downloadItem.getPosition());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, and
        // progress is then not drawn.
        if (holder == null) {
            return;
        }
        ProgressBar progressBar = holder.itemView.findViewById(R.id.progress_bar);
        TextView progressView = holder.itemView.findViewById(R.id.progress_value_text);
        progressBar.setProgress(downloadItem.getProgress());
        progressView.setText(downloadItem.getProgress() + "%");
    }

    private void onDownloadUpdate(DownloadItem downloadItem) {
        // Clicks are re-enabled and the downloading mark is cleared before the index check, so
        // both happen even when the update is dropped as stale.
        musicAdapter.setClickEnabled(true);
        musicAdapter.removeDownloading(downloadItem.getContentId());
        int position = downloadItem.getDataPosition();
        if (position < 0 || position >= contentList.size() || !downloadItem.getContentId().equals(
            contentList.get(position).getContentId())) {
            return;
        }
        // -1 means there is no earlier row to redraw.
        if (downloadItem.getPreviousPosition() != -1) {
            musicAdapter.notifyItemChanged(downloadItem.getPreviousPosition());
        }
        // The downloaded content replaces the list entry, so togglePlay receives the updated
        // content when this row is the adapter's play position.
        contentList.set(position, downloadItem.getContent());
        musicAdapter.notifyItemChanged(downloadItem.getPosition());
        if (downloadItem.getPosition() == musicAdapter.getPlayPosition()) {
            togglePlay(downloadItem.getPosition(), downloadItem.getContent());
        }
    }

    private void onDownloadFailed(DownloadItem downloadItem) {
        // The row is replaced only when the index check passes, but the toast always shows, with
        // the content name placed before the failure text.
        musicAdapter.removeDownloading(downloadItem.getContentId());
        int position = downloadItem.getDataPosition();
        if (position >= 0 && position < contentList.size() && downloadItem.getContentId().equals(
            contentList.get(position).getContentId())) {
            contentList.set(position, downloadItem.getContent());
            musicAdapter.notifyItemChanged(downloadItem.getPosition());
        }
        musicAdapter.setClickEnabled(true);
        ToastUtils2.makeText(this, downloadItem.getContent().getContentName() + getString(R.string.download_failed),
            Toast.LENGTH_SHORT).show();
    }

    private void setLoading(Boolean isLoading) {
        this.loading = isLoading;
    }

    private void onRefreshClick(View view) {
        // Only a first-page retry changes the UI; later pages are requested again with no visible
        // change.
        if (currentPage == 0) {
            errorLayout.setVisibility(View.GONE);
            loadingIndicator.show();
        }
        viewModel.loadColumnContents(columnId, currentPage);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Stores the URL and key on the content, marks it downloading in the adapter, then passes the
     * three positions through to the view model so its reply can redraw the right rows.
     */
    final void onDownloadUrlReady(MaterialsDownLoadUrlResp resp, MaterialsCutContent content, int lastDownloadingPosition,
                                  int lastPlayingPosition, int position) {
        content.setDownloadUrl(resp.getDownloadUrl());
        content.setEncryptionKey(resp.getEncryptionKey());
        musicAdapter.addDownloading(content);
        viewModel.downloadContent(lastDownloadingPosition, lastPlayingPosition, position, content);
    }

    void togglePlay(int position, MaterialsCutContent item) {
        // Tapping a different row resets the player and prepares the new file. playingPosition is
        // updated even when setDataSource throws, so the next tap on that row takes the
        // pause/resume branch. E.g. with row 1 playing, tapping row 3 prepares row 3 and sets
        // playingPosition to 3, and tapping row 3 again pauses it.
        if (playingPosition != position) {
            String path = item.getLocalPath();
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                }
            } catch (RuntimeException e) {
                SmartLog.e("MusicLibraryListActivity", "prepare fail RuntimeException");
            } catch (Exception e) {
                SmartLog.e("MusicLibraryListActivity", "prepare fail Exception");
            }
            playingPosition = position;
        } else {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    abandonAudioFocus();
                    setItemPlaying(position, false);
                } else {
                    requestAudioFocus();
                    mediaPlayer.start();
                    setItemPlaying(position, true);
                }
            }
        }
    }

    private void setItemPlaying(int position, boolean isPlaying) {
        // The range check covers -1 and out-of-date positions; rows without a view holder are left
        // unchanged.
        if (position < 0 || position >= contentList.size()) {
            return;
        }
        RViewHolder viewHolder = (RViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            View maskView = viewHolder.itemView.findViewById(R.id.mask_view);
            AudioColumnView audioColumnView = viewHolder.itemView.findViewById(R.id.audio_column_view);
            if (isPlaying) {
                maskView.setVisibility(View.VISIBLE);
                audioColumnView.setVisibility(View.VISIBLE);
                audioColumnView.start();
            } else {
                maskView.setVisibility(View.GONE);
                audioColumnView.setVisibility(View.GONE);
                audioColumnView.stop();
            }
        }
    }
}
