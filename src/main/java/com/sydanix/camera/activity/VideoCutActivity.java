/*
 * Hosts a video editing screen that plays one file and runs cut, remove-range, merge, add-music
 * and speed jobs on it through the EpEditor and FFmpeg wrappers. Playback uses the panorama player
 * surface or ExoPlayer, chosen by the isRecord intent extra. The timeline widget's callbacks
 * start, pause and seek the active player, and player callbacks move the timeline cursor. A
 * successful edit stores its output in the path field, so the next edit or a save works on the
 * latest result. Saving copies path into the public DCIM subfolder and, after a timed progress
 * dialog, opens VideoCutPicFrameSecondActivity.
 */
package com.sydanix.camera.activity;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.cry.mediametaretriverwrapper.MediaMetadataRetrieverWrapper;
import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.PanoPlayerUrl;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.data.entity.LocalPbItemInfo;
import com.lannotix.mobilecam.data.entity.Song;
import com.lannotix.mobilecam.ui.popupwindow.CutSuccessWindow;
import com.lannotix.mobilecam.ui.popupwindow.MusicListPopupWindow;
import com.lannotix.mobilecam.ui.popupwindow.VideoListPopupWindow;
import com.lannotix.mobilecam.ui.popupwindow.VideoMergeLoadingWindow;
import com.lannotix.mobilecam.ui.popupwindow.VideoSpeedWindow;
import com.lannotix.mobilecam.utils.MediaRefresh;
import com.lannotix.mobilecam.utils.StorageUtil;
import com.lannotix.mobilecam.utils.TimeUtil;
import com.sydanix.camera.bean.GetAudioBean;
import com.sydanix.camera.bean.NoAudioBean;
import com.sydanix.camera.bean.StickInfoImageView;
import com.sydanix.camera.utils.LogUtil;
import com.sydanix.camera.widget.BaseImageView;
import com.sydanix.camera.widget.VideoEditProgressView;
import com.sydanix.camera.widget.VideoEditView;
import com.sydanix.mobilecam.R;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPluginListener;
import com.player.panoplayer.enitity.PanoPlayerStatus;
import com.player.panoplayer.enitity.PanoPluginStatus;
import com.player.panoplayer.plugin.Plugin;
import com.player.panoplayer.plugin.VideoPlugin;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import razerdp.basepopup.BasePopupWindow;

public class VideoCutActivity extends BugTagsBaseActivity {

    /**
     * initThumbs overwrites this default with the file's rotation metadata string, so the default
     * only holds until then. The value is kept as text, not as a number.
     */
    public String mVideoRotation = "90";
    /**
     * Read once in initThumbs from the file the activity opened and not refreshed after an edit;
     * videoStar and videoStop compare the timeline cursor against it.
     */
    public int mVideoDuration; //视频时间长度，毫秒
    public int mVideoWidth; //视频宽度
    public int mVideoHeight; //视频高度
    /**
     * Smallest dimensions found by checkWidthAndHeight, which resets both to 10000 before each
     * scan; mergeVideo copies them into its output option.
     */
    private int mMinWidth; //两个视频的最小宽度
    private int mMinHeight; //两个视频的最小高度

