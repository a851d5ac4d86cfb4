/*
 * Plays one recorded video file, whose path comes in the launch intent, with ExoPlayer, and opens
 * an external video editor whose export is copied into DCIM/SYDANIX. onCreate reads the path and
 * binds views. onResume builds the player the first time and later only resumes it. onPause pauses
 * it and onDestroy releases it. The edit button sets the editor's key and license id, launches the
 * editor and registers a static export callback. That callback copies the export under a new name,
 * requests a media scan of the copy and deletes the export.
 */
package com.sydanix.camera.activity;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.api.MediaExportCallBack;
import com.huawei.hms.videoeditor.ui.api.MediaInfo;
import com.huawei.hms.videoeditor.ui.api.VideoEditorLaunchOption;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.utils.MediaRefresh;
import com.lannotix.mobilecam.utils.StorageUtil;
import com.lannotix.mobilecam.utils.TimeUtil;
import com.sydanix.camera.http.net.rx.RetrofitManager;
import com.sydanix.camera.http.server.UserService;
import com.sydanix.mobilecam.R;
import java.io.IOException;

public class RecordPlayActivity extends BugTagsBaseActivity {
    /**
     * Static, so every instance of the activity registers the same callback object, and it uses
     * PanoramaApp's context rather than an activity's.
     */
    private static MediaExportCallBack callBack = new MediaExportCallBack() {
        @Override
        public void onMediaExportSuccess(MediaInfo mediaInfo) {
            String cropPath = mediaInfo.getMediaPath();
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(PanoramaApp.getContext(), Uri.parse(cropPath));
            // Width and height are read from the exported file's metadata only to choose the new
            // file name below.
            int videoW = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoH = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String newPath = null;
            // Integer division picks the name. A 3840x1920 export gives 2, so the name ends in
            // epoch seconds. A 1920x1080 export gives 1, so the name ends in _RECORD. A 4000x1920
            // export also gives 2, because the fraction is dropped.
            if (videoW / videoH == 2) {
                newPath = StorageUtil.getRootPath(PanoramaApp.getContext()) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime() + "_" + System.currentTimeMillis() / 1000 + ".MP4";
            } else {
                newPath = StorageUtil.getRootPath(PanoramaApp.getContext()) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime() + "_RECORD.MP4";
            }
            // When the copy fails the method returns here, leaving the export in place and
            // unscanned.
            if (!FileUtils.copy(cropPath, newPath)) {
                return;
            }
            // newPath reaches the scan only after FileUtils.copy has run with both paths, and
            // cropPath goes to FileUtils.delete last.
            MediaRefresh.scanFileAsync(PanoramaApp.getContext(), newPath);
            FileUtils.delete(cropPath);
        }

        // Failures are ignored, so nothing is written under DCIM/SYDANIX.
        @Override
        public void onMediaExportFailed(int errorCode) {

        }
    };
    /**
     * Holds this activity once onCreate has run, and serves as the context for building the player
     * and launching the editor.
     */
    private Context mContext;
    private UserService userService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_play);
        mContext = this;
        // Must be set here because initVideo, reached from onResume after onCreate, parses it into
        // the media URI.
        path = getIntent().getStringExtra("path");
        // Binding has to happen before onResume, since initVideo hands the player to videoPlayer.
        ButterKnife.bind(this);
        userService = new RetrofitManager().getDefaultClient(UserService.class);
        // Hides the system bars and makes the status and navigation bars transparent for
        // full-screen playback.
        ImmersionBar.with(this).transparentBar().hideBar(BarHide.FLAG_HIDE_BAR).transparentStatusBar().transparentNavigationBar().init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the player frees its resources once the activity ends.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            // Pausing keeps the prepared player and its position, so onResume continues from there
            // instead of rebuilding.
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is built here rather than in onCreate; a later return to the foreground
        // resumes the existing one.
        if (exoPlayer == null) {
            initVideo();
        } else {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Filled in by RecordPlayActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.video_player)
    PlayerView videoPlayer;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    private SimpleExoPlayer exoPlayer;
    private String path;

    private void initVideo() {
        // the player of an earlier resume would play on beside the new one
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        // The player gets an adaptive track selector and reads the file through a progressive
        // source, which loads the URI as a plain media file rather than a segmented stream.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        exoPlayer = new SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector).build();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(mContext, Util.getUserAgent
                        (mContext, "PanoramaApp"));
        Uri uri = Uri.parse(path);
        ProgressiveMediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        videoPlayer.setPlayer(exoPlayer);
        exoPlayer.prepare(videoSource);
        // 单个视频播放
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        // Every listener callback is empty, so state changes and playback errors are not acted on
        // here.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        videoPlayer.setShowShuffleButton(false);
        // Playback starts as soon as the prepared source is ready.
        exoPlayer.setPlayWhenReady(true);
    }

    @OnClick({R.id.local_pb_back, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.local_pb_back:
                finish();
                break;
            case R.id.tv_edit:
                // The key and a license id taken from the device's unique id are set before the
                // editor launches. The export callback is registered after the launch call, and
                // exports then reach the static callback above.
                MediaApplication.getInstance().setApiKey("YOUR_API_KEY");
                MediaApplication.getInstance().setLicenseId(DeviceUtils.getUniqueDeviceId());
                VideoEditorLaunchOption option = new VideoEditorLaunchOption.Builder().setStartMode(1).build();
                MediaApplication.getInstance().launchEditorActivity(mContext, option);
                MediaApplication.getInstance().setOnMediaExportCallBack(callBack);
                break;
        }
    }

    private void getHmsToken() {

    }
}