    /**
     * path names the file that each edit reads and that each finished edit replaces with its
     * output. saveDir, when the intent supplies it, is a folder of jpg frames that initThumbs uses
     * instead of extracting frames.
     */
    private String path, saveDir;
    /**
     * Height divided by width, recomputed in initThumbs; for 1920 by 1080 it becomes 0.5625.
     */
    private float mPixel = 1.778F;
    private List<Bitmap> mThumbBitmap = new ArrayList<>();
    private Context mContext;
    /**
     * currentTime is the timeline cursor in milliseconds, set by videoProgressUpdate. curTime and
     * maxTime are the panorama player's last reported position and total length, used for seek
     * clamping and for placing the right edit bar.
     */
    private long currentTime, maxTime, curTime;
    /**
     * Inserts the bitmap carried in obj at the index given by arg1. List.add(index, item) throws
     * IndexOutOfBoundsException when arg1 is larger than the current size, so senders have to post
     * indexes in order from 0.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mThumbBitmap != null) {
                mThumbBitmap.add(msg.arg1, (Bitmap) msg.obj);
            }
        }
    };
    /**
     * Overlay views that videoProgressUpdate shows only while the cursor lies inside their start
     * and end times. videoStar and videoStop hide all of them before handing the list to the
     * timeline.
     */
    private ArrayList<BaseImageView> mViews = new ArrayList<>();
    private ArrayList<StickInfoImageView> stickerViews = new ArrayList<>();
    /**
     * Selection bounds in seconds, written by selectTimeChange. tv_sure uses startTimeSecond but
     * takes the end from the progress view's endTime, not from endTimeSecond.
     */
    private float startTimeSecond = 0;
    private float endTimeSecond = 0;
    private boolean canSaveFile = false;
    private Unbinder unbinder;
    private VideoPlugin plugin;
    /**
     * isFinish marks playback as having reached its end, or the cursor as sitting at 0; the play
     * button and playChange read it to restart from the start instead of resuming. isRecord
     * selects ExoPlayer when true and the panorama player otherwise.
     */
    private boolean isFinish = false, isRecord;
    /**
     * Indexes of the next clip for the sequential audio extraction and audio stripping in the
     * mergeVideoV3 chain; mergeVideoV3 sets both back to 0 before it starts.
     */
    private int isSuccessGetAudioCount, isSuccessGetNoAudioCount;
    /**
     * Drives the save dialog: the timer ticks once per second, and saveTotalTime counts the ticks
     * until the ninth closes the dialog.
     */
    private Timer saveTimer;
    private int saveTotalTime;
    /**
     * type holds the last toolbar tool as its view id name, with the empty string meaning none
     * yet; tv_sure reads it to choose cut or remove. The two merge paths are fixed intermediate
     * files of the mergeVideoV3 chain, set in onCreate.
     */
    private String type = "", mergeAudioPath, mergeNoAudioPath;
    private MusicListPopupWindow musicListPopupWindow;
    private VideoSpeedWindow videoSpeedWindow;
    /**
     * isEdit tracks whether the cut or remove edit bar is open; isPlayVideo mirrors the timeline's
     * play state as reported by playChange.
     */
    private boolean isEdit = false, isPlayVideo;
    private CutSuccessWindow cutSuccessWindow;
    private VideoListPopupWindow videoListPopupWindow;
    private VideoMergeLoadingWindow videoMergeLoadingWindow;
    /**
     * Frame extractor for the timeline thumbnails when no saveDir is given; the thumbnail runnable
     * or onDestroy releases it.
     */
    private MediaMetadataRetrieverWrapper metadataRetriever;
    private SimpleExoPlayer exoPlayer;
    /**
     * ExoPlayer callbacks for the recorded-video branch. Once the player is ready with
     * playWhenReady set, the timeline is started on the UI thread. The ended state sets isFinish,
     * so the next play press seeks back to 0.
     */
    private Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            int type = error.type;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady && playbackState == Player.STATE_READY) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoStar();
                    }
                });

            }
            if (playbackState == Player.STATE_ENDED) {
                isFinish = true;
            }
        }
    };
    private PanoPlayerImpl panoramaPlayer;
    private PanoPlayerUrl panoPlayerUrl;
    // 配置xml
    private static final String PLAYER_CONFIG
            = "<DetuVr>\n" +
            "   <settings init='pano1' initmode='default' enablevr='true' title=''/>\n" +
            "   <scenes>\n" +
            "       <scene name='pano1' title='' thumburl=''>\n" +
            "           <preview url='' />\n" +
            "           <image type='%s' url='%s' device='%d' isreplay_f4 = 'true'/>\n" +
            "           <view viewmode='default'  isptselect ='true' />\n" +
            "       </scene>\n" +
            "   </scenes>\n" +
            "</DetuVr>";
    /**
     * ButterKnife fields, filled by the bind call in onCreate. None of them may be touched before
     * that call, and unbinder.unbind in onDestroy releases them.
     */
    @BindView(R.id.vr_video)
    VrVideoView vrVideo;
    @BindView(R.id.pp_surfaceView)
    PanoPlayerSurfaceView ppSurfaceView;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.video_player)
    PlayerView videoPlayer;
    /**
     * Timeline widget with thumbnails, cursor and edit bars. initThumbs registers its listener,
     * which is how cursor moves and play toggles reach the players.
     */
    @BindView(R.id.videoEditView)
    VideoEditView videoEditView;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.tv_save)
    TextView tvSave;
    /*剪辑*/
    @BindView(R.id.ll_select_time_range)
    LinearLayout llSelectTimeRange;
    @BindView(R.id.iv_select_time_range)
    ImageView ivSelectTimeRange;
    @BindView(R.id.tv_select_time_range)
    TextView tvSelectTimeRange;
    /*合并*/
    @BindView(R.id.ll_merge_video)
    LinearLayout llMergeVideo;
    @BindView(R.id.iv_merge_video)
    ImageView ivMergeVideo;
    @BindView(R.id.tv_merge_video)
    TextView tvMergeVideo;
    /*添加音乐*/
    @BindView(R.id.ll_add_music)
    LinearLayout llAddMusic;
    @BindView(R.id.iv_add_music)
    ImageView ivAddMusic;
    @BindView(R.id.tv_add_music)
    TextView tvAddMusic;
    /*变速*/
    @BindView(R.id.ll_speed)
    LinearLayout llSpeed;
    @BindView(R.id.iv_speed)
    ImageView ivSpeed;
    @BindView(R.id.tv_video_speed)
    TextView tvVideoSpeed;
    /*删除片段*/
    @BindView(R.id.ll_remove)
    LinearLayout llRemove;
    @BindView(R.id.iv_remove)
    ImageView ivRemove;
    @BindView(R.id.tv_remove)
    TextView tvRemove;
    /*确认栏*/
    @BindView(R.id.ll_cut)
    LinearLayout llCut;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut);
        mContext = this;
        // Fixed names in the public DCIM subfolder for the merged audio and the merged silent
        // video. mergeVideoV3 writes both and deletes them after muxing, so two merges running at
        // once would share these files.
        mergeAudioPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + "MergeAllAudio" + ".MP3";
        mergeNoAudioPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + "MergeAllNoAudio" + ".MP4";
        // Hides the status and navigation bars and makes them transparent for a full-screen
        // editor.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .transparentBar()
                .transparentStatusBar()
                .transparentNavigationBar()
                .init();
        // Views are bound here, before any of the code below touches llSave, the players or the
        // timeline.
        unbinder = ButterKnife.bind(this);
        // One success window serves every edit. Its confirm button forwards the current path to
        // the next screen, and its cancel button keeps the user here.
        cutSuccessWindow = new CutSuccessWindow(mContext);
        cutSuccessWindow.tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // canSaveFile true tells the next screen that this file is not saved yet; the
                // Activity extra carries this activity's class name.
                intent = new Intent(mContext, VideoCutPicFrameSecondActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("canSaveFile", true);
                intent.putExtra("isRecord", isRecord);
                intent.putExtra("Activity", VideoCutActivity.this.getClass().toString());
                startActivity(intent);
                cutSuccessWindow.dismiss();
            }
        });
        cutSuccessWindow.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutSuccessWindow.dismiss();
                // Cancelling points path back at the file from the intent, so the next edit starts
                // from the unedited original; the output of the edit stays on disk.
                path = getIntent().getStringExtra("path");
            }
        });
        path = getIntent().getStringExtra("path");
        // saveDir and isRecord decide, in initThumbs and below, where the thumbnails come from and
        // which player is used.
        saveDir = getIntent().getStringExtra("saveDir");
        isRecord = getIntent().getBooleanExtra("isRecord", false);
        // The save button is shown only when the caller passes canSaveFile true.
        if (getIntent().getBooleanExtra("canSaveFile", false)) {
            llSave.setVisibility(View.VISIBLE);
        }

        // initThumbs runs first because it reads the duration and size that the timeline and
        // videoStar rely on.
        initThumbs();
        // Recorded video plays through ExoPlayer in the standard player view; other video goes
        // through the panorama player surface.
        if (!isRecord) {
            initPlayer();
        } else {
            initVideo();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown follows the branch chosen in onCreate. Non-recorded video releases the panorama
        // surface, its video plugin and the frame retriever; recorded video releases the ExoPlayer
        // instance.
        if (!isRecord) {
            if (ppSurfaceView != null) {
                ppSurfaceView.onDestroy();
            }
            Plugin plugin = panoramaPlayer.getPlugin();

            if (plugin instanceof VideoPlugin) {
                ((VideoPlugin) plugin).close();
            }
            if (metadataRetriever != null) {
                metadataRetriever.release();
            }
        } else {
            if (exoPlayer != null) {
                exoPlayer.release();
            }
        }

        // Cancelling the save timer stops its ticks from running after the activity is gone.
        if (saveTimer != null) {
            saveTimer.cancel();
        }
        unbinder.unbind();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The panorama branch pauses both the surface and the video plugin; videoStop then stops
        // the timeline in either branch.
        if (!isRecord) {
            if (ppSurfaceView != null) {
                ppSurfaceView.onPause();
            }
            Plugin plugin = panoramaPlayer.getPlugin();
            if (plugin instanceof VideoPlugin) {
                ((VideoPlugin) plugin).pause();
            }
        }
        videoStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the panorama surface is resumed. Playback itself restarts when the user presses
        // play or the timeline calls playChange.
        if (!isRecord) {
            if (ppSurfaceView != null) {
                ppSurfaceView.onResume();
            }
        }

    }

    /**
     * Shows the panorama surface, hides the ExoPlayer view and wires the panorama player's
     * callbacks before loading path through playLocalVideo, so the listeners are in place when the
     * first status arrives.
     */
    private void initPlayer() {

        ppSurfaceView.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.GONE);
        panoramaPlayer = ppSurfaceView.getRender();

        // The player-level status callbacks are registered with empty handling; playback state is
        // tracked through the plugin listener below.
        panoramaPlayer.setPanoPlayerListener(new IPanoPlayerListener() {
            @Override
            public void onPanoPlayerConfigLoaded(int deviceId) {

            }

            @Override
            public void onPanoPlayerStatusChanged(PanoPlayerStatus status, String extra) {
                switch (status) {
                    case FINISH:
                        break;
                    case ERROR:
                        break;
                }
            }
        });
        panoramaPlayer.setPanoPluginListener(new IPanoPluginListener() {
            @Override
            public void onPanoPluginStateChanged(PanoPluginStatus status, String extra) {
                // PREPARED starts the timeline 400 ms later unless it is already playing. FINISH
                // sets isFinish, so a later play press rewinds or reloads the video.
                switch (status) {
                    case PREPARED:
                        ppSurfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isPlayVideo) {
                                    videoStar();
                                }
                            }
                        }, 400);
                        break;
                    case FINISH:
                        isFinish = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPanoPluginProgressChanged(long currentPosition, long bufferPercentage, long totalTime) {

                // Position and total length are kept for the seek clamping in videoProgressUpdate
                // and for placing the edit bar; the position then moves the timeline cursor.
                curTime = currentPosition;
                maxTime = totalTime;

                LogUtil.e("maxTime:" + maxTime + "curTime:" + curTime);

                // Only logs, and only when the timeline cursor is more than 100 ms ahead of the
                // player. With currentTime 5200 and curTime 5000, the check 5100 > 5000 is true.
                // Nothing is corrected.
                if (currentTime - 100 > curTime) {
                    LogUtil.e("test----纠正进度  view-currentTime：" + currentTime + "   播放器curTime" + curTime);
                }
                videoEditView.setProgress(currentPosition);
            }
        });
        playLocalVideo(path);
    }

    /**
     * Builds an ExoPlayer with an adaptive track selector and a progressive source for path, shows
     * its view and hides the panorama surface.
     */
    private void initVideo() {
        ppSurfaceView.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(factory);
        exoPlayer = new SimpleExoPlayer.Builder(mContext).setTrackSelector(defaultTrackSelector).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, "PanoramaApp"));
        Uri uri = Uri.parse(path);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        videoPlayer.setPlayer(exoPlayer);
        exoPlayer.prepare(mediaSource);
        // Single-item repeat makes the clip loop.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoPlayer.addListener(listener);
        videoPlayer.setShowShuffleButton(false);
        // playWhenReady true starts playback as soon as the player is ready, which also fires the
        // listener that starts the timeline.
        exoPlayer.setPlayWhenReady(true);
        videoPlayer.setResizeMode(1);


    }

    /**
     * Configures the VR video view with its fullscreen, stereo and info buttons hidden and loads
     * path into it; a load IOException is only printed.
     */
    private void initVrView() {
        vrVideo.setFullscreenButtonEnabled(false);
        vrVideo.setStereoModeButtonEnabled(false);
        vrVideo.setInfoButtonEnabled(false);
        vrVideo.setEventListener(new VrVideoEventListener() {
            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
            }

            @Override
            public void onNewFrame() {
                super.onNewFrame();
            }
        });
        VrVideoView.Options options = new VrVideoView.Options();
        options.inputType = 1;
        options.inputFormat = 1;
        try {
            vrVideo.loadVideo(Uri.parse(path), options);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the size and duration of path and sets the timeline length. It collects thumbnails
     * either by frame extraction or from saveDir's jpg files. It then registers the timeline
     * listener that keeps the players and overlays in step with the cursor.
     */
    private void initThumbs() {

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // This retriever serves only the metadata reads; thumbnails come from metadataRetriever or
        // from saveDir.
        mmr.setDataSource(mContext, Uri.parse(path));

        // If width or height is not a number, finish() asks the activity to close, but the method
        // carries on with whatever values were set before the failure.
        try {
            mVideoRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mVideoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish();
        }
        // 初始化宽和高
        mPixel = (float) mVideoHeight / (float) mVideoWidth;
        // 初始化视频时间，下方时间轴会用到
        mVideoDuration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Released after the duration is read; mPixel and mVideoDuration above both come from this
        // one retriever.
        releaseRetriever(mmr);
        // The timeline gets 100 ms more than the file length, so a 30000 ms clip gives a total of
        // 30100.
        videoEditView.setTotalTime(mVideoDuration + 100);
        // 计算出时间轴缩略图的数量
        int thumbNumber = mVideoDuration / 2000;
        // One thumbnail per 2000 ms, spread evenly: 30000 ms gives 15 thumbnails 2000 ms apart.
        // Under 2000 ms thumbNumber is 0, and the guard keeps thumbTime at 0 instead of dividing
        // by zero.
        int thumbTime = 0;
        if (thumbNumber > 0) {
            thumbTime = mVideoDuration / thumbNumber;
        }
        List<Bitmap> mThumbBitmapV2 = new ArrayList<>();
        // Created on the main thread, so the runnable posted to it runs on the UI thread.
        Handler handler = new Handler();
        // 将bitmap添加到时间轴上
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // In the extraction branch, the last collected bitmap is dropped and the extractor
                // released before the list goes to the timeline. The runnable is posted only after
                // a frame has been added, so the list is not empty when remove runs.
                if (TextUtils.isEmpty(saveDir)) {
                    mThumbBitmapV2.remove(mThumbBitmapV2.size() - 1);
                    if (metadataRetriever != null) {
                        metadataRetriever.release();
                    }
                }
                if (videoEditView != null && mThumbBitmapV2 != null) {
                    videoEditView.addImageView(mThumbBitmapV2);
                }

            }
        };
        // Without saveDir, frames are extracted from path; with it, the jpg files in that folder
        // become the thumbnails.
        if (TextUtils.isEmpty(saveDir)) {
            metadataRetriever = new MediaMetadataRetrieverWrapper();
            metadataRetriever.setDataSource(path);

            // Each delivered frame is appended on the UI thread and the 800 ms delay is restarted.
            // The timeline therefore receives the list once 800 ms pass without a new frame.
            metadataRetriever.getFramesInterval(1000L, 5, new MediaMetadataRetrieverWrapper.BitmapCallBack() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mThumbBitmapV2.add(bitmap);
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 800L);
                        }
                    });
                }
            });

        } else {

            // The folder is listed again for each index and each check. Any file whose name
            // contains jpg is decoded, in the order the listing returns.
            for (int i = 0; i < FileUtils.listFilesInDir(saveDir).size(); i++) {
                if (FileUtils.listFilesInDir(saveDir).get(i).getName().contains("jpg")) {
                    mThumbBitmapV2.add(ConvertUtils.bytes2Bitmap(FileIOUtils.readFile2BytesByMap(FileUtils.listFilesInDir(saveDir).get(i))));
                }
            }
            handler.removeCallbacks(runnable);
            // Posting with no delay still defers the timeline update until the current UI message,
            // onCreate, has finished.
            handler.postDelayed(runnable, 0);
        }

        // The timeline's listener is the link from cursor and play-button changes back to
        // whichever player is active.
        videoEditView.setOnSelectTimeChangeListener(new VideoEditView.OnSelectTimeChangeListener() {


            @Override
            public void selectTimeChange(long leftTime, long rightTime) {
                // 获取到选择的开始和结束时间
                startTimeSecond = leftTime / 1000.0F;
                // Milliseconds become seconds for the EpEditor calls: 12500 becomes 12.5.
                endTimeSecond = rightTime / 1000.0F;
            }


            @Override
            public void isFinish(boolean isfinish) {
                isFinish = isfinish;
            }


            @Override
            public void playChange(boolean isPlay) {
                // Stores the timeline's play state and starts or pauses the active player. A play
                // request while isFinish is set leaves the player paused, and the play button
                // handles the restart. Exceptions here are swallowed.
                isPlayVideo = isPlay;


                try {
                    if (!isRecord) {
                        if (isPlay) {
                            if (!isFinish) {
                                Plugin plugin = panoramaPlayer.getPlugin();
                                if (plugin instanceof VideoPlugin) {
                                    ((VideoPlugin) plugin).start();
                                }

                            }
                        } else {
                            Plugin plugin = panoramaPlayer.getPlugin();
                            if (plugin instanceof VideoPlugin) {
                                ((VideoPlugin) plugin).pause();
                            }
                        }
                    } else {
                        if (isPlay) {
                            if (!isFinish) {
                                exoPlayer.setPlayWhenReady(true);
                            }
                        }
                        if (!isPlay) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void videoProgressUpdate(long currentTimes, boolean isPlay) {
                // 当游标移动的时候修改视频播放的帧
                currentTime = currentTimes;
                // A cursor at 0 counts as finished; any other position clears the flag before the
                // checks below.
                if (currentTimes == 0) {
                    isFinish = true;
                } else {
                    isFinish = false;
                }


                // Seeking happens only while the timeline is paused, when the cursor is being
                // moved by hand; during playback the cursor follows the player.
                if (!isPlay) {
                    try {
                        if (!isRecord) {
                            // At position 0, the panorama video counts as finished when the
                            // player's last position lies within the final second. maxTime 30000
                            // and curTime 29500 give 29000 < 29500, so isFinish is set and no seek
                            // is made.
                            if (maxTime - 1000 < curTime && currentTimes == 0) {
                                isFinish = true;

                            } else {
                                isFinish = false;
                            }

                            if (!isFinish) {

                                if (currentTimes != 0) {
                                    // Targets in the last second are clamped to 100 ms before the
                                    // end. With maxTime 30000, a cursor at 29200 seeks to 29900,
                                    // while a cursor at 15000 seeks to 15000.
                                    if (currentTimes > maxTime - 1000) {
                                        // The plugin is fetched here, and the seek itself is
                                        // posted to the UI thread.
                                        final Plugin seekPlugin = panoramaPlayer.getPlugin();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (seekPlugin instanceof VideoPlugin) {
                                                    ((VideoPlugin) seekPlugin).seekTo((int) maxTime - 100);
                                                }
                                            }
                                        });
                                    } else {
                                        final Plugin seekPlugin = panoramaPlayer.getPlugin();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (seekPlugin instanceof VideoPlugin) {
                                                    ((VideoPlugin) seekPlugin).seekTo(currentTimes);
                                                }
                                            }
                                        });
                                    }


                                    // After the seek, the timeline is put back into the play or
                                    // stop state recorded in isPlayVideo.
                                    if (isPlayVideo) {
                                        videoStar();
                                    } else {
                                        videoStop();
                                    }
                                }
                            }
                        } else {
                            // ExoPlayer branch: a position past the reported duration marks the
                            // clip finished, and targets past the duration are clamped to 100 ms
                            // before it.
                            if (exoPlayer.getDuration() < exoPlayer.getCurrentPosition()) {
                                isFinish = true;
                            }
                            if ((!isFinish) && currentTimes != 0) {
                                if (currentTimes > exoPlayer.getDuration()) {
                                    exoPlayer.seekTo(exoPlayer.getDuration() - 100);
                                } else {
                                    exoPlayer.seekTo((int) currentTimes);
                                }
                                if (isPlayVideo) {
                                    videoStar();
                                } else {
                                    videoStop();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // 在选择区域显示帧内容

                for (int i = 0; i < mViews.size(); i++) {
                    // Overlays are visible only while the cursor lies within their inclusive start
                    // and end times. A gif also moves on one frame for each update at a nonzero
                    // position.
                    BaseImageView imageView = mViews.get(i);
                    long left = imageView.getStartTime();
                    long right = imageView.getEndTime();
                    if (currentTimes >= left && currentTimes <= right) {
                        if (!imageView.isGif()) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            if (currentTimes != 0) {
                                int index = imageView.getFrameIndex();
                                mViews.get(i).setFrameIndex(index + 1);
                            }
                            imageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imageView.setVisibility(View.GONE);

                    }
                }
            }
        });
    }


    /**
     * One click handler covers the toolbar, the confirm bar, save and play. Tool buttons set type
     * and recolour the toolbar to highlight the chosen tool. Cut and remove open the edit bar; the
     * other tools open a popup whose confirm button starts the job.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_sure, R.id.ll_select_time_range, R.id.ll_merge_video, R.id.ll_add_music, R.id.ll_speed, R.id.ll_remove, R.id.ll_save, R.id.ll_play_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Closes the edit bar and confirm bar without running a job. type is kept, so the
                // next cut or remove press decides isEdit from it.
                isEdit = false;
                llCut.setVisibility(View.GONE);
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                videoEditView.dissMissEditView();
                break;
            // Closes the edit bar, shows the shared loading window and runs cut or remove on path,
            // depending on which tool set type.
            case R.id.tv_sure:
                isEdit = false;
                llCut.setVisibility(View.GONE);
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                videoEditView.dissMissEditView();
                if (videoMergeLoadingWindow == null) {
                    videoMergeLoadingWindow = new VideoMergeLoadingWindow(mContext);
                }
                videoMergeLoadingWindow.showPopupWindow();
                if ("ll_select_time_range".equals(type)) {
                    // The end comes from the progress view's endTime in milliseconds, divided by
                    // 1000f: 8000 becomes 8.0 seconds.
                    cutVideo(path, startTimeSecond, videoEditView.videoEditProgressView.endTime / 1000f);
                } else if ("ll_remove".equals(type)) {
                    removeVideo(path, startTimeSecond, videoEditView.videoEditProgressView.endTime / 1000f);
                }
                break;
            // Save resets each tool's colour, stops playback and shows a fresh loading window
            // whose bar counts ten steps.
            case R.id.ll_save:
                isEdit = false;
                llCut.setVisibility(View.GONE);
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                tvAddMusic.setTextColor(mContext.getResources().getColor(R.color.white));
                videoEditView.dissMissEditView();
                tvMergeVideo.setTextColor(mContext.getResources().getColor(R.color.white));
                tvVideoSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                tvRemove.setTextColor(mContext.getResources().getColor(R.color.white));
                tvSave.setTextColor(mContext.getResources().getColor(R.color.white));
                videoStop();
                VideoMergeLoadingWindow popUp = new VideoMergeLoadingWindow(mContext);
                popUp.showPopupWindow();
                popUp.numberProgressBar.setMax(10);
                // An earlier timer is cancelled so that only the new one updates saveTotalTime.
                if (saveTimer != null) {
                    saveTimer.cancel();
                }
                saveTimer = new Timer();
                saveTotalTime = 0;
                String outputPath;
                // The output goes to DCIM/SYDANIX with a timestamp name. Recorded video gets
                // _RECORD before the .MP4 extension.
                if (!isRecord) {
                    outputPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime()
                            + ".MP4";
                } else {
                    outputPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime()
                            + "_RECORD.MP4";
                }
                // The copy runs synchronously on the UI thread before the timer starts. The timer
                // only paces the dialog and checks for the output on its ninth tick.
                FileUtils.copy(path, outputPath);
                MediaRefresh.scanFileAsync(mContext, outputPath);
                final String finalOutPath = outputPath;
                // Ticks run every 1000 ms on the timer's thread, starting immediately. The first
                // tick sets the count to 1, and the ninth, about 8 seconds in, finishes the save.
                saveTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A tick that fails this check stops the timer before counting.
                        if (!ActivityUtils.isActivityAlive(mContext)) {
                            saveTimer.cancel();
                            return;
                        }
                        saveTotalTime++;
                        // On the ninth tick the timer stops and the dialog is dismissed on the UI
                        // thread before the copy is checked.
                        if (saveTotalTime >= 9) {
                            saveTimer.cancel();
                            try {
                                if (popUp != null) {
                                    runOnUiThread(popUp::dismiss);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (new File(finalOutPath).exists()) {
                                ToastUtils.showShort("保存成功");
                                // Once the copy exists, the file at path is deleted and rescanned
                                // so the media store drops it. path can be the original or the
                                // output of an earlier edit.
                                if (new File(path).exists()) {
                                    new File(path).delete();
                                    MediaRefresh.scanFileAsync(PanoramaApp.getContext(), path);
                                }
                                Intent intent = null;
                                // The next screen receives the saved copy with canSaveFile false,
                                // since it is already in the public folder.
                                intent = new Intent(mContext, VideoCutPicFrameSecondActivity.class);
                                intent.putExtra("path", finalOutPath);
                                intent.putExtra("canSaveFile", false);
                                intent.putExtra("isRecord", isRecord);
                                intent.putExtra("Activity", VideoCutActivity.this.getClass().toString());
                                startActivity(intent);
                            } else {
                                ToastUtils.showShort("保存失败");
                            }

                        } else {
                            // Ticks one to eight push the count to the bar through runOnUiThread,
                            // since the task runs on the timer's own thread.
                            runOnUiThread(() -> popUp.numberProgressBar.setProgress(saveTotalTime));
                        }

                    }

                }, 0, 1000);
                break;
            // Play toggles playback. For the panorama player, a finished video is refreshed and
            // rewound and, if it is not playing, reloaded through playLocalVideo, whose PREPARED
            // callback starts the timeline. For ExoPlayer, a finished clip is rewound to 0 and
            // resumed with playWhenReady.
            case R.id.ll_play_video:
                if (!isRecord) {
                    if (isFinish) {
                        Plugin plugin = panoramaPlayer.getPlugin();
                        if (plugin instanceof VideoPlugin) {
                            ((VideoPlugin) plugin).refresh();
                            ((VideoPlugin) plugin).seekTo(0L);
                        }
                    }
                    if (isPlayVideo) {
                        videoStop();
                    } else {
                        if (isFinish) {

                            playLocalVideo(path);
                        } else {
                            videoStar();
                        }

                    }
                } else {
                    if (isFinish) {
                        exoPlayer.seekTo(0);
                    }
                    if (isPlayVideo) {
                        videoStop();
                    } else {
                        if (isFinish) {
                            exoPlayer.setPlayWhenReady(true);
                        } else {
                            videoStar();
                        }
                    }
                }
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                tvAddMusic.setTextColor(mContext.getResources().getColor(R.color.white));
                tvMergeVideo.setTextColor(mContext.getResources().getColor(R.color.white));
                tvVideoSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                tvRemove.setTextColor(mContext.getResources().getColor(R.color.white));

                ivSelectTimeRange.setImageResource(R.drawable.icon_cut_clip);
                ivMergeVideo.setImageResource(R.drawable.icon_cut_merge);
                ivRemove.setImageResource(R.drawable.icon_cut_remove);
                ivAddMusic.setImageResource(R.drawable.icon_cut_music);
                ivSpeed.setImageResource(R.drawable.icon_cut_clip_speed);
                // isFinish is cleared after the toggle so the next press resumes normally; the
                // tool icons and colours are reset as well.
                isFinish = false;
                break;
            case R.id.ll_select_time_range:
                // Pressing cut again toggles isEdit. Coming from remove or from no tool opens the
                // bar. Coming from any other tool toggles the last value, so after merge, which
                // sets isEdit false, the bar opens.
                if ("ll_select_time_range".equals(type)) {
                    isEdit = !isEdit;
                } else if ("ll_remove".equals(type) || "".equals(type)) {
                    isEdit = true;
                } else
                    isEdit = !isEdit;
                type = "ll_select_time_range";
                tvMergeVideo.setTextColor(mContext.getResources().getColor(R.color.white));
                tvAddMusic.setTextColor(mContext.getResources().getColor(R.color.white));
                tvVideoSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                tvRemove.setTextColor(mContext.getResources().getColor(R.color.white));
                ivMergeVideo.setImageResource(R.drawable.icon_cut_merge);
                ivRemove.setImageResource(R.drawable.icon_cut_remove);
                ivAddMusic.setImageResource(R.drawable.icon_cut_music);
                ivSpeed.setImageResource(R.drawable.icon_cut_clip_speed);
                if (isEdit) {
                    ivSelectTimeRange.setImageResource(R.drawable.icon_cut_clip_select);
                    tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    videoEditView.showEditView();
                    if (isPlayVideo) {
                        videoEditView.videoPlay(mViews);
                    }
                    // The right edit bar is placed at the playback fraction. The panorama player
                    // uses curTime / maxTime. ExoPlayer uses position / duration plus 0.1 when
                    // below 0.9, so 3000 of 20000 gives 0.15 + 0.1 = 0.25, a quarter of the view's
                    // width.
                    float progress;
                    llCut.setVisibility(View.VISIBLE);
                    if (!isRecord) {
                        progress = curTime / (float) maxTime;
                    } else {
                        float currentPosition = exoPlayer.getCurrentPosition();
                        float duration = exoPlayer.getDuration();
                        progress = currentPosition / duration;
                        if (progress < 0.9) {
                            progress += 0.1f;
                        }
                    }
                    videoEditView.videoEditProgressView.editBarRight.setX((videoEditView.videoEditProgressView.getWidth()) * progress);
                    VideoEditProgressView progressView = videoEditView.videoEditProgressView;
                    // Posted so the end time is read after the bar move. endTime = totalTime *
                    // selected area's right edge / width, so totalTime 20100, right 540 and width
                    // 1080 give 10050 ms.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressView.endTime = progressView.totalTime * (progressView.selectdAreaView.getRight()) / progressView.getMeasuredWidth();
                        }
                    });
                } else {
                    llCut.setVisibility(View.GONE);
                    ivSelectTimeRange.setImageResource(R.drawable.icon_cut_clip);
                    tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                    videoEditView.dissMissEditView();
                }
                break;
            // Merge opens the video list. Its confirm button needs at least two checked items,
            // orders them by the position the user picked them in and hands them to mergeVideoV3
            // for panorama video or to mergeVideo for recorded video.
            case R.id.ll_merge_video:
                type = "ll_merge_video";
                if (isPlayVideo) {
                    videoEditView.videoPlay(mViews);
                }
                isEdit = false;
                llCut.setVisibility(View.GONE);
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                tvAddMusic.setTextColor(mContext.getResources().getColor(R.color.white));
                tvMergeVideo.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                tvVideoSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                tvRemove.setTextColor(mContext.getResources().getColor(R.color.white));
                ivSelectTimeRange.setImageResource(R.drawable.icon_cut_clip);
                ivMergeVideo.setImageResource(R.drawable.icon_cut_merge_select);
                ivRemove.setImageResource(R.drawable.icon_cut_remove);
                ivAddMusic.setImageResource(R.drawable.icon_cut_music);
                ivSpeed.setImageResource(R.drawable.icon_cut_clip_speed);
                videoEditView.dissMissEditView();
                if (videoListPopupWindow == null) {
                    videoListPopupWindow = new VideoListPopupWindow(mContext, isRecord);
                }
                videoListPopupWindow.showPopupWindow();
                // Dismissing the list restores the merge icon and colour, whether or not a merge
                // started.
                videoListPopupWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tvMergeVideo.setTextColor(mContext.getResources().getColor(R.color.white));
                        ivMergeVideo.setImageResource(R.drawable.icon_cut_merge);
                    }
                });
                videoListPopupWindow.tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int isCheckSize = 0;
                        // Counts the checked items; fewer than two shows a toast and leaves the
                        // list open.
                        for (int i = 0; i < videoListPopupWindow.mAdapter.getData().size(); i++) {
                            if (((LocalPbItemInfo) videoListPopupWindow.mAdapter.getData().get(i)).isCheck) {
                                isCheckSize++;
                            }
                        }
                        if (isCheckSize >= 2) {
                            ArrayList<String> stringArrayList = new ArrayList<>();
                            // Each outer pass looks for the item whose selectPosition equals the
                            // next number, starting at 1. With A at 2, B at 1 and C unchecked, the
                            // list becomes B then A. If a number is missing, later items are not
                            // added.
                            int UnitSelectPosition = 1;
                            // 按选择顺序排列所选视频
                            for (int j = 0; j < videoListPopupWindow.mAdapter.getData().size(); j++) {
                                for (int i = 0; i < videoListPopupWindow.mAdapter.getData().size(); i++) {
                                    LocalPbItemInfo item = (LocalPbItemInfo) videoListPopupWindow.mAdapter.getData().get(i);
                                    if (item.isCheck && UnitSelectPosition == item.selectPosition) {
                                        stringArrayList.add(item.file.getPath());
                                        UnitSelectPosition++;
                                        break;
                                    }
                                }
                            }
                            if (!isRecord) {
                                mergeVideoV3(stringArrayList);
                            } else {
                                mergeVideo(stringArrayList);
                            }
                            videoListPopupWindow.dismiss();
                            if (videoMergeLoadingWindow == null) {
                                videoMergeLoadingWindow = new VideoMergeLoadingWindow(mContext);
                            }
                            videoMergeLoadingWindow.showPopupWindow();
                        } else {
                            ToastUtils.showLong("最少选择2段视频合并");
                        }
                    }
                });
                break;

            // Remove follows the same isEdit rules as cut, with the two tools' roles swapped. The
            // edit bar is closed first and reopened only when isEdit ends up true.
            case R.id.ll_remove:
                if ("ll_remove".equals(type)) {
                    isEdit = !isEdit;
                } else if ("ll_select_time_range".equals(type) || "".equals(type)) {
                    isEdit = true;
                } else
                    isEdit = !isEdit;
                type = "ll_remove";
                if (isPlayVideo) {
                    videoEditView.videoPlay(mViews);
                }
                llCut.setVisibility(View.GONE);
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                tvMergeVideo.setTextColor(mContext.getResources().getColor(R.color.white));
                tvAddMusic.setTextColor(mContext.getResources().getColor(R.color.white));
                tvVideoSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                videoEditView.dissMissEditView();
                ivSelectTimeRange.setImageResource(R.drawable.icon_cut_clip);
                ivMergeVideo.setImageResource(R.drawable.icon_cut_merge);
                ivAddMusic.setImageResource(R.drawable.icon_cut_music);
                ivSpeed.setImageResource(R.drawable.icon_cut_clip_speed);
                if (isEdit) {
                    ivRemove.setImageResource(R.drawable.icon_cut_remove_select);
                    tvRemove.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    videoEditView.showEditView();
                    if (isPlayVideo) {
                        videoEditView.videoPlay(mViews);
                    }
                    llCut.setVisibility(View.VISIBLE);
                    float progress;
                    if (!isRecord) {
                        progress = curTime / (float) maxTime;
                    } else {
                        float currentPosition = exoPlayer.getCurrentPosition();
                        float duration = exoPlayer.getDuration();
                        progress = currentPosition / duration;
                        if (progress < 0.9) {
                            progress += 0.1f;
                        }
                    }
                    videoEditView.videoEditProgressView.editBarRight.setX((videoEditView.videoEditProgressView.getWidth()) * progress);
                    VideoEditProgressView progressView = videoEditView.videoEditProgressView;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressView.endTime = progressView.totalTime * (progressView.selectdAreaView.getRight()) / progressView.getMeasuredWidth();
                        }
                    });
                } else {
                    llCut.setVisibility(View.GONE);
                    ivRemove.setImageResource(R.drawable.icon_cut_remove);
                    tvRemove.setTextColor(mContext.getResources().getColor(R.color.white));
                    videoEditView.dissMissEditView();
                }
                break;
            // Add music opens the song list. Its confirm button takes the first checked song and
            // cuts it from the list player's current position in whole seconds, or from 0 when the
            // list has no player.
            case R.id.ll_add_music:
                type = "ll_add_music";
                if (isPlayVideo) {
                    videoEditView.videoPlay(mViews);
                }
                isEdit = false;
                llCut.setVisibility(View.GONE);
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                tvMergeVideo.setTextColor(mContext.getResources().getColor(R.color.white));
                tvAddMusic.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                tvVideoSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                tvRemove.setTextColor(mContext.getResources().getColor(R.color.white));
                ivSelectTimeRange.setImageResource(R.drawable.icon_cut_clip);
                ivMergeVideo.setImageResource(R.drawable.icon_cut_merge);
                ivRemove.setImageResource(R.drawable.icon_cut_remove);
                ivAddMusic.setImageResource(R.drawable.icon_cut_music_select);
                ivSpeed.setImageResource(R.drawable.icon_cut_clip_speed);
                videoEditView.dissMissEditView();
                if (musicListPopupWindow == null) {
                    musicListPopupWindow = new MusicListPopupWindow(mContext);
                }
                musicListPopupWindow.showPopupWindow();
                // Dismissing the song list restores the music icon and colour.
                musicListPopupWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        tvAddMusic.setTextColor(mContext.getResources().getColor(R.color.white));
                        ivAddMusic.setImageResource(R.drawable.icon_cut_music);
                    }
                });
                musicListPopupWindow.tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Song select = null;
                        boolean haveSelect = false;
                        // The loop stops at the first checked song, so with several checked the
                        // earliest in list order wins.
                        for (int i = 0; i < musicListPopupWindow.mAdapter.getData().size(); i++) {
                            if (((Song) musicListPopupWindow.mAdapter.getData().get(i)).isCheck) {
                                Song s = (Song) musicListPopupWindow.mAdapter.getData().get(i);
                                select = s;
                                haveSelect = true;
                                break;
                            }
                        }


                        if (!haveSelect || select == null) {
                            ToastUtils.showLong("请选择需要的音乐");
                        } else {
                            if (musicListPopupWindow.mediaPlayer == null) {
                                cutMusic(select.path, 0);
                            } else {
                                // The position is divided by 1000 with integer division, so 65400
                                // becomes 65.
                                cutMusic(select.path, musicListPopupWindow.mediaPlayer.getCurrentPosition() / 1000);
                            }

                        }

                    }
                });
                break;
            // Speed closes any edit bar and opens the speed slider. Its confirm button passes the
            // slider value to speedVideo, which maps it onto the real factor.
            case R.id.ll_speed:
                isEdit = false;
                videoEditView.dissMissEditView();
                type = "ll_speed";
                if (isPlayVideo) {
                    videoEditView.videoPlay(mViews);
                }
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                tvMergeVideo.setTextColor(mContext.getResources().getColor(R.color.white));
                tvVideoSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                tvAddMusic.setTextColor(mContext.getResources().getColor(R.color.white));
                tvRemove.setTextColor(mContext.getResources().getColor(R.color.white));
                ivSelectTimeRange.setImageResource(R.drawable.icon_cut_clip);
                ivMergeVideo.setImageResource(R.drawable.icon_cut_merge);
                ivSpeed.setImageResource(R.drawable.icon_cut_clip_speed_select);
                ivRemove.setImageResource(R.drawable.icon_cut_remove);
                ivAddMusic.setImageResource(R.drawable.icon_cut_music);
                if (videoSpeedWindow == null) {
                    videoSpeedWindow = new VideoSpeedWindow(mContext);
                }
                videoSpeedWindow.showPopupWindow();
                videoSpeedWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        tvVideoSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                        ivSpeed.setImageResource(R.drawable.icon_cut_clip_speed);
                    }
                });
                videoSpeedWindow.tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoSpeedWindow.dismiss();
                        if (videoMergeLoadingWindow == null) {
                            videoMergeLoadingWindow = new VideoMergeLoadingWindow(mContext);
                        }
                        videoMergeLoadingWindow.showPopupWindow();
                        // This is the slider's raw float, not yet the speed factor.
                        float speed = videoSpeedWindow.sbSingle.getProgressFloat();
                        speedVideo(speed);
                    }
                });
                break;

        }
    }

    /**
     * Cuts a segment as long as the current video from musicPath, starting startTime whole seconds
     * in, into an mp3 in the public folder. It then hands that mp3 to mergeVideoAndMusic to lay it
     * under path.
     */
    public void cutMusic(String musicPath, int startTime) {
        if (videoMergeLoadingWindow == null) {
            videoMergeLoadingWindow = new VideoMergeLoadingWindow(mContext);
        }
        videoMergeLoadingWindow.showPopupWindow();
        videoMergeLoadingWindow.numberProgressBar.setProgress(0);
        String startTimeStr = "";
        // startTime becomes HH:MM:SS for -ss. 3725 seconds gives 01:02:05, from 3725 / 3600 = 1,
        // 3725 / 60 % 60 = 2 and 3725 % 60 = 5.
        startTimeStr += String.format("%02d", startTime / 3600);
        startTimeStr += ":";
        startTimeStr += String.format("%02d", startTime / 60 % 60);
        startTimeStr += ":";
        startTimeStr += String.format("%02d", startTime % 60);
        LogUtil.e("startTimeStr:" + startTimeStr);
        String outputPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime()
                + ".mp3";
        // This is the current video's length after dividing by 1000 twice.
        String duration = VideoUitls.getDuration(path) / 1000 / 1000 + "";
        // One element for each argument, so a space in a path stays inside that path.
        String[] cmd = {"ffmpeg", "-i", musicPath, "-ss", startTimeStr, "-t", duration, outputPath};
        FFmpegCmd.exec(cmd, 500, new OnEditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicListPopupWindow.dismiss();
                    }
                });
                // The video's own track gets volume 0 and the music 1; mergeVideoAndMusic deletes
                // the mp3 afterwards.
                mergeVideoAndMusic(path, outputPath, 0f, 1f);

            }

            @Override
            public void onFailure() {
                // Failure closes both popups and shows a toast, from the callback's own thread.
                ToastUtils.showLong("操作失败");
                musicListPopupWindow.dismiss();
                if (videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }
            }

            @Override
            public void onProgress(float progress) {

            }
        });

    }

    /**
     * 剪辑
     * @param videoPath
     * @param start
     * @param end
     */

    public void cutVideo(String videoPath, float start, float end) {
        // Start and end both at 0 count as no selection: the loading window is closed and no job
        // runs.
        if (start == 0 && end == 0) {
            if (videoMergeLoadingWindow != null) {
                videoMergeLoadingWindow.dismiss();
            }
            ToastUtils.showLong("请选择开始或结束时间");
            return;
        }
        EpVideo epVideo = new EpVideo(videoPath);
        // clip takes a start and a length in seconds, not an end: start 2.5 and end 8 give
        // clip(2.5, 5.5).
        epVideo.clip(start, end - start);
        // cutVideo only logs the resulting minimum size.
        checkWidthAndHeight(path);
        LogUtil.e("mMinWidth:" + mMinWidth + ",mMinHeight:" + mMinHeight);
        // Outputs go to the temp folder under a timestamp name that getOutTempPath keeps unique.
        String outputPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        EpEditor.exec(epVideo, new EpEditor.OutputOption(outputPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                try {
                    // Waits 500 ms on the callback thread before closing the loading window and
                    // showing the success window.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutSuccessWindow.showPopupWindow();
                    }
                });
                ToastUtils.showLong("操作成功");
                // From here path points at the cut, so further edits and saving use it.
                path = outputPath;
            }

            @Override
            public void onFailure() {
                LogUtil.e("操作失败");
                if (videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }
                ToastUtils.showLong("操作失败");
            }

            @Override
            public void onProgress(float progress) {
                // Progress from 0 to 1 becomes 0 to 100; at exactly 1.0 the window is closed.
                videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                if (progress == 1.0f) {
                    videoMergeLoadingWindow.dismiss();
                }
            }
        });

    }

    /**
     * 删除
     * @param videoPath
     * @param start
     * @param end
     */
    private void removeVideo(String videoPath, float start, float end) {
        // Four cases, by where the removed range sits. The whole video is refused. A range from 0
        // keeps the part after end. A range up to the end keeps the part before start. A middle
        // range cuts both parts and joins them.
        if (start == 0 && videoEditView.isEditBarRightEnd()) {
            if (videoMergeLoadingWindow != null) {
                videoMergeLoadingWindow.dismiss();
            }
            ToastUtils.showLong("请选择合适的时间段");
            return;
        } else if (start == 0) {
            EpVideo epVideo = new EpVideo(videoPath);
            // Clips from end onward, with the whole file's duration as the length, so everything
            // after end is kept.
            epVideo.clip(end, VideoUitls.getDurationForFloat(videoPath) / 1000 / 1000f);
            checkWidthAndHeight(path);
            String outputPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
            EpEditor.exec(epVideo, new EpEditor.OutputOption(outputPath), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cutSuccessWindow.showPopupWindow();
                        }
                    });
                    ToastUtils.showLong("操作成功");
                    path = outputPath;
                }

                @Override
                public void onFailure() {
                    if (videoMergeLoadingWindow != null) {
                        videoMergeLoadingWindow.dismiss();
                    }
                    ToastUtils.showLong("操作失败");
                }

                @Override
                public void onProgress(float progress) {
                    if (videoMergeLoadingWindow != null) {
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                    }

                }
            });
        } else if (videoEditView.isEditBarRightEnd()) {

            // Keeps 0 to start: start 4 gives clip(0, 4).
            EpVideo epVideo1 = new EpVideo(videoPath);
            epVideo1.clip(0, start);
            checkWidthAndHeight(path);
            String outputPath1 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
            EpEditor.exec(epVideo1, new EpEditor.OutputOption(outputPath1), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cutSuccessWindow.showPopupWindow();
                        }
                    });
                    ToastUtils.showLong("操作成功");
                    path = outputPath1;
                }

                @Override
                public void onFailure() {
                    if (videoMergeLoadingWindow != null) {
                        videoMergeLoadingWindow.dismiss();
                    }
                    ToastUtils.showLong("操作失败");
                }

                @Override
                public void onProgress(float progress) {
                    if (videoMergeLoadingWindow != null) {
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                    }
                }

            });
        } else {
            // Middle range: the part before start and the part after end are cut one after the
            // other, then mergeVideo joins them and sets path. The loading bar is split in thirds:
            // 0 to 33 for the first cut, 33 to 66 for the second, and 66 to 99 for the join.
            EpVideo epVideo = new EpVideo(videoPath);
            epVideo.clip(0, start);
            checkWidthAndHeight(path);
            String outputPath1 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
            EpEditor.exec(epVideo, new EpEditor.OutputOption(outputPath1), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    EpVideo epVideo2 = new EpVideo(videoPath);
                    // getDuration / 1000 / 1000 is integer division here, so the length is whole
                    // seconds.
                    epVideo2.clip(end, VideoUitls.getDuration(videoPath) / 1000 / 1000);
                    checkWidthAndHeight(path);
                    String outputPath2 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
                    EpEditor.exec(epVideo2, new EpEditor.OutputOption(outputPath2), new OnEditorListener() {
                        @Override
                        public void onSuccess() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ArrayList<String> stringArrayList = new ArrayList<>();
                            stringArrayList.add(outputPath1);
                            stringArrayList.add(outputPath2);
                            mergeVideo(stringArrayList);
                        }

                        @Override
                        public void onFailure() {
                            if (videoMergeLoadingWindow != null) {
                                videoMergeLoadingWindow.dismiss();
                            }
                            ToastUtils.showLong("操作失败");
                        }

                        @Override
                        public void onProgress(float progress) {
                            if (videoMergeLoadingWindow != null) {
                                // For the second cut at progress 0.5, (int)(50 / 3f) = 16, plus
                                // 33, gives 49.
                                videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100 / 3f) + 33);
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    if (videoMergeLoadingWindow != null) {
                        videoMergeLoadingWindow.dismiss();
                    }
                    ToastUtils.showLong("操作失败");
                }

                @Override
                public void onProgress(float progress) {
                    if (videoMergeLoadingWindow != null) {
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100 / 3f));
                    }
                }
            });

        }


    }

    /**
     * Joins the files in list order with ffmpeg's concat demuxer and stream copy into a temp file,
     * then points path at it and shows the success window. Stream copy needs the inputs to share
     * codecs and parameters.
     */
    public void mergeVideo(ArrayList<String> stringArrayList) {

        List<EpVideo> mVideoList = new ArrayList<>();  //视频文件列表
        for (int i = 0; i < stringArrayList.size(); i++) {
            mVideoList.add(new EpVideo(stringArrayList.get(i)));
            VideoUitls.getDuration(stringArrayList.get(i));
        }


        // Fills mMinWidth and mMinHeight with the smallest width and height among the inputs for
        // the output option.
        checkWidthAndHeight(stringArrayList);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" +
                TimeUtil.getNowDateTime() + ".MP4");

        outputOption.setWidth(mMinWidth);
        outputOption.setHeight(mMinHeight);

        outputOption.frameRate = 60;  //视频帧
        outputOption.bitRate = 10;    //比特率

        // The list file has a fixed name in the public folder; any earlier list is removed before
        // writing.
        String txtPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + "list.txt";
        if (new File(txtPath).exists()) {
            new File(txtPath).delete();
        }
        File file = new File(txtPath);
        //遍历每段视频，格式   file 'path'\n
        String content = "";
        // One line per input, in list order, in the file  'path' form that the concat demuxer
        // reads.
        for (int i = 0; i < stringArrayList.size(); i++) {
            content += "file  '" + stringArrayList.get(i) + "'" + "\n";
        }
        FileIOUtils.writeFileFromString(file, content);

        final String outputPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        // -safe 0 lets the list hold absolute paths, and -c copy joins without re-encoding.
        String cmd = "-f concat -safe 0 -i " + file.getAbsolutePath() + " -c copy " + outputPath;
        EpEditor.execCmd(cmd, 5000, new OnEditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutSuccessWindow.showPopupWindow();
                    }
                });
                ToastUtils.showLong("操作成功");
                // path now points at the joined file. When called from removeVideo, the two pieces
                // remain in the temp folder.
                path = outputPath;
            }

            @Override
            public void onFailure() {
                if (videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }
                ToastUtils.showLong("操作失败");
            }

            @Override
            public void onProgress(float progress) {
                // Maps progress onto the last third of the bar: 0.5 gives (int)(50 / 3f) + 66 =
                // 82.
                videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100 / 3f) + 66);
                if (progress == 1.0f) {
                    if (videoMergeLoadingWindow != null) {
                        videoMergeLoadingWindow.dismiss();
                    }
                }
            }
        });


    }

    /**
     * Mixes musicPath into videoPath through EpEditor.music with the given volumes, writes a temp
     * file and, on success, points path at it. The music file is deleted on success and on
     * failure.
     */
    public void mergeVideoAndMusic(String videoPath, String musicPath, float videoVolume, float musicVolume) {
        final String outputPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        String cmd = "-i " + videoPath + " -i " + musicPath + " -c:v copy -c:a aac -shortest "
                + outputPath;
        EpEditor.music(videoPath, musicPath, outputPath, videoVolume, musicVolume, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (new File(musicPath).exists()) {
                    new File(musicPath).delete();
                }
                if (videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutSuccessWindow.showPopupWindow();
                    }
                });
                ToastUtils.showLong("操作成功");
                path = outputPath;
            }

            @Override
            public void onFailure() {
                if (new File(musicPath).exists()) {
                    new File(musicPath).delete();
                }
                // Failure also closes the song list popup.
                musicListPopupWindow.dismiss();
                if (videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }
                ToastUtils.showLong("操作失败");
            }

            @Override
            public void onProgress(float progress) {
                videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                if (progress == 1.0f && videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }

            }
        });

    }

    /**
     * 分支1
     * @param stringArrayList
     */
    public void mergeVideoV2(ArrayList<String> stringArrayList) {

        List<EpVideo> mVideoList = new ArrayList<>();  //视频文件列表
        for (int i = 0; i < stringArrayList.size(); i++) {
            mVideoList.add(new EpVideo(stringArrayList.get(i)));
            VideoUitls.getDuration(stringArrayList.get(i));
        }


        checkWidthAndHeight(stringArrayList);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" +
                TimeUtil.getNowDateTime() + ".MP4");

        outputOption.setWidth(mMinWidth);
        outputOption.setHeight(mMinHeight);

        outputOption.frameRate = 60;  //视频帧
        outputOption.bitRate = 10;    //比特率

        String txtPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + "list.txt";
        if (new File(txtPath).exists()) {
            new File(txtPath).delete();
        }
        File file = new File(txtPath);
        //遍历每段视频，格式   file 'path'\n
        String content = "";
        for (int i = 0; i < stringArrayList.size(); i++) {
            content += "file  '" + stringArrayList.get(i) + "'" + "\n";
        }
        FileIOUtils.writeFileFromString(file, content);

        final String outputPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime() + ".MP4";
        String cmd = "-f concat -safe 0 -i " + file.getAbsolutePath() + " -c copy " + outputPath;
        EpEditor.execCmd(cmd, 5000, new OnEditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutSuccessWindow.showPopupWindow();
                    }
                });
                ToastUtils.showLong("操作成功");
                path = outputPath;
            }

            @Override
            public void onFailure() {
                if (videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }
                ToastUtils.showLong("操作失败");
            }

            @Override
            public void onProgress(float progress) {
                videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                if (progress == 1.0f) {
                    if (videoMergeLoadingWindow != null) {
                        videoMergeLoadingWindow.dismiss();
                    }
                }
            }
        });


    }

    /**
     * 分支2
     * @param stringArrayList
     */
    public void mergeVideoV3(ArrayList<String> stringArrayList) {

        ArrayList<GetAudioBean> getAudioBeanList = new ArrayList<>();
        ArrayList<NoAudioBean> noAudioBeanList = new ArrayList<>();

        for (int i = 0; i < stringArrayList.size(); i++) {
            // This local path shadows the field. It names the indexed mp3 for clip i, and path2
            // names the silent copy.
            String path = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/JustAudio" + i + ".MP3";
            GetAudioBean getAudioBean = new GetAudioBean();
            getAudioBean.path = path;
            getAudioBean.url = stringArrayList.get(i);
            getAudioBeanList.add(getAudioBean);

            String path2 = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/NoAudio" + i + ".MP4";
            NoAudioBean noAudioBean = new NoAudioBean();
            noAudioBean.path = path2;
            noAudioBean.url = stringArrayList.get(i);
            noAudioBeanList.add(noAudioBean);

        }
        // The counters go back to 0 so a second merge starts at the first clip.
        isSuccessGetAudioCount = 0;
        isSuccessGetNoAudioCount = 0;
        // Started from a plain thread; getAudioData subscribes on the computation scheduler and
        // delivers results on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAudioData(getAudioBeanList, noAudioBeanList);

            }
        }).start();

    }

    /**
     * One file is handled per call, and onNext calls again until the count reaches the list size,
     * so extractions run strictly one after another. The count only moves on success; a failure
     * ends the merge.
     */
    private void getAudioData(ArrayList<GetAudioBean> audioBean, ArrayList<NoAudioBean> noAudioBeanList) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> d) throws Exception {
                // The counter is read when this subscription runs, so each recursive call extracts
                // the next clip.
                EpEditor.demuxer(audioBean.get(isSuccessGetAudioCount).url, audioBean.get(isSuccessGetAudioCount).path, EpEditor.Format.MP3, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // The counter moves before onNext, so onNext sees the number of finished
                        // clips.
                        isSuccessGetAudioCount++;
                        d.onNext(true);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showShort("fail -1");
                        d.onNext(false);
                    }

                    @Override
                    public void onProgress(float progress) {

                    }
                });
            }

        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        // A clip that fails stops the merge, instead of being tried again forever.
                        if (!isSuccess) {
                            videoMergeLoadingWindow.dismiss();
                            ToastUtils.showLong("操作失败");
                            return;
                        }
                        if (isSuccessGetAudioCount < audioBean.size()) {
                            getAudioData(audioBean, noAudioBeanList);
                        } else {
                            ToastUtils.showShort("success -1");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoMergeLoadingWindow != null) {
                                        videoMergeLoadingWindow.numberProgressBar.setProgress(20);
                                    }
                                }
                            });

                            // Writes the concat list for the extracted mp3s, reusing the same list
                            // file as the other merges.
                            String txtPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + "list.txt";
                            if (new File(txtPath).exists()) {
                                new File(txtPath).delete();
                            }
                            File file = new File(txtPath);
                            String content = "";
                            for (int i = 0; i < audioBean.size(); i++) {
                                content += "file  '" + audioBean.get(i).path + "'" + "\n";
                            }
                            FileIOUtils.writeFileFromString(file, content);
                            // This output is the same file as the mergeAudioPath field that the
                            // final mux reads.
                            final String outputPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + "MergeAllAudio" + ".MP3";
                            String cmd = "-f concat -safe 0 -i " + file.getAbsolutePath() + " -c copy " + outputPath;
                            EpEditor.execCmd(cmd, 5000, new OnEditorListener() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showShort("success -2");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videoMergeLoadingWindow != null) {
                                                videoMergeLoadingWindow.numberProgressBar.setProgress(40);
                                            }
                                        }
                                    });
                                    // Per-clip mp3s are deleted whether the concat succeeds or
                                    // fails.
                                    for (int i = 0; i < audioBean.size(); i++) {
                                        if (new File(audioBean.get(i).path).exists()) {
                                            new File(audioBean.get(i).path).delete();
                                        }
                                    }

                                    getNoAudio(noAudioBeanList);

                                }

                                @Override
                                public void onFailure() {
                                    ToastUtils.showShort("fail -2");
                                    if (videoMergeLoadingWindow != null) {
                                        videoMergeLoadingWindow.dismiss();
                                    }
                                    for (int i = 0; i < audioBean.size(); i++) {
                                        if (new File(audioBean.get(i).path).exists()) {
                                            new File(audioBean.get(i).path).delete();
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(float progress) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Strips the audio from each clip in turn, using the same counter-and-recursion scheme as
     * getAudioData. It then concats the silent clips into mergeNoAudioPath and muxes that with
     * mergeAudioPath into a temp file that becomes path.
     */
    private void getNoAudio(ArrayList<NoAudioBean> noAudioBeanList) {

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> d) throws Exception {

                // -c:v copy keeps the video stream unchanged and -an drops the audio.
                String[] cmd = {"ffmpeg", "-i", noAudioBeanList.get(isSuccessGetNoAudioCount).url, "-c:v", "copy", "-an", noAudioBeanList.get(isSuccessGetNoAudioCount).path};
                FFmpegCmd.exec(cmd, 500, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        isSuccessGetNoAudioCount++;
                        d.onNext(true);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showShort("fail -3");
                        d.onNext(false);
                    }

                    @Override
                    public void onProgress(float progress) {

                    }
                });

            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        // As in getAudioData, one failed clip ends the merge.
                        if (!isSuccess) {
                            videoMergeLoadingWindow.dismiss();
                            ToastUtils.showLong("操作失败");
                            return;
                        }
                        // Recurses until each clip is stripped, then moves on to the concat.
                        if (isSuccessGetNoAudioCount < noAudioBeanList.size()) {
                            getNoAudio(noAudioBeanList);
                        } else {
                            ToastUtils.showShort("success -3");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoMergeLoadingWindow != null) {
                                        videoMergeLoadingWindow.numberProgressBar.setProgress(60);
                                    }
                                }
                            });

                            String txtPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + "list.txt";
                            if (new File(txtPath).exists()) {
                                new File(txtPath).delete();
                            }
                            File file = new File(txtPath);
                            String content = "";
                            for (int i = 0; i < noAudioBeanList.size(); i++) {
                                content += "file  '" + noAudioBeanList.get(i).path + "'" + "\n";
                            }
                            FileIOUtils.writeFileFromString(file, content);
                            String cmd2 = "-f concat -safe 0 -i " + file.getAbsolutePath() + " -c copy " + mergeNoAudioPath;
                            EpEditor.execCmd(cmd2, 500, new OnEditorListener() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showShort("success -4");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videoMergeLoadingWindow != null) {
                                                videoMergeLoadingWindow.numberProgressBar.setProgress(80);
                                            }
                                        }
                                    });
                                    // Silent clips are deleted once the concat succeeds.
                                    for (int i = 0; i < noAudioBeanList.size(); i++) {
                                        if (new File(noAudioBeanList.get(i).path).exists()) {
                                            new File(noAudioBeanList.get(i).path).delete();
                                        }
                                    }
                                    String outputPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
                                    String cmd3 = "-i " + mergeNoAudioPath + " -i " + mergeAudioPath + " -c:v copy -c:a aac -shortest "
                                            + outputPath;
                                    // Muxes the merged video and merged audio at full volume; both
                                    // intermediates are deleted whatever the outcome.
                                    EpEditor.music(mergeNoAudioPath, mergeAudioPath, outputPath, 1f, 1f, new OnEditorListener() {
                                        @Override
                                        public void onSuccess() {
                                            if (new File(mergeNoAudioPath).exists()) {
                                                new File(mergeNoAudioPath).delete();
                                            }
                                            if (new File(mergeAudioPath).exists()) {
                                                new File(mergeAudioPath).delete();
                                            }
                                            ToastUtils.showLong("操作成功");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (videoMergeLoadingWindow != null) {
                                                        videoMergeLoadingWindow.dismiss();
                                                    }
                                                    cutSuccessWindow.showPopupWindow();
                                                }
                                            });
                                            // path now points at the merged result.
                                            path = outputPath;

                                        }

                                        @Override
                                        public void onFailure() {
                                            if (new File(mergeNoAudioPath).exists()) {
                                                new File(mergeNoAudioPath).delete();
                                            }
                                            if (new File(mergeAudioPath).exists()) {
                                                new File(mergeAudioPath).delete();
                                            }

                                            ToastUtils.showShort("fail -5");
                                            if (videoMergeLoadingWindow != null) {
                                                videoMergeLoadingWindow.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onProgress(float progress) {

                                        }

                                    });
                                }

                                @Override
                                public void onFailure() {
                                    for (int i = 0; i < noAudioBeanList.size(); i++) {
                                        if (new File(noAudioBeanList.get(i).path).exists()) {
                                            new File(noAudioBeanList.get(i).path).delete();
                                        }
                                    }
                                    ToastUtils.showShort("fail -4");
                                    if (videoMergeLoadingWindow != null) {
                                        videoMergeLoadingWindow.dismiss();
                                    }
                                }

                                @Override
                                public void onProgress(float progress) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 变速，超过4倍时分多次处理
     * @param speed
     */
    public void speedVideo(float speed) {
        String outputPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        // Piecewise map: [0, 1) goes to 0.5 to 1, [1, 2] stays unchanged, (2, 3] goes to 2 to 4,
        // (3, 4] to 4 to 10, and (4, 5] to 10 to 20. A slider value of 3.5 gives 4 + 0.5 * 6 = 7.
        if (speed >= 0f && speed < 1f) {
            speed = (float) (0.5 + (speed / 2f));
        } else if (speed >= 1f && speed <= 2f) {
        } else if (speed > 2f && speed <= 3f) {
            speed = 2f + (speed - 2f) * 2f;
        } else if (speed > 3f && speed <= 4f) {
            speed = 4f + (speed - 3f) * 6f;
        } else if (speed > 4f && speed <= 5f) {
            speed = 10f + (speed - 4f) * 10f;
        }
        LogUtil.e("speed:" + speed);
        // Up to a factor of 4, a single pass does the job.
        if (speed <= 4.0f) {
            EpEditor.changePTS(path, outputPath, speed, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoMergeLoadingWindow != null) {
                                videoMergeLoadingWindow.dismiss();
                            }
                            cutSuccessWindow.showPopupWindow();
                        }
                    });
                    ToastUtils.showLong("操作成功");
                    path = outputPath;

                }

                @Override
                public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoMergeLoadingWindow != null) {
                                videoMergeLoadingWindow.dismiss();
                            }

                        }
                    });
                    ToastUtils.showLong("操作失败");

                }

                @Override
                public void onProgress(float progress) {
                    videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                    if (progress == 1.0f) {
                        if (videoMergeLoadingWindow != null) {
                            videoMergeLoadingWindow.dismiss();
                        }
                    }
                }

            });
        } else {
            // Above 4, the first pass uses 4 and the remainder is speed / 4, so for 7 the second
            // pass is 1.75. For 20 the remainder 5 is still above 4, so a second 4x pass runs and
            // a third applies 20 / 16 = 1.25.
            float finalSpeed = speed;
            EpEditor.changePTS(path, outputPath, 4.0f, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // path moves after each finished pass, so when a later pass fails, path
                    // already points at the partly sped-up file.
                    path = outputPath;
                    String outputPath2 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");

                    float speed2 = finalSpeed / 4.0f;
                    if (speed2 <= 4.0f) {
                        EpEditor.changePTS(outputPath, outputPath2, speed2, EpEditor.PTS.ALL, new OnEditorListener() {
                            @Override
                            public void onSuccess() {

                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                path = outputPath2;
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (videoMergeLoadingWindow != null) {
                                            videoMergeLoadingWindow.dismiss();
                                        }
                                        cutSuccessWindow.showPopupWindow();
                                    }
                                });
                                ToastUtils.showLong("操作成功");

                            }

                            @Override
                            public void onFailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (videoMergeLoadingWindow != null) {
                                                    videoMergeLoadingWindow.dismiss();
                                                }
                                            }
                                        });
                                        ToastUtils.showLong("操作失败");

                                    }
                                });
                            }

                            @Override
                            public void onProgress(float progress) {
                                // The second of two passes covers 50 to 100 on the bar: progress
                                // 0.5 gives 75.
                                videoMergeLoadingWindow.numberProgressBar.setProgress((int) ((progress / 2f * 100f) + 50f));

                            }

                        });
                    } else {
                        String outputPath3 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");

                        float seped3 = speed2 / 4.0f;

                        EpEditor.changePTS(outputPath, outputPath3, 4.0f, EpEditor.PTS.ALL, new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                path = outputPath3;
                                String outputPath4 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
                                // For a factor of exactly 16, from slider value 4.6, the third
                                // factor is 1.0 and the third pass is skipped; the second pass's
                                // output is the result.
                                if (seped3 != 1.0f) {
                                    EpEditor.changePTS(outputPath3, outputPath4, seped3, EpEditor.PTS.ALL, new OnEditorListener() {
                                        @Override
                                        public void onSuccess() {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            path = outputPath4;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (videoMergeLoadingWindow != null) {
                                                        videoMergeLoadingWindow.dismiss();
                                                    }
                                                    cutSuccessWindow.showPopupWindow();
                                                }
                                            });
                                            ToastUtils.showLong("操作成功");
                                        }

                                        @Override
                                        public void onFailure() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (videoMergeLoadingWindow != null) {
                                                        videoMergeLoadingWindow.dismiss();
                                                    }

                                                }
                                            });
                                            ToastUtils.showLong("操作失败");
                                        }

                                        @Override
                                        public void onProgress(float progress) {

                                            videoMergeLoadingWindow.numberProgressBar.setProgress((int) ((progress / 3f * 100f) + 66));
                                        }
                                    });
                                } else {
                                    if (videoMergeLoadingWindow != null) {
                                        videoMergeLoadingWindow.dismiss();
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cutSuccessWindow.showPopupWindow();
                                        }
                                    });
                                    ToastUtils.showLong("操作成功");

                                }
                            }

                            @Override
                            public void onFailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (videoMergeLoadingWindow != null) {
                                            videoMergeLoadingWindow.dismiss();
                                        }
                                    }
                                });
                                ToastUtils.showLong("操作失败");
                            }

                            @Override
                            public void onProgress(float progress) {

                                // The second of three passes covers 33 to 66: progress 0.5 gives
                                // (int)(16.67 + 33) = 49.
                                if (speed2 > 4.0f) {
                                    videoMergeLoadingWindow.numberProgressBar.setProgress((int) ((progress / 3f * 100f) + 33));


                                } else {
                                    videoMergeLoadingWindow.numberProgressBar.setProgress((int) ((progress / 2f * 100f) + 50));

                                }
                            }
                        });
                    }


                }

                @Override
                public void onProgress(float progress) {
                    // The first pass fills 0 to 50 of the bar when two passes are planned, and 0
                    // to 33 when three are.
                    if (finalSpeed / 4.0f > 4.0f) {
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) ((progress / 3f * 100f)));

                    } else {
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) ((progress / 2f * 100f)));

                    }

                }

                @Override
                public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (videoMergeLoadingWindow != null) {
                                videoMergeLoadingWindow.dismiss();
                            }
                        }
                    });
                    ToastUtils.showLong("操作失败");

                }

            });
        }


    }

    public void speedVideoV2(float speed) {
        String outputPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        String cmd = "";
        EpEditor.execCmd(cmd, 500, new OnEditorListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onProgress(float progress) {

            }
        });

    }


    /**
     * Resets the minimums to 10000, then takes this file's width and height when they do not
     * exceed that, so 3840 by 1920 gives exactly those values. If the metadata is not a number,
     * both stay at 10000.
     */
    private void checkWidthAndHeight(String path) {

        mMinWidth = 10000;
        mMinHeight = 10000;
        MediaMetadataRetriever myRetr = new MediaMetadataRetriever();
        myRetr.setDataSource(mContext, Uri.parse(path));
        try {
            int mVideoWidth = Integer.parseInt(myRetr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int mVideoHeight = Integer.parseInt(myRetr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            if (mVideoWidth <= mMinWidth) {
                mMinWidth = mVideoWidth;
            }
            if (mVideoHeight <= mMinHeight) {
                mMinHeight = mVideoHeight;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        releaseRetriever(myRetr);

    }

    /**
     * Takes the smallest width and the smallest height over the files, each on its own. 1920 by
     * 1080 and 1280 by 1440 give 1280 by 1080, a size that neither file has.
     */
    private void checkWidthAndHeight(ArrayList<String> path) {

        mMinWidth = 10000;
        mMinHeight = 10000;
        for (int i = 0; i < path.size(); i++) {
            MediaMetadataRetriever myRetr = new MediaMetadataRetriever();
            myRetr.setDataSource(mContext, Uri.parse(path.get(i)));
            try {
                int mVideoWidth = Integer.parseInt(myRetr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int mVideoHeight = Integer.parseInt(myRetr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                if (mVideoWidth <= mMinWidth) {
                    mMinWidth = mVideoWidth;
                }
                if (mVideoHeight <= mMinHeight) {
                    mMinHeight = mVideoHeight;
                }


            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            releaseRetriever(myRetr);
        }
    }

    /**
     * Release is wrapped because it can throw; failures are only printed.
     */
    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getOutTempPath(String name) {

        // Makes sure the temp directory exists and returns the path for name inside it. The
        // timestamp in each name, with a number before it when an output of the same second took
        // it, is what keeps successive outputs apart.
        FileUtils.createOrExistsDir(StorageUtil.getRootPath(mContext) + AppInfo.TEMP_DOWNLOAD_PATH);//生成目录文件夹
        // The directory is created above, and this check calls mkdir again only if it is still
        // missing.
        File downloadDirectory = new File(StorageUtil.getRootPath(mContext) + AppInfo.TEMP_DOWNLOAD_PATH);
        if (!downloadDirectory.exists()) {
            downloadDirectory.mkdir();
        }
        String outputPath = StorageUtil.getRootPath(mContext) + AppInfo.TEMP_DOWNLOAD_PATH +
                name;
        // The loop adds a counter prefix until the name is free: with Xcut.MP4 taken, it tries
        // 1_Xcut.MP4, then 2_Xcut.MP4.
        for (int i = 1; new File(outputPath).exists(); i++) {
            outputPath = StorageUtil.getRootPath(mContext) + AppInfo.TEMP_DOWNLOAD_PATH + i + "_" + name;
        }
        return outputPath;
    }

    private void videoStar() {
        // Does nothing once the cursor has reached the duration read at startup. Otherwise it
        // clears stickerViews, hides each overlay and starts the timeline with them, after which
        // videoProgressUpdate shows overlays again.
        if (currentTime >= mVideoDuration) {
            return;
        }
        stickerViews.clear();
        for (int i = 0; i < mViews.size(); i++) {
            BaseImageView imageView = mViews.get(i);
            imageView.setVisibility(View.GONE);
        }
        videoEditView.videoStar(mViews);

    }

    private void videoStop() {
        // Same guard and hiding as videoStar, then stops the timeline.
        if (currentTime >= mVideoDuration) {
            return;
        }
        stickerViews.clear();
        for (int i = 0; i < mViews.size(); i++) {
            BaseImageView imageView = mViews.get(i);
            imageView.setVisibility(View.GONE);
        }
        videoEditView.videoStop(mViews);
    }

    private void playLocalVideo(String path) {
        // Fills the XML template with image type video, the file path and device -1. Each call
        // builds a new URL object, and the player's PREPARED callback then starts the timeline.
        String content = String.format(PLAYER_CONFIG, "video", path, -1);

        panoPlayerUrl = new PanoPlayerUrl();
        panoPlayerUrl.setXmlContent(content);
        panoramaPlayer.playByXml(panoPlayerUrl, null);
    }
}
