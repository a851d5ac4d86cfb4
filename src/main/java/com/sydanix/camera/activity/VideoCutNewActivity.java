/*
 * Video editing screen: it cuts a range out of one video, removes a range, joins several clips,
 * lays music over the clip, changes playback speed and saves the result, with a preview while the
 * user works. The isRecord extra picks the preview engine: false uses the panorama surface view
 * and its video plugin, true uses an ExoPlayer PlayerView. Every player call branches on that
 * flag. The clip being edited is the path field. Each successful edit writes a new file, points
 * path at it and shows cutSuccessWindow, so edits chain until the user moves on. onCreate must
 * bind the views and read the intent extras before initThumbs and the player setup run, because
 * both read path and the bound views.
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
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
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

/**
 * 裁剪视频的Activity
 */
public class VideoCutNewActivity extends BugTagsBaseActivity {

    /**
     * XML scene template for the panorama player. String.format fills its three slots in
     * playLocalVideo with the media type, the file path and a device number; the shown caller
     * always passes "video", the current path and -1.
     */
    private static final String PLAYER_CONFIG = "<DetuVr>\n" +
            "   <settings init='pano1' initmode='default' enablevr='true' title=''/>\n" +
            "   <scenes>\n" +
            "       <scene name='pano1' title='' thumburl=''>\n" +
            "           <preview url='' />\n" + "           <image type='%s' url='%s' device='%d' isreplay_f4 = 'true'/>\n" +
            "           <view viewmode='default'  isptselect ='true' />\n" +
            "       </scene>\n" +
            "   </scenes>\n" +
            "</DetuVr>";


    /**
     * Duration in milliseconds, read from the file metadata in initThumbs. videoStar and videoStop
     * compare it with currentTime, which VideoEditView also reports in milliseconds.
     */
    public int mVideoDuration;//视频总时长
    /**
     * Pixel size of the current clip from its metadata; the two values feed mPixel.
     */
    public int mVideoWidth, mVideoHeight;//视频宽高

    /**
     * Holds the rotation metadata string once initThumbs runs; the "90" default only lasts until
     * then, and the value can be null if the file has no rotation key.
     */
    public String mVideoRotation = "90";
    /**
     * Height divided by width, recomputed in initThumbs; a 1920 by 1080 clip gives 1080 / 1920 =
     * 0.5625.
     */
    private float mPixel = 1.778f;

    /**
     * Thumbnail list filled by myHandler at the index carried in each message.
     */
    private List<Bitmap> mThumbBitmap = new ArrayList<>();

    /**
     * Overlay views that videoProgressUpdate shows only inside their own start–end window.
     * videoStar and videoStop hide them all before handing the list to VideoEditView.
     */
    private ArrayList<BaseImageView> mViews = new ArrayList<>();
    /**
     * Cleared at every videoStar and videoStop call.
     */
    private ArrayList<StickInfoImageView> stickerViews = new ArrayList<>();

    /**
     * True once playback is treated as finished. It is set by the player end callbacks, by
     * progress updates at time 0 and by VideoEditView.isFinish. The play button reads it to
     * restart from the beginning and then resets it to false.
     */
    private boolean isFinish = false;

    /**
     * Popup shown after each successful edit. Its buttons, wired in onCreate, either carry the
     * edited path forward or restore the original path.
     */
    private CutSuccessWindow cutSuccessWindow;
    private MusicListPopupWindow musicListPopupWindow;
    /**
     * Shared progress popup for every edit operation. It is created on first use, reused
     * afterwards, and dismissed by the edit callbacks when they finish or fail.
     */
    private VideoMergeLoadingWindow videoMergeLoadingWindow;
    private VideoListPopupWindow videoListPopupWindow;
    private VideoSpeedWindow videoSpeedWindow;
    /**
     * The activity itself, kept for file paths, toasts and popup construction.
     */
    private Context mContext;

    /**
     * Whether the range editor of the range-select or remove tool is open; the two tool buttons
     * toggle it.
     */
    private boolean isEdit = false;
    /**
     * Selection start in seconds, converted from VideoEditView milliseconds; 2500 ms becomes 2.5.
     * tv_sure passes this value to cutVideo or removeVideo.
     */
    private float startTimeSecond = 0;
    /**
     * Selection end in seconds from the same listener. tv_sure does not read it; it takes the end
     * from the progress view's endTime instead.
     */
    private float endTimeSecond = 0;
    /**
     * Panorama plugin position and total length in milliseconds, updated on every progress
     * callback. They drive the end-of-clip seek clamp and the initial right edit bar position.
     */
    private long curTime, maxTime;
    /**
     * Fixed intermediate files for the split-and-join merge: all clip audio joined into one MP3
     * and all clip video joined into one silent MP4. Both are deleted after the final remux,
     * whether it succeeds or fails.
     */
    private String mergeAudioPath, mergeNoAudioPath;
    /**
     * Last play state reported by VideoEditView.playChange. The progress listener uses it to
     * decide whether to resume after a seek.
     */
    private boolean isPlayVideo;
    /**
     * One-second ticker of the save flow. It is cancelled before a new save starts and in
     * onDestroy, so no tick outlives the screen.
     */
    private Timer saveTimer;
    /**
     * Ticks counted by the save timer; the ninth tick ends the save.
     */
    private int saveTotalTime;
    private boolean canSaveFile = false;
    /**
     * Intent extra. When it is non-empty, thumbnails are read from the jpg files in this directory
     * instead of being pulled from the video.
     */
    private String saveDir;
    /**
     * The tool chosen last: "", "ll_select_time_range", "ll_remove", "ll_merge_video",
     * "ll_add_music" or "ll_speed". tv_sure acts only on the first two named tools, and the toggle
     * rules of those two read it.
     */
    private String type = "";
    /**
     * Preview player for recorded clips, created only in initVideo, so it stays null when isRecord
     * is false.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Selects the preview engine and the merge method. It is read once from the intent in
     * onCreate, and every player call afterwards checks it, so only the matching player object is
     * ever created.
     */
    private boolean isRecord;
    /**
     * Latest timeline position in milliseconds from VideoEditView. Once it reaches mVideoDuration,
     * videoStar and videoStop do nothing.
     */
    private long currentTime;
    private Unbinder unbinder;
    /**
     * The clip currently being edited. It starts as the intent's "path" extra, each successful
     * edit replaces it with its output file, and the cancel button of cutSuccessWindow puts the
     * extra back. Several methods take a parameter of the same name that hides this field, so they
     * use this.path where they mean the field.
     */
    private String path;
    /**
     * Renderer of the panorama surface view, set in initPlayer. Every plugin call goes through its
     * getPlugin, which must be a VideoPlugin for the call to have any effect.
     */
    private PanoPlayerImpl panoramaPlayer;
    private PanoPlayerUrl panoPlayerUrl;
    /**
     * Has the same name as the local VideoPlugin variables elsewhere; those locals shadow it
     * wherever they are declared.
     */
    private VideoPlugin plugin;
    /**
     * Frame extractor used only when saveDir is empty. It is released after the last thumbnail
     * arrives or in onDestroy.
     */
    private MediaMetadataRetrieverWrapper metadataRetriever;

    /**
     * ButterKnife injects these views in onCreate; they are unusable before ButterKnife.bind runs
     * and after unbinder.unbind in onDestroy.
     */
    @BindView(R.id.vr_video)
    VrVideoView vrVideo;
    @BindView(R.id.video_player)
    PlayerView videoPlayer;
    @BindView(R.id.ll_select_time_range)
    LinearLayout llSelectTimeRange;
    @BindView(R.id.ll_merge_video)
    LinearLayout llMergeVideo;
    @BindView(R.id.ll_add_music)
    LinearLayout llAddMusic;
    @BindView(R.id.ll_remove)
    LinearLayout llRemove;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.ll_speed)
    LinearLayout llSpeed;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_video_speed)
    TextView tvVideoSpeed;
    @BindView(R.id.iv_speed)
    ImageView ivSpeed;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.ll_cut)
    LinearLayout llCut;
    /**
     * Panorama preview surface. initPlayer and initVideo each show one of this view and
     * videoPlayer and hide the other.
     */
    @BindView(R.id.pp_surfaceView)
    PanoPlayerSurfaceView ppSurfaceView;
    @BindView(R.id.tv_remove)
    TextView tvRemove;
    @BindView(R.id.tv_select_time_range)
    TextView tvSelectTimeRange;
    @BindView(R.id.tv_add_music)
    TextView tvAddMusic;
    @BindView(R.id.tv_merge_video)
    TextView tvMergeVideo;
    @BindView(R.id.iv_select_time_range)
    ImageView ivSelectTimeRange;
    @BindView(R.id.iv_merge_video)
    ImageView ivMergeVideo;
    @BindView(R.id.iv_add_music)
    ImageView ivAddMusic;
    @BindView(R.id.iv_remove)
    ImageView ivRemove;
    /**
     * Timeline widget with the thumbnail strip, the play control and the range editor. Its
     * listener, installed in initThumbs, drives seeking and play or pause on whichever player is
     * active.
     */
    @BindView(R.id.videoEditView)
    VideoEditView videoEditView;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;

    /**
     * Puts each received bitmap at index msg.arg1. List.add(index, value) throws
     * IndexOutOfBoundsException when the index is larger than the current size, so messages must
     * arrive with indexes that never skip ahead of the list.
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
     * Smallest width and height found by the last checkWidthAndHeight call. 10000 is the starting
     * value, so it remains only when no file gave readable dimensions.
     */
    private int minWidth, minHeight;

    /**
     * Scans every path and keeps the smallest width and the smallest height, each on its own. For
     * 1920x1080 and 1080x1920 the result is 1080x1080. A file whose metadata does not parse is
     * skipped.
     */
    private void checkWidthAndHeight(ArrayList<String> paths) {
        minWidth = 10000;
        minHeight = 10000;
        for (int i = 0; i < paths.size(); i++) {
            // A fresh retriever for each file, released at the end of each pass, so no file keeps
            // a handle open while the next one is read.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mContext, Uri.parse(paths.get(i)));
            try {
                int tempWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int tempHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // <= rather than <, so a file exactly matching the current minimum still sets it;
                // the result is the same either way.
                if (tempWidth <= minWidth) {
                    minWidth = tempWidth;
                }
                if (tempHeight <= minHeight) {
                    minHeight = tempHeight;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            releaseRetriever(retriever);
        }
    }


    /**
     * Index of the next clip to demux in getAudioData. mergeVideoV3 resets it to 0 before a chain
     * starts, and only a successful demux moves it forward.
     */
    private int isSuccessGetAudioCount;

    /**
     * Pulls the audio track of each clip, one at a time. Each call builds a fresh Observable that
     * demuxes the clip at isSuccessGetAudioCount to MP3 and emits one Boolean. onNext runs on the
     * main thread, then either calls this method again for the next clip or, after the last one,
     * joins all the MP3s and hands over to getNoAudio. A false emission ends the whole merge.
     */
    private void getAudioData(final ArrayList<GetAudioBean> getAudioBeans, final ArrayList<NoAudioBean> noAudioBeanList) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // subscribeOn(computation) starts the demux off the main thread. Whatever thread
                // the editor reports on, observeOn moves the emission back to the main thread.
                EpEditor.demuxer(getAudioBeans.get(isSuccessGetAudioCount).url, getAudioBeans.get(isSuccessGetAudioCount).path, EpEditor.Format.MP3, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // Only success advances the counter; a failure ends the merge.
                        isSuccessGetAudioCount++;
                        emitter.onNext(true);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showShort("fail -1");
                        // Emits false rather than calling onError, so the observer's false branch
                        // can dismiss the progress popup.
                        emitter.onNext(false);
                    }

                    @Override
                    public void onProgress(float progress) {

                    }
                });
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean o) {
                // Stops the chain; no further clip is demuxed and getNoAudio is never reached.
                if (!o) {
                    if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                    return;
                }
                // All clips are done once the counter reaches the list size. With 3 clips the
                // third success makes it 3, and 3 >= 3 starts the join.
                if (isSuccessGetAudioCount >= getAudioBeans.size()) {
                    ToastUtils.showShort("success -1");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoMergeLoadingWindow != null) {
                                videoMergeLoadingWindow.numberProgressBar.setProgress(20);
                            }
                        }
                    });
                    // Concat list in FFmpeg's concat demuxer format, with one "file 'path'" line
                    // per clip in clip order. The old list is deleted first so that nothing from
                    // an earlier run survives.
                    String tempTxt = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/list.txt";
                    if (new File(tempTxt).exists()) {
                        new File(tempTxt).delete();
                    }
                    File file = new File(tempTxt);
                    String string = "";
                    // The line order is the join order; it follows the list order, which
                    // mergeVideoV3 copies from the chosen paths.
                    for (int i = 0; i < getAudioBeans.size(); i++) {
                        string += "file  '" + getAudioBeans.get(i).path + "'\n";
                    }
                    FileIOUtils.writeFileFromString(file, string);
                    String outPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + "MergeAllAudio" + ".MP3";
                    // -f concat reads the list, -safe 0 lets it contain absolute paths, and -c
                    // copy joins the streams without re-encoding. This only works when every
                    // clip's audio has the same codec parameters. The output name is the same file
                    // that mergeAudioPath names.
                    EpEditor.execCmd("-f concat -safe 0 -i " + file.getAbsolutePath() + " -c copy " + outPath, 5000, new OnEditorListener() {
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
                            // The per-clip MP3s are no longer needed once the joined file exists.
                            for (GetAudioBean getAudioBean : getAudioBeans) {
                                if (new File(getAudioBean.path).exists()) {
                                    new File(getAudioBean.path).delete();
                                }
                            }
                            // Starts the second half of the merge: the same clips with their audio
                            // removed.
                            getNoAudio(noAudioBeanList);
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.showShort("fail -2");
                            if (videoMergeLoadingWindow != null) {
                                videoMergeLoadingWindow.dismiss();

                            }
                            // A failed join also removes the per-clip MP3s, so the next merge
                            // starts with none of them on disk.
                            for (GetAudioBean getAudioBean : getAudioBeans) {
                                if (new File(getAudioBean.path).exists()) {
                                    new File(getAudioBean.path).delete();
                                }
                            }
                        }

                        @Override
                        public void onProgress(float progress) {

                        }
                    });
                } else {
                    // Not finished yet. The counter has already moved forward in onSuccess, so
                    // this call demuxes the next clip on a new subscription.
                    getAudioData(getAudioBeans, noAudioBeanList);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Index of the next clip to strip in getNoAudio. It is reset with the audio counter in
     * mergeVideoV3 and moves forward only on success.
     */
    private int isSuccessGetNoAudioCount;

    /**
     * Second stage of the split-and-join merge. Each clip is copied without audio, one at a time,
     * using the same recursive Observable pattern as getAudioData. The silent clips are then
     * joined into mergeNoAudioPath, and that file is muxed with mergeAudioPath into a new temp
     * clip. The popup bar marks the stages: 60 after stripping, 80 after joining, then closed on
     * the final result.
     */
    private void getNoAudio(final ArrayList<NoAudioBean> noAudioBeanList) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // -c:v copy keeps the video stream as it is and -an drops every audio stream. Each
                // argument is its own array element, so a path with spaces stays whole.
                String[] cmd = {"ffmpeg", "-i", noAudioBeanList.get(isSuccessGetNoAudioCount).url, "-c:v", "copy", "-an", noAudioBeanList.get(isSuccessGetNoAudioCount).path};
                FFmpegCmd.exec(cmd, 500, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // Only success moves on; onFailure emits false, which stops the chain in
                        // onNext.
                        isSuccessGetNoAudioCount++;
                        emitter.onNext(true);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showShort("fail -3");
                        emitter.onNext(false);
                    }

                    @Override
                    public void onProgress(float progress) {

                    }
                });
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean o) {
                if (!o) {
                    if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                    return;
                }

                // All clips stripped once the counter equals the list size, as in getAudioData.
                if (isSuccessGetNoAudioCount >= noAudioBeanList.size()) {
                    ToastUtils.showShort("success -3");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoMergeLoadingWindow != null) {
                                videoMergeLoadingWindow.numberProgressBar.setProgress(60);
                            }
                        }
                    });
                    // The same list file as in the audio stage; it is deleted and rewritten with
                    // the silent clip paths.
                    String tempTxt = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/list.txt";
                    if (new File(tempTxt).exists()) {
                        new File(tempTxt).delete();
                    }
                    File file = new File(tempTxt);
                    String string = "";
                    for (int i = 0; i < noAudioBeanList.size(); i++) {
                        string += "file  '" + noAudioBeanList.get(i).path + "'\n";
                    }
                    FileIOUtils.writeFileFromString(file, string);
                    // Joins the silent clips by stream copy into the fixed mergeNoAudioPath file.
                    String cmd = "-f concat -safe 0 -i " + file.getAbsolutePath() + " -c copy " + mergeNoAudioPath;
                    EpEditor.execCmd(cmd, 500, new OnEditorListener() {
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
                            // The per-clip silent files are removed as soon as the joined one
                            // exists.
                            for (NoAudioBean getAudioBean : noAudioBeanList) {
                                if (new File(getAudioBean.path).exists()) {
                                    new File(getAudioBean.path).delete();
                                }
                            }

                            // The final merged clip goes into the temp folder under a time-based
                            // name.
                            String tempPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
                            String cmd1 = "-i " + mergeNoAudioPath + " -i " + mergeAudioPath + " -c:v copy -c:a aac -shortest " + tempPath;
                            // Muxes the joined silent video with the joined audio at volume 1 for
                            // both inputs. Both intermediate files are deleted in either callback.
                            EpEditor.music(mergeNoAudioPath, mergeAudioPath, tempPath, 1f, 1f, new OnEditorListener() {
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
                                            // The success popup must be touched from the UI
                                            // thread, hence runOnUiThread; the editor callback
                                            // thread is not assumed to be the main thread.
                                            cutSuccessWindow.showPopupWindow();
                                        }
                                    });
                                    // From here on, later edits, saving and the success popup's
                                    // forward button all use the merged clip.
                                    path = tempPath;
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
                            // A failed join deletes the silent clips; the joined audio file stays
                            // on disk until a later merge overwrites it.
                            for (NoAudioBean getAudioBean : noAudioBeanList) {
                                if (new File(getAudioBean.path).exists()) {
                                    new File(getAudioBean.path).delete();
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
                } else {
                    // More clips remain; the counter was already moved forward in onSuccess.
                    getNoAudio(noAudioBeanList);
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The order matters: the views are bound before llSave and the popup buttons are used, and
     * path, saveDir and isRecord are read before initThumbs and the player setup, which depend on
     * all three.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut);
        mContext = this;
        // These two files have fixed names in DCIM/SYDANIX and are overwritten by each merge.
        mergeAudioPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/MergeAllAudio.MP3";
        // Both merge intermediates live at fixed locations, so each merge overwrites the previous
        // one.
        mergeNoAudioPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/MergeAllNoAudio.MP4";
        // Full-screen preview: status and navigation bars hidden and transparent.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR)
                .transparentBar()
                .transparentStatusBar()
                .transparentNavigationBar()
                .init();
        unbinder = ButterKnife.bind(this);
        // One success popup for the whole screen. Every edit shows it once its output is ready.
        cutSuccessWindow = new CutSuccessWindow(mContext);
        // Forward button: opens the next screen with the edited clip and canSaveFile true, so that
        // screen offers saving.
        cutSuccessWindow.tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoCutPicFrameSecondActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("canSaveFile", true);
                intent.putExtra("isRecord", isRecord);
                intent.putExtra("Activity", VideoCutNewActivity.this.getClass().toString());
                startActivity(intent);
                cutSuccessWindow.dismiss();
            }
        });
        // Cancel: drops the result of the last edit by pointing path back at the file the screen
        // was opened with.
        cutSuccessWindow.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutSuccessWindow.dismiss();
                path = getIntent().getStringExtra("path");
            }
        });
        // The working clip starts as the file handed in by the caller.
        path = getIntent().getStringExtra("path");
        saveDir = getIntent().getStringExtra("saveDir");
        isRecord = getIntent().getBooleanExtra("isRecord", false);
        // The save button is hidden by default and appears only when the caller passes canSaveFile
        // true. The save flow itself opens the next screen with false.
        if (getIntent().getBooleanExtra("canSaveFile", false)) {
            llSave.setVisibility(View.VISIBLE);
        }
        initThumbs();
        // Panorama preview for non-recorded clips, ExoPlayer for recorded ones; the matching
        // cleanup in onPause and onDestroy uses the same flag.
        if (!isRecord) {
            initPlayer();
        } else {
            initVideo();
        }
    }

    /**
     * Releases only the player that isRecord selected. The panorama branch calls
     * panoramaPlayer.getPlugin without a null check, so it relies on initPlayer having run. The
     * save timer is cancelled so no tick starts a new screen after this one is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isRecord) {
            if (ppSurfaceView != null) ppSurfaceView.onDestroy();
            Plugin plugin = panoramaPlayer.getPlugin();
            if (plugin instanceof VideoPlugin) {
                VideoPlugin videoPlugin = (VideoPlugin) plugin;
                videoPlugin.close();
            }
            if (metadataRetriever != null) metadataRetriever.release();
        } else {
            if (exoPlayer != null) exoPlayer.release();
        }
        if (saveTimer != null) saveTimer.cancel();
        // Unbinding last, after the player views have been torn down.
        unbinder.unbind();
    }

    /**
     * Pauses the panorama surface and its plugin. videoStop then tells the timeline to stop, for
     * either player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isRecord) {
            if (ppSurfaceView != null) ppSurfaceView.onPause();
            Plugin plugin = panoramaPlayer.getPlugin();
            if (plugin instanceof VideoPlugin) {
                VideoPlugin videoPlugin = (VideoPlugin) plugin;
                videoPlugin.pause();
            }
        }
        videoStop();
    }

    /**
     * Only the panorama surface needs a resume call. Neither player is restarted here; playback
     * resumes through the timeline's play control.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isRecord) {
            if (ppSurfaceView != null) ppSurfaceView.onResume();
        }
    }

    /**
     * Reads rotation, size and duration from the clip's metadata. It sets the timeline length,
     * collects thumbnails and hands them to VideoEditView once. Finally it installs the timeline
     * listener that seeks, plays and pauses whichever preview player isRecord selected.
     */
    private void initThumbs() {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        // The path is parsed as a Uri, so a plain file path and a content or file Uri both work
        // here.
        retr.setDataSource(mContext, Uri.parse(path));
        try {
            mVideoRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mVideoWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (NumberFormatException m) {
            m.printStackTrace();
            finish();
        }
        // Float division; with integers 1080 / 1920 would give 0.
        mPixel = (float) mVideoHeight / (float) mVideoWidth;
        // The duration is parsed outside the try block, so a missing or non-numeric value throws
        // from here.
        mVideoDuration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        releaseRetriever(retr);
        // The timeline gets 100 ms more than the clip; a 9000 ms clip shows as 9100 ms.
        videoEditView.setTotalTime(mVideoDuration + 100);
        int frameCount = mVideoDuration / 2000;
        if (frameCount > 0) {
            int frameInterval = (mVideoDuration / frameCount);
        }
        // Declared final so the extraction callbacks and runnable1 can capture it. The list is
        // only touched on the UI thread.
        final List<Bitmap> mThumbBitmapV2 = new ArrayList<>();

        // Handler on the main looper that schedules runnable1.
        final Handler handler = new Handler();
        // Hand-off that runs once after the thumbnails settle. In the extraction case it removes
        // the last frame and releases the extractor before giving the list to VideoEditView. It
        // calls remove(size - 1), so it expects at least one frame to have arrived.
        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(saveDir)) {
                    mThumbBitmapV2.remove(mThumbBitmapV2.size() - 1);
                    if (metadataRetriever != null) metadataRetriever.release();
                }
                if (videoEditView != null && mThumbBitmapV2 != null) {
                    videoEditView.addImageView(mThumbBitmapV2);
                }
            }
        };

        // An empty or null saveDir means the thumbnails must be pulled from the video itself.
        if (TextUtils.isEmpty(saveDir)) {
            metadataRetriever = new MediaMetadataRetrieverWrapper();
            metadataRetriever.setDataSource(path);

            // Requests frames at 1000 ms intervals and delivers each one through onComplete.
            metadataRetriever.getFramesInterval(1 * 1000, 5, new MediaMetadataRetrieverWrapper.BitmapCallBack() {
                @Override
                public void onComplete(final Bitmap frame) {
                    // can not invoke ui operations in onComplete
                    // 注意：不可以在onComplete回调中操作UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each new frame restarts an 800 ms countdown. Frames arriving at 0,
                            // 100 and 200 ms make runnable1 run once, at 1000 ms.
                            mThumbBitmapV2.add(frame);
                            handler.removeCallbacks(runnable1);
                            handler.postDelayed(runnable1, 800);
                        }
                    });
                }
            });
        } else {
            // Lists the directory again on every pass. Every entry whose name contains "jpg" is
            // decoded into a bitmap, in listing order.
            for (int i = 0; i < FileUtils.listFilesInDir(saveDir).size(); i++) {
                if (FileUtils.listFilesInDir(saveDir).get(i).getName().contains("jpg")) {
                    mThumbBitmapV2.add(ConvertUtils.bytes2Bitmap(FileIOUtils.readFile2BytesByMap(FileUtils.listFilesInDir(saveDir).get(i))));
                }
            }
            // Delay 0 still posts to the main queue, so the hand-off runs after initThumbs returns
            // and after the listener below is installed.
            handler.removeCallbacks(runnable1);
            handler.postDelayed(runnable1, 0);
        }
        videoEditView.setOnSelectTimeChangeListener(new VideoEditView.OnSelectTimeChangeListener() {
            @Override
            public void selectTimeChange(long startTime, long selectTime) {
                // Milliseconds to seconds as floats: 1500 ms becomes 1.5.
                startTimeSecond = startTime / 1000f;
                endTimeSecond = selectTime / 1000f;
            }

            // Called with each timeline position in milliseconds. When playTheVideo is false, the
            // position is pushed into the active player as a seek, clamped near the end. In every
            // case the overlay views are then shown or hidden for that time.
            @Override
            public void videoProgressUpdate(long time, boolean playTheVideo) {
                currentTime = time;
                // A position of 0 counts as finished; the player-specific checks below may change
                // that.
                if (time == 0) {
                    isFinish = true;
                } else {
                    isFinish = false;
                }
                if (!playTheVideo) {
                    try {
                        if (!isRecord) {
                            // The panorama clip counts as finished only when the plugin last
                            // reported a position within 1000 ms of the end and the timeline
                            // jumped back to 0. With maxTime 10000 ms, curTime 9500 ms and time 0,
                            // isFinish becomes true.
                            if (maxTime - 1000 < curTime && time == 0) {
                                isFinish = true;
                            } else {
                                isFinish = false;
                            }
                            if (!isFinish && time != 0) {
                                // Seeks past the last second are clamped to 100 ms before the end.
                                // With maxTime 10000 ms, time 9200 ms seeks to 9900 ms; time 5000
                                // ms seeks to 5000 ms.
                                if (time > maxTime - 1000) {
                                    Plugin plugin = panoramaPlayer.getPlugin();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (plugin instanceof VideoPlugin) {
                                                VideoPlugin videoPlugin = (VideoPlugin) plugin;
                                                videoPlugin.seekTo((int) maxTime - 100);
                                            }
                                        }

                                    });
                                } else {
                                    // The plugin is fetched here, and the seek itself is posted to
                                    // the UI thread.
                                    Plugin plugin = panoramaPlayer.getPlugin();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (plugin instanceof VideoPlugin) {
                                                VideoPlugin videoPlugin = (VideoPlugin) plugin;
                                                videoPlugin.seekTo(time);
                                            }
                                        }
                                    });
                                }
                                // After the seek, playback continues or stays paused as it was
                                // before.
                                if (isPlayVideo) {
                                    videoStar();
                                } else {
                                    videoStop();
                                }
                            }
                        } else {
                            // ExoPlayer reports a position past its duration only at the end; that
                            // marks the clip finished and skips the seek below.
                            if (exoPlayer.getDuration() < exoPlayer.getCurrentPosition()) {
                                isFinish = true;
                            }
                            // Same clamp as the panorama branch, but against the ExoPlayer
                            // duration: a time beyond it seeks to duration - 100 ms.
                            if (!isFinish && time != 0) {
                                if (time > exoPlayer.getDuration()) {
                                    exoPlayer.seekTo(exoPlayer.getDuration() - 100);
                                } else {
                                    exoPlayer.seekTo((int) (time));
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
                // An overlay is visible when time lies in its closed window. For a window of
                // 1000–3000 ms, times 1000, 2000 and 3000 show it and 3001 hides it.
                for (int i = 0; i < mViews.size(); i++) {
                    BaseImageView baseImageView = mViews.get(i);
                    long tempStartTime = baseImageView.getStartTime();
                    long tempEndTime = baseImageView.getEndTime();
                    if (time >= tempStartTime && time <= tempEndTime) {
                        if (baseImageView.isGif()) {
                            // Each non-zero update moves an animated overlay on by one frame, so
                            // its animation follows the timeline's update rate.
                            if (time != 0) {
                                int frameCount = baseImageView.getFrameIndex();
                                mViews.get(i).setFrameIndex(frameCount + 1);
                            }
                            baseImageView.setVisibility(View.VISIBLE);
                        } else {

                            baseImageView.setVisibility(View.VISIBLE);
                        }
                    } else {

                        baseImageView.setVisibility(View.GONE);
                    }
                }
            }

            // Lets VideoEditView set the finished flag directly.
            @Override
            public void isFinish(boolean flag) {
                isFinish = flag;
            }

            // Records the new play state first, so later progress updates resume or stay paused to
            // match. Starting is skipped while the clip counts as finished; pausing always goes
            // through. Any exception, such as a call before the player exists, is caught and
            // dropped.
            @Override
            public void playChange(boolean playTheVideo) {
                isPlayVideo = playTheVideo;
                try {
                    if (!isRecord) {
                        if (playTheVideo) {
                            if (!isFinish) {
                                Plugin plugin = panoramaPlayer.getPlugin();
                                if (plugin instanceof VideoPlugin) {
                                    VideoPlugin videoPlugin = (VideoPlugin) plugin;
                                    videoPlugin.start();
                                }
                            }
                        } else {
                            Plugin plugin = panoramaPlayer.getPlugin();
                            if (plugin instanceof VideoPlugin) {
                                VideoPlugin videoPlugin = (VideoPlugin) plugin;
                                videoPlugin.pause();
                            }
                        }
                    } else {
                        if (playTheVideo) {
                            if (!isFinish) {
                                exoPlayer.setPlayWhenReady(true);
                            }
                        } else {
                            // Setting playWhenReady to false pauses ExoPlayer and keeps its
                            // position.
                            exoPlayer.setPlayWhenReady(false);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Preview for recorded clips: ExoPlayer with an adaptive track selector, playing the local
     * file through an extractor media source. It loops the clip, starts playing at once and scales
     * to the view width.
     */
    private void initVideo() {
        ppSurfaceView.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Created only on this branch, so every exoPlayer use elsewhere sits behind an isRecord
        // check.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "PanoramaApp"));
        final ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path));
        videoPlayer.setPlayer(exoPlayer);
        // prepare loads the source; the listener below then starts the timeline once the player
        // reports STATE_READY.
        exoPlayer.prepare(mediaSource);
        // REPEAT_MODE_ONE makes ExoPlayer loop the single clip.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoPlayer.addListener(listener);
        videoPlayer.setShowShuffleButton(false);
        // Playback starts as soon as the player is ready.
        exoPlayer.setPlayWhenReady(true);
        // RESIZE_MODE_FIXED_WIDTH fills the view width and derives the height from the video
        // aspect ratio.
        videoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
    }

    /**
     * Sets up the VR video view: its fullscreen, stereo and info buttons are turned off, and the
     * current path is loaded with fixed input options. A load failure is only printed.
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
        // loadVideo declares IOException, which is caught and printed here.
        try {
            vrVideo.loadVideo(Uri.parse(path), options);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ExoPlayer callbacks for recorded clips. Ready-and-playing starts the timeline on the UI
     * thread; STATE_ENDED marks the clip finished.
     */
    private Player.DefaultEventListener listener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            int type = error.type;
        }

        @Override
        public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
            // Reacts only when the player is ready and asked to play, which includes the start
            // right after prepare.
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

    /**
     * Preview for panorama clips. The renderer's status callbacks change nothing. Its plugin
     * progress callback copies position and length into curTime and maxTime and moves the
     * timeline. Its plugin state callback starts playback 400 ms after PREPARED and marks the clip
     * finished on FINISH. Loading happens last, in playLocalVideo.
     */
    private void initPlayer() {
        ppSurfaceView.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.GONE);
        // The renderer comes from the bound surface view, so this must run after ButterKnife.bind.
        panoramaPlayer = ppSurfaceView.getRender();
        panoramaPlayer.setPanoPlayerListener(new IPanoPlayerListener() {
            @Override
            public void onPanoPlayerStatusChanged(PanoPlayerStatus panoPlayerStatus, String msg) {
                switch (panoPlayerStatus) {
                    case PREPARED:
                        break;
                    case LOADING:
                        break;
                    case PAUSE:
                        break;
                    case IDLE:
                        break;
                    case BUFFERING_START:
                        break;
                    case BUFFERING_END:
                        break;
                    case FINISH:
                        break;
                    case PLAYING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPanoPlayerConfigLoaded(int deviceId) {
            }
        });
        panoramaPlayer.setPanoPluginListener(new IPanoPluginListener() {
            @Override
            public void onPanoPluginProgressChanged(long curTime, long bufTime, long totalTime) {
                // Qualified with the outer class because the callback parameters share these field
                // names.
                VideoCutNewActivity.this.curTime = curTime;
                VideoCutNewActivity.this.maxTime = totalTime;
                // Logs a drift when the timeline is more than 100 ms ahead of the player. A
                // timeline at 5300 ms and a player at 5100 ms trigger it; nothing is corrected
                // here.
                if ((currentTime - 100) > curTime) {
                    LogUtil.e("test----纠正进度" + "  view-currentTime：" + currentTime + "   播放器curTime" + curTime);
                }
                // The player's position drives the timeline during playback, in the opposite
                // direction to the seeks made in videoProgressUpdate.
                videoEditView.setProgress(curTime);
            }

            @Override
            public void onPanoPluginStateChanged(PanoPluginStatus status, String message) {
                switch (status) {
                    case PREPARED:
                        // Starts playback 400 ms after PREPARED, and only if the timeline is not
                        // already playing, so a replay does not start it twice.
                        ppSurfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isPlayVideo) videoStar();
                            }
                        }, 400);
                        break;
                    case FINISH:
                        isFinish = true;
                        break;

                }
            }
        });
        // Loads the clip only after both listeners are installed, so no early status or progress
        // callback is lost.
        playLocalVideo(path);
    }

    /**
     * Loads a clip into the panorama player from generated XML rather than a URL. The play button
     * also calls it to reload the clip once playback has finished.
     */
    private void playLocalVideo(String path) {
        // Fills the template: "video" as the type, the path as the URL and -1 as the device value.
        String config = String.format(PLAYER_CONFIG, "video", path, -1);
        panoPlayerUrl = new PanoPlayerUrl();
        panoPlayerUrl.setXmlContent(config);
        panoramaPlayer.playByXml(panoPlayerUrl, null);
    }

    /**
     * Removes the part between startTime and endTime seconds and keeps the rest. Start at 0 with
     * the right bar at the end would remove everything, so it is refused. Start at 0 keeps only
     * the tail, a right bar at the end keeps only the head, and otherwise head and tail are cut
     * separately and joined by mergeVideo. The path parameter hides the field; checkWidthAndHeight
     * reads this.path.
     */
    private void removeVideo(String path, float startTime, float endTime) {
        // The whole clip is selected, so nothing would be left; the popup closes and a toast asks
        // for a suitable range.
        if (startTime == 0 && videoEditView.isEditBarRightEnd()) {
            if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
            ToastUtils.showLong("请选择合适的时间段");
            return;
        } else if (startTime == 0) {
            // Only the tail remains: it is cut from endTime through the end of the clip.
            String tempPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
            EpVideo epVideo = new EpVideo(path);
            // clip takes a start and a length, as cutVideo's call shows. The duration divided by
            // 1000 twice gives seconds, so it comes in microseconds: 12,000,000 gives 12.0. With
            // the whole length as the clip length, the cut reaches past the end, so endTime 4 on a
            // 12 s clip keeps 4–12 s.
            epVideo.clip(endTime, VideoUitls.getDurationForFloat(path) / 1000f / 1000f);
            // Refreshes minWidth and minHeight from the current clip.
            checkWidthAndHeight(this.path);
            EpEditor.exec(epVideo, new EpEditor.OutputOption(tempPath), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cutSuccessWindow.showPopupWindow();
                        }
                    });
                    ToastUtils.showLong("操作成功");
                    VideoCutNewActivity.this.path = tempPath;
                }

                @Override
                public void onFailure() {
                    if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                    ToastUtils.showLong("操作失败");
                }

                @Override
                public void onProgress(float progress) {
                    if (videoMergeLoadingWindow != null)
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                }
            });
        } else if (videoEditView.isEditBarRightEnd()) {
            // Only the head remains: from 0 up to startTime.
            String tempPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
            EpVideo epVideo = new EpVideo(path);
            epVideo.clip(0, startTime);
            checkWidthAndHeight(this.path);
            EpEditor.exec(epVideo, new EpEditor.OutputOption(tempPath), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cutSuccessWindow.showPopupWindow();
                        }
                    });
                    ToastUtils.showLong("操作成功");
                    VideoCutNewActivity.this.path = tempPath;
                }

                @Override
                public void onFailure() {
                    if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                    ToastUtils.showLong("操作失败");
                }

                @Override
                public void onProgress(float progress) {
                    if (videoMergeLoadingWindow != null)
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                }
            });
        } else {
            // The selection lies in the middle. The head 0–startTime goes to tempPath1; after it
            // succeeds, the tail from endTime goes to tempPath2, and mergeVideo joins the two.
            // Each stage is only started from the previous stage's success callback, so the steps
            // never overlap.
            final String tempPath1 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
            EpVideo epVideo = new EpVideo(path);
            epVideo.clip(0, startTime);
            checkWidthAndHeight(this.path);
            EpEditor.exec(epVideo, new EpEditor.OutputOption(tempPath1), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    try {
                        // A 500 ms pause on the callback thread before the next editor run; the
                        // same pause appears between chained steps throughout this class.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Cut from the same source path again; the head file is not used as input.
                    EpVideo epVideo2 = new EpVideo(path);
                    // Same tail rule as the start-at-zero case: the full duration in seconds as
                    // the length, so the cut runs to the end.
                    epVideo2.clip(endTime, VideoUitls.getDuration(path) / 1000 / 1000);
                    checkWidthAndHeight(VideoCutNewActivity.this.path);
                    final String tempPath2 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
                    // Tail output under a new time-based name, created after the 500 ms pause.
                    EpEditor.exec(epVideo2, new EpEditor.OutputOption(tempPath2), new OnEditorListener() {
                        @Override
                        public void onSuccess() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Head first, then tail, so the join keeps the original order.
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(tempPath1);
                            paths.add(tempPath2);
                            mergeVideo(paths);
                        }

                        @Override
                        public void onFailure() {
                            if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                            ToastUtils.showLong("操作失败");
                        }

                        @Override
                        public void onProgress(float progress) {
                            if (videoMergeLoadingWindow != null) {
                                // The tail cut fills the middle third of the bar: progress 0.5
                                // gives (int)(50 / 3) + 33 = 49. mergeVideo then fills 66–100.
                                videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100 / 3) + 33);
                            }
                        }
                    });

                }

                @Override
                public void onFailure() {
                    if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                    ToastUtils.showLong("操作失败");
                }

                @Override
                public void onProgress(float progress) {
                    if (videoMergeLoadingWindow != null) {
                        // The head cut fills the first third: progress 0.5 gives 16.
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100 / 3));
                    }

                }
            });
        }
    }

    /**
     * Does nothing once the timeline has reached the clip length. Otherwise it hides every
     * overlay; the next progress update shows the ones whose window contains the position. Then it
     * asks VideoEditView to start.
     */
    private void videoStar() {
        if (currentTime >= mVideoDuration) {
            return;
        }
        stickerViews.clear();
        for (BaseImageView baseImageView : mViews) {
            baseImageView.setVisibility(View.GONE);
        }
        videoEditView.videoStar(mViews);
    }

    /**
     * Same guard and overlay reset as videoStar, ending with a stop request to VideoEditView.
     */
    private void videoStop() {
        if (currentTime >= mVideoDuration) {
            return;
        }
        stickerViews.clear();
        for (BaseImageView baseImageView : mViews) {
            baseImageView.setVisibility(View.GONE);
        }
        videoEditView.videoStop(mViews);
    }

    /**
     * ButterKnife routes every tool button here. Most cases set type, close the range editor and
     * reset the tool highlights before doing their own work.
     */
    @OnClick({R.id.ll_select_time_range, R.id.ll_merge_video, R.id.ll_add_music, R.id.ll_speed,
            R.id.ll_save, R.id.tv_cancel, R.id.tv_sure,R.id.ll_play_video,R.id.ll_remove})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Closes the range editor without changing the clip.
            case R.id.tv_cancel:
                llCut.setVisibility(View.GONE);
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                isEdit = false;
                videoEditView.dissMissEditView();
                break;
            // Applies the open range tool to the selection. The start comes from startTimeSecond,
            // the end from the progress view's endTime divided by 1000. Any other type only shows
            // and leaves the loading popup.
            case R.id.tv_sure:
                llCut.setVisibility(View.GONE);
                tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                isEdit = false;
                videoEditView.dissMissEditView();
                // Created here if no earlier operation made it; cutVideo and removeVideo dismiss
                // it.
                if (videoMergeLoadingWindow == null)
                    videoMergeLoadingWindow = new VideoMergeLoadingWindow(mContext);
                videoMergeLoadingWindow.showPopupWindow();
                if ("ll_select_time_range".equals(type)) {
                    cutVideo(path, startTimeSecond, (videoEditView.videoEditProgressView.endTime / 1000));
                } else if ("ll_remove".equals(type)) {
                    removeVideo(path, startTimeSecond, (videoEditView.videoEditProgressView.endTime / 1000));
                }

                break;
            // Toggle rules for range select. Pressing it again flips the editor. Coming from
            // remove or from no tool always opens it. Coming from any other tool flips the current
            // isEdit; from merge with isEdit false, the editor opens.
            case R.id.ll_select_time_range:
                if ("ll_select_time_range".equals(type)) {
                    isEdit = !isEdit;
                } else if ("ll_remove".equals(type) || "".equals(type)) {
                    isEdit = true;
                } else {
                    isEdit = !isEdit;
                }
                // Recorded before the highlights change, so tv_sure knows to cut.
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
                    if (isPlayVideo) videoEditView.videoPlay(mViews);
                    llCut.setVisibility(View.VISIBLE);
                    // Places the right edit bar at the current playback fraction of the view
                    // width.
                    float value;
                    if (!isRecord) {
                        // Panorama fraction from the last plugin progress: curTime 3000 ms and
                        // maxTime 12000 ms give 0.25, so the bar sits at a quarter of the width.
                        value = (float) curTime / (float) maxTime;
                    } else {
                        value = (float) exoPlayer.getCurrentPosition() / (float) exoPlayer.getDuration();
                        // On recorded clips the bar is placed 10 % past the position, unless that
                        // is already 90 % or more: 0.3 becomes 0.4, and 0.95 stays 0.95.
                        if (value < 0.9) {
                            value = value + 0.1f;
                        }
                    }
                    videoEditView.videoEditProgressView.editBarRight.setX((float) videoEditView.videoEditProgressView.getWidth() * value);
                    final VideoEditProgressView progressView = videoEditView.videoEditProgressView;
                    // Posted so it runs on a later pass of the main loop, after the bar move.
                    // endTime maps the selected area's right edge from pixels to time: totalTime
                    // 12100, right edge 500 px and width 1000 px give 6050.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressView.endTime = (progressView.totalTime * progressView.selectdAreaView.getRight()) / (long) progressView.getMeasuredWidth();
                        }
                    });
                } else {
                    // Closing the editor restores the tool's normal icon and color.
                    llCut.setVisibility(View.GONE);
                    ivSelectTimeRange.setImageResource(R.drawable.icon_cut_clip);
                    tvSelectTimeRange.setTextColor(mContext.getResources().getColor(R.color.white));
                    videoEditView.dissMissEditView();
                }
                break;
            // Opens the clip list. Once at least two clips are checked, it joins them in the order
            // the user picked them. Panorama clips go through mergeVideoV3, which splits audio and
            // video; recorded clips go through mergeVideo's direct concat.
            case R.id.ll_merge_video:

                type = "ll_merge_video";
                if (isPlayVideo) videoEditView.videoPlay(mViews);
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
                // The list popup is created once and reused; its dismiss and sure listeners are
                // set again on every open and replace the old ones.
                if (videoListPopupWindow == null)
                    videoListPopupWindow = new VideoListPopupWindow(mContext, isRecord);
                videoListPopupWindow.showPopupWindow();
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
                        // Counts the checked clips; fewer than two shows a toast and nothing is
                        // merged.
                        int compatNum = 0;
                        for (int i = 0; i < videoListPopupWindow.mAdapter.getData().size(); i++) {
                            if (videoListPopupWindow.mAdapter.getData().get(i).isCheck) {
                                compatNum = compatNum + 1;
                            }
                        }
                        if (compatNum >= 2) {
                            // Builds the ordered path list from each clip's selectPosition,
                            // starting at 1.
                            ArrayList<String> paths = new ArrayList<>();
                            int num = 1;
                            // Each outer pass searches for the clip whose selectPosition equals
                            // num, adds it and moves num on. With A at position 2 and B at
                            // position 1, the result is [B, A]. If a number has no match, nothing
                            // after it is added.
                            for (int m = 0; m < videoListPopupWindow.mAdapter.getData().size(); m++) {
                                for (int i = 0; i < videoListPopupWindow.mAdapter.getData().size(); i++) {
                                    if (videoListPopupWindow.mAdapter.getData().get(i).isCheck && num == videoListPopupWindow.mAdapter.getData().get(i).selectPosition) {
                                        paths.add(videoListPopupWindow.mAdapter.getData().get(i).file.getPath());
                                        num++;
                                        break;
                                    }
                                }
                            }
                            // The merge starts before the loading popup is shown; its callbacks
                            // check for a null popup before use.
                            if(!isRecord){
                                mergeVideoV3(paths);
                            }else{
                                mergeVideo(paths);
                            }

                            videoListPopupWindow.dismiss();
                            if (videoMergeLoadingWindow == null)
                                videoMergeLoadingWindow = new VideoMergeLoadingWindow(mContext);
                            videoMergeLoadingWindow.showPopupWindow();
                        } else {
                            ToastUtils.showLong("最少选择2段视频合并");
                        }
                    }
                });
                break;
            // Opens the music list. Its sure button trims the first checked song and lays it over
            // the clip.
            case R.id.ll_add_music:
                type = "ll_add_music";
                if (isPlayVideo) videoEditView.videoPlay(mViews);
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
                // The music popup is created once and reused; its listeners are set again on every
                // open.
                if (musicListPopupWindow == null)
                    musicListPopupWindow = new MusicListPopupWindow(mContext);
                musicListPopupWindow.showPopupWindow();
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
                        // Only the first checked song is used.
                        boolean isSelect = false;
                        Song music = null;
                        for (int i = 0; i < musicListPopupWindow.mAdapter.getData().size(); i++) {
                            if (musicListPopupWindow.mAdapter.getData().get(i).isCheck) {
                                isSelect = true;
                                music = musicListPopupWindow.mAdapter.getData().get(i);
                                break;
                            }
                        }
                        if (!isSelect || music == null) {
                            ToastUtils.showLong("请选择需要的音乐");
                        } else {
                            // The trim starts at 0 if the song was never previewed; otherwise it
                            // starts at the preview player's current position in whole seconds, so
                            // 65400 ms gives 65.
                            if (musicListPopupWindow.mediaPlayer == null) {
                                cutMusic(music.path, 0);
                            } else {
                                cutMusic(music.path, musicListPopupWindow.mediaPlayer.getCurrentPosition() / 1000);
                            }
                        }
                    }
                });

                break;
            // Opens the speed slider; its sure button starts speedVideo with the slider value.
            case R.id.ll_speed:
                isEdit = false;
                videoEditView.dissMissEditView();
                type = "ll_speed";
                if (isPlayVideo) videoEditView.videoPlay(mViews);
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
                // Created once; the listeners are set again on every open.
                if (videoSpeedWindow == null) videoSpeedWindow = new VideoSpeedWindow(mContext);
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
                        if (videoMergeLoadingWindow == null)
                            videoMergeLoadingWindow = new VideoMergeLoadingWindow(mContext);
                        videoMergeLoadingWindow.showPopupWindow();
                        // The raw slider value goes in; speedVideo maps it to the real factor.
                        speedVideo(videoSpeedWindow.sbSingle.getProgressFloat());
                    }
                });
                break;
            // Copies the current clip to a new file in the DCIM output folder, "_RECORD" added for
            // recorded clips, and asks the media scanner to index it. A one-second timer then
            // fills a 10-step bar. On the ninth tick it closes the bar, checks that the copy
            // exists and, if so, deletes the file path names and opens the next screen with the
            // copy.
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
                String outPath;
                videoStop();
                // A separate popup just for saving, not the shared loading popup.
                final VideoMergeLoadingWindow popUp = new VideoMergeLoadingWindow(mContext);
                popUp.showPopupWindow();
                // Max 10 with nine ticks, so the bar ends at 9 of 10 before it closes.
                popUp.numberProgressBar.setMax(10);
                // Stops any earlier save ticker before a new one starts.
                if (saveTimer != null) saveTimer.cancel();
                saveTimer = new Timer();
                saveTotalTime = 0;
                if (!isRecord) {
                    outPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime() + ".MP4";
                } else {
                    outPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime() + "_RECORD" + ".MP4";
                }
                // The copy runs right here on the main thread; the timer only delays the result.
                FileUtils.copy(path, outPath);
                MediaRefresh.scanFileAsync(mContext, outPath);
                // A final copy for the timer task to capture.
                final String finalOutPath = outPath;
                // Ticks every second, starting now. A tick that fails the check on mContext stops
                // the timer.
                saveTimer.schedule(new TimerTask() {
                    public void run() {
                        // Checks whether the activity is still alive before touching any view.
                        if (!ActivityUtils.isActivityAlive(mContext)) {
                            saveTimer.cancel();
                            return;
                        }
                        saveTotalTime++;
                        // The first tick comes at 0 s, so the ninth comes about 8 s after the
                        // click.
                        if (saveTotalTime >= 9) {
                            saveTimer.cancel();
                            try {
                                if (popUp != null) {
                                    popUp.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Success depends only on the copy being on disk.
                            if (new File(finalOutPath).exists()) {
                                ToastUtils.showShort("保存成功");
                                //处理掉临时文件
                                if (new File(path).exists()) {
                                    // Deletes whatever file path names at this moment, the latest
                                    // edit output or, if no edit succeeded, the file the screen
                                    // was opened with.
                                    new File(path).delete();
                                }
                                // The saved copy goes forward with canSaveFile false, so the next
                                // screen hides its own save button.
                                Intent intent = new Intent(mContext, VideoCutPicFrameSecondActivity.class);
                                intent.putExtra("path", finalOutPath);
                                intent.putExtra("canSaveFile", false);
                                intent.putExtra("isRecord", isRecord);
                                intent.putExtra("Activity", VideoCutNewActivity.this.getClass().toString());
                                startActivity(intent);

                            } else {
                                ToastUtils.showShort("保存失败");
                            }
                        } else {
                            // The bar shows the tick count: 1 after the first tick, 8 before the
                            // close.
                            popUp.numberProgressBar.setProgress(saveTotalTime);
                        }
                    }
                }, 0, 1 * 1000);
                break;
            // Play or pause toggle. After the clip has finished it first rewinds to the start,
            // then starts or pauses depending on the current state.
            case R.id.ll_play_video:
                if(!isRecord){
                    // A finished panorama clip is refreshed and sought to 0 before anything else.
                    if (isFinish) {
                        Plugin plugin = panoramaPlayer.getPlugin();
                        if (plugin instanceof VideoPlugin) {
                            VideoPlugin videoPlugin = (VideoPlugin) plugin;
                            videoPlugin.refresh();
                            videoPlugin.seekTo(0);
                        }
                    }
                    if (isPlayVideo) {
                        videoStop();
                    } else {
                        // A finished panorama clip is loaded again from the XML config, and its
                        // PREPARED callback starts the timeline; otherwise the timeline is simply
                        // started.
                        if (isFinish) {
                            playLocalVideo(path);
                        } else {
                            videoStar();
                        }
                    }
                }else{
                    // A finished recorded clip is rewound to 0 and restarted through
                    // playWhenReady; the ready callback then starts the timeline.
                    if(isFinish)exoPlayer.seekTo(0);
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
                // All tool highlights return to normal, whichever tool was active.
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
                // Cleared after the branches above have used it, so the next press is treated as a
                // normal toggle.
                isFinish = false;

                break;
            // Toggle rules for remove, mirroring range select: pressing it again flips the editor,
            // coming from range select or from no tool opens it, coming from any other tool flips
            // isEdit.
            case R.id.ll_remove:
                if ("ll_remove".equals(type)) {
                    isEdit = !isEdit;
                } else if ("ll_select_time_range".equals(type) || "".equals(type)) {
                    isEdit = true;
                } else {
                    isEdit = !isEdit;
                }
                type = "ll_remove";
                if (isPlayVideo) videoEditView.videoPlay(mViews);
                // Hidden first, then shown below if the editor opens.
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
                // Opens the editor with the right bar at the playback fraction, using the same
                // placement and deferred endTime rule as range select.
                if (isEdit) {
                    ivRemove.setImageResource(R.drawable.icon_cut_remove_select);
                    tvRemove.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    videoEditView.showEditView();
                    if (isPlayVideo) videoEditView.videoPlay(mViews);
                    llCut.setVisibility(View.VISIBLE);
                    float value;
                    if (!isRecord) {
                        value = (float) curTime / (float) maxTime;
                    } else {
                        value = (float) exoPlayer.getCurrentPosition() / (float) exoPlayer.getDuration();
                        if (value < 0.9) {
                            value = value + 0.1f;
                        }
                    }
                    videoEditView.videoEditProgressView.editBarRight.setX((float) videoEditView.videoEditProgressView.getWidth() * value);
                    final VideoEditProgressView progressView = videoEditView.videoEditProgressView;
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressView.endTime = (progressView.totalTime * progressView.selectdAreaView.getRight()) / (long) progressView.getMeasuredWidth();
                        }
                    });
                } else {
                    llCut.setVisibility(View.GONE);
                    ivRemove.setImageResource(R.drawable.icon_cut_remove);
                    tvRemove.setTextColor(mContext.getResources().getColor(R.color.white));
                    videoEditView.dissMissEditView();
                }
                break;
        }
    }


    /**
     * Trims the song from timeStart seconds to the clip's length, then mixes it over the clip with
     * the clip's own audio at volume 0 and the song at 1, so the song replaces the original sound.
     */
    public void cutMusic(String argMusicPath, int timeStart) {
        if (videoMergeLoadingWindow == null)
            videoMergeLoadingWindow = new VideoMergeLoadingWindow(mContext);
        videoMergeLoadingWindow.showPopupWindow();
        videoMergeLoadingWindow.numberProgressBar.setProgress(0);
        // Seconds split into h:m:s for the -ss option: 3725 gives 1 h, 2 min, 5 s.
        int hour = timeStart / 60 / 60;  //小时
        int minute = timeStart / 60 % 60;  //分钟
        int second = timeStart % 60; //秒
        // Zero-padded, so 3725 becomes "01:02:05".
        String startTimeStr = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
        LogUtil.e("startTimeStr:" + startTimeStr);
        // Trimmed song file in the DCIM output folder, named after the current time;
        // mergeVideoAndMusic deletes it.
        String outPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime() + ".mp3";
        // The video duration in whole seconds.
        String durationStr = VideoUitls.getDuration(path) / 1000 / 1000 + "";
        // One element for each argument, so a space in a path stays inside that path.
        String[] cmd = {"ffmpeg", "-i", argMusicPath, "-ss", startTimeStr, "-t", durationStr, outPath};
        // -ss sets where the song starts and -t how many seconds are kept; a song shorter than
        // that ends early.
        FFmpegCmd.exec(cmd, 500, new OnEditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicListPopupWindow.dismiss();
                    }
                });
                // Runs in the editor callback thread and uses the field path, the clip being
                // edited.
                mergeVideoAndMusic(path, outPath, 0, 1);
            }

            @Override
            public void onFailure() {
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
     * Keeps only the selection from startTimeSecond to endTimeSecond. The path parameter hides the
     * field; the result replaces the field on success.
     */
    public void cutVideo(String path, float startTimeSecond, float endTimeSecond) {

        // Both ends at 0 means nothing was selected; the popup closes and a toast asks for a start
        // or end time.
        if (startTimeSecond == 0 && endTimeSecond == 0) {
            if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
            ToastUtils.showLong("请选择开始或结束时间");
            return;
        }

        EpVideo epVideo = new EpVideo(path);
        // clip takes a start and a length: a selection from 2.5 s to 7 s becomes clip(2.5, 4.5).
        epVideo.clip(startTimeSecond, endTimeSecond - startTimeSecond);
        // Here the dimensions are only logged below.
        checkWidthAndHeight(this.path);
        LogUtil.e("mMinWidth:" + minWidth + ",mMinHeight:" + minHeight);
        final String tempPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        // The result goes to a time-named temp file; path moves to it only on success.
        EpEditor.exec(epVideo, new EpEditor.OutputOption(tempPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The popup may already be closed by onProgress at 1.0; the second dismiss is
                // guarded by the null check only.
                if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutSuccessWindow.showPopupWindow();
                    }
                });
                ToastUtils.showLong("操作成功");
                VideoCutNewActivity.this.path = tempPath;
            }

            @Override
            public void onFailure() {
                LogUtil.e("操作失败");
                if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                ToastUtils.showLong("操作失败");
            }

            @Override
            public void onProgress(float progress) {
                // Direct percentage: progress 0.42 gives 42. At 1.0 the popup closes before
                // onSuccess runs.
                videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                if (progress == 1) {
                    videoMergeLoadingWindow.dismiss();
                }
            }
        });
    }

    /**
     * Joins the given files, in order, into one temp clip by stream copy through FFmpeg's concat
     * demuxer. Because nothing is re-encoded, the inputs must share codec parameters. Progress
     * fills 66–100 of the bar, the last third after removeVideo's two cuts.
     */
    public void mergeVideo(ArrayList<String> paths) {
        final ArrayList<EpVideo> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            list.add(new EpVideo(paths.get(i)));
            VideoUitls.getDuration(paths.get(i));
        }

        // Smallest size across all inputs, stored in minWidth and minHeight.
        checkWidthAndHeight(paths);

        // The size, rate and bitrate settings go into this output option, while the join itself is
        // done by the execCmd call below.
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime() + ".MP4");
        outputOption.setWidth(minWidth);
        outputOption.setHeight(minHeight);
        outputOption.frameRate = 60;
        outputOption.bitRate = 10;
        // Same list file and format as the split-and-join merge: one "file 'path'" line per clip.
        String tempTxt = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/list.txt";
        if (new File(tempTxt).exists()) {
            new File(tempTxt).delete();
        }
        File file = new File(tempTxt);
        String string = "";
        for (int i = 0; i < paths.size(); i++) {
            string += "file  '" + paths.get(i) + "'\n";
        }
        FileIOUtils.writeFileFromString(file, string);
        String cmd;

        final String tempPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        // -safe 0 allows absolute paths in the list; -c copy joins without re-encoding.
        cmd = "-f concat -safe 0 -i " + file.getAbsolutePath() + " -c copy " + tempPath;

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
                // Later edits and saving start from the joined clip.
                VideoCutNewActivity.this.path = tempPath;
            }

            @Override
            public void onFailure() {
                if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                ToastUtils.showLong("操作失败");

            }

            @Override
            public void onProgress(float progress) {
                // Maps 0–1 onto 66–100: progress 0.5 gives 66 + 16 = 82.
                videoMergeLoadingWindow.numberProgressBar.setProgress(66 + (int) (progress * 100f / 3));
                if (progress == 1) {
                    if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                }
            }
        });
    }

    /**
     * Mixes an audio file into the video at the given volumes and writes a temp clip. pathAudio is
     * deleted in both callbacks, so callers must pass a file they no longer need.
     */
    public void mergeVideoAndMusic(String pathVideo, String pathAudio, float videoVolume, float audioVolume) {
        final String tempPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        String cmd = "-i " + pathVideo + " -i " + pathAudio + " -c:v copy -c:a aac -shortest " + tempPath;
        // The two volumes are multipliers per input; cutMusic passes 0 for the video and 1 for the
        // music.
        EpEditor.music(pathVideo, pathAudio, tempPath, videoVolume, audioVolume, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // The trimmed song is deleted whether the mix succeeds or fails.
                if (new File(pathAudio).exists()) {
                    new File(pathAudio).delete();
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
                // Later edits start from the clip with music.
                path = tempPath;
            }

            @Override
            public void onFailure() {
                if (new File(pathAudio).exists()) {
                    new File(pathAudio).delete();
                }
                // Also closes the music list, which cutMusic's success path has already scheduled
                // to close.
                musicListPopupWindow.dismiss();
                if (videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }
                ToastUtils.showLong("操作失败");
            }

            @Override
            public void onProgress(float progress) {
                // Direct percentage; the popup closes at 1.0.
                videoMergeLoadingWindow.numberProgressBar.setProgress(((int) (progress * 100f)));
                if (progress == 1) {
                    if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                }
            }
        });
    }

    /**
     * Like mergeVideo, but the joined clip is written straight into the DCIM output folder instead
     * of the temp folder, and progress fills the whole bar.
     */
    public void mergeVideoV2(ArrayList<String> paths) {
        final ArrayList<EpVideo> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            list.add(new EpVideo(paths.get(i)));
            VideoUitls.getDuration(paths.get(i));
        }

        checkWidthAndHeight(paths);

        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime() + ".MP4");
        outputOption.setWidth(minWidth);
        outputOption.setHeight(minHeight);
        outputOption.frameRate = 60;
        outputOption.bitRate = 10;
        String tempTxt = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/list.txt";
        if (new File(tempTxt).exists()) {
            new File(tempTxt).delete();
        }
        File file = new File(tempTxt);
        String string = "";
        for (int i = 0; i < paths.size(); i++) {
            string += "file  '" + paths.get(i) + "'\n";
        }
        FileIOUtils.writeFileFromString(file, string);
        String cmd;

        // Time-named output in the DCIM output folder.
        final String tempPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/" + TimeUtil.getNowDateTime() + ".MP4";
        cmd = "-f concat -safe 0 -i " + file.getAbsolutePath() + " -c copy " + tempPath;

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
                VideoCutNewActivity.this.path = tempPath;
            }

            @Override
            public void onFailure() {
                if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                ToastUtils.showLong("操作失败");

            }

            @Override
            public void onProgress(float progress) {
                // Direct percentage with a guarded close at 1.0.
                videoMergeLoadingWindow.numberProgressBar.setProgress(((int) (progress * 100f)));
                if (progress == 1 && videoMergeLoadingWindow != null) {
                    videoMergeLoadingWindow.dismiss();
                }
            }
        });
    }


    /**
     * Merge for panorama clips. Each clip i gets two intermediate names, JustAudio i and NoAudio
     * i, in the DCIM output folder. The counters are reset, then the chain getAudioData,
     * getNoAudio, final mux runs. Clips are split into audio and video, each part is joined by
     * stream copy, and the two results are muxed.
     */
    public void mergeVideoV3(ArrayList<String> paths) {
        final ArrayList<GetAudioBean> getAudioBeanList = new ArrayList<>();
        final ArrayList<NoAudioBean> noAudioBeanList = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Names derive from the clip index, so the files from a previous merge with the same
            // index are overwritten.
            String audioPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/JustAudio" + i + ".MP3";
            GetAudioBean getAudioBean = new GetAudioBean();
            getAudioBean.path = audioPath;
            getAudioBean.url = paths.get(i);
            getAudioBeanList.add(getAudioBean);
            String noAudioPath = StorageUtil.getRootPath(mContext) + "/DCIM/SYDANIX/NoAudio" + i + ".MP4";
            NoAudioBean noAudioBean = new NoAudioBean();
            noAudioBean.path = noAudioPath;
            noAudioBean.url = paths.get(i);
            noAudioBeanList.add(noAudioBean);
        }
        // Both counters are fields that survive between merges; without the reset, a second merge
        // would start at the old index.
        isSuccessGetAudioCount = 0;
        isSuccessGetNoAudioCount = 0;
        // The chain starts from a new thread; getAudioData moves its own work to the computation
        // scheduler and its results to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAudioData(getAudioBeanList, noAudioBeanList);
            }
        }).start();
    }

    /**
     * Changes speed through PTS rescaling. The slider value 0–5 maps to a factor, and factors
     * above 4 are split into passes of at most 4, each pass reading the previous pass's file.
     * Slider 3.5 gives 7, done as 4 then 1.75. Slider 5 gives 20, done as 4, 4, then 1.25.
     */
    public void speedVideo(final float speed) {
        final String tempPath = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        // Piecewise map from the slider: [0,1) to 0.5–1, [1,2] unchanged, (2,3] to 2–4, (3,4] to
        // 4–10, (4,5] to 10–20. Values outside 0–5 pass through unchanged.
        float speedTemp = speed;
        // 0.4 gives 0.5 + 0.2 = 0.7; 0 gives 0.5.
        if ((speed >= 0 && speed < 1)) {
            speedTemp = (float) (0.5 + (speed / 2f));
        } else if ((speed >= 1) && (speed <= 2)) {
            speedTemp = speed;
        } else if (speed > 2 && speed <= 3) {
            // 2.5 gives 2 + 0.5 * 2 = 3.
            speedTemp = 2 + (speed - 2) * 2;
        } else if (speed > 3 && speed <= 4) {
            // 3.5 gives 4 + 0.5 * 6 = 7; 4 gives 10.
            speedTemp = 4 + (speed - 3) * 6;
        } else if (speed > 4 && speed <= 5) {
            // 4.5 gives 10 + 0.5 * 10 = 15; 5 gives 20.
            speedTemp = 10 + (speed - 4) * 10;
        }
        LogUtil.e("speed:" + speedTemp);
        // Factors up to 4, including slow-downs below 1, take a single pass.
        if (speedTemp <= 4) {
            // PTS.ALL applies the speed to all streams.
            EpEditor.changePTS(path, tempPath, speedTemp, EpEditor.PTS.ALL, new OnEditorListener() {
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
                            if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                            cutSuccessWindow.showPopupWindow();
                        }
                    });
                    ToastUtils.showLong("操作成功");
                    // Later edits and saving use the changed clip.
                    VideoCutNewActivity.this.path = tempPath;
                }

                @Override
                public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoMergeLoadingWindow != null) videoMergeLoadingWindow.dismiss();
                        }
                    });
                    ToastUtils.showLong("操作失败");
                }

                @Override
                public void onProgress(float progress) {
                    videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress * 100));
                    if (progress == 1 && videoMergeLoadingWindow != null) {
                        videoMergeLoadingWindow.dismiss();
                    }
                }
            });
        } else {
            // Final copies for the nested callbacks to read.
            final float finalSpeedTemp = speedTemp;
            final float finalSpeedTemp2 = speedTemp;
            // The first pass always runs at 4x; the remaining factor is handled in the nested
            // callbacks.
            EpEditor.changePTS(path, tempPath, 4f, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // path already points at the 4x file, so if a later pass fails the clip stays
                    // at 4x.
                    path = tempPath;
                    final String tempPath2 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");

                    // Remaining factor after the 4x pass: 7 / 4 = 1.75.
                    float tempSpeed = finalSpeedTemp2 / 4f;
                    // A remaining factor of at most 4 takes one more pass, making two in total.
                    if (tempSpeed <= 4) {
                        // Reads the 4x file and applies the remainder: 4 * 1.75 = 7.
                        EpEditor.changePTS(tempPath, tempPath2, tempSpeed, EpEditor.PTS.ALL, new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                VideoCutNewActivity.this.path = tempPath2;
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
                                                if (videoMergeLoadingWindow != null)
                                                    videoMergeLoadingWindow.dismiss();
                                            }
                                        });
                                        ToastUtils.showLong("操作失败");
                                    }
                                });
                            }

                            @Override
                            public void onProgress(float progress) {
                                // Second of two passes fills 50–100: progress 0.5 gives 75.
                                videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress / 2f * 100 + 50));
                            }
                        });
                    } else {
                        // The remainder is still above 4, so a second 4x pass runs, followed by a
                        // third pass with whatever is left.
                        final String tempPath3 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
                        // Factor left after 4x twice: 20 / 4 / 4 = 1.25.
                        float tempSpeed2 = tempSpeed / 4f;
                        // The second 4x pass reads the first pass's file.
                        EpEditor.changePTS(tempPath, tempPath3, 4f, EpEditor.PTS.ALL, new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // path moves to the 16x file, the state kept if the last pass
                                // fails.
                                path = tempPath3;
                                final String tempPath4 = getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
                                // The last pass is skipped when nothing is left to apply, that is,
                                // when the remainder is exactly 1.
                                if (tempSpeed2 != 1) {
                                    // Applies the remainder to the 16x file: 16 * 1.25 = 20.
                                    EpEditor.changePTS(tempPath3, tempPath4, tempSpeed2, EpEditor.PTS.ALL, new OnEditorListener() {
                                        @Override
                                        public void onSuccess() {
                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            // The final sped-up clip becomes the working clip.
                                            path = tempPath4;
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
                                                            if (videoMergeLoadingWindow != null)
                                                                videoMergeLoadingWindow.dismiss();
                                                        }
                                                    });
                                                    ToastUtils.showLong("操作失败");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onProgress(float progress) {
                                            // The third of three passes fills 66–100: progress 0.5
                                            // gives 82.
                                            videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress / 3f * 100 + 66));
                                        }
                                    });
                                } else {
                                    // No third pass: the 16x file stands as the result, and
                                    // success is reported at once.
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
                                // A first-pass factor / 4 above 4 means three passes: this middle
                                // pass then fills 33–66; otherwise 50–100.
                                if (finalSpeedTemp / 4 > 4)
                                    videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress / 3f * 100 + 33));
                                else
                                    videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress / 2f * 100 + 50));
                            }
                        });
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
                    // The first pass fills 0–33 when three passes are needed, otherwise 0–50:
                    // progress 0.5 gives 16 or 25.
                    if (finalSpeedTemp / 4 > 4)
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress / 3f * 100));
                    else
                        videoMergeLoadingWindow.numberProgressBar.setProgress((int) (progress / 2f * 100));
                }
            });
        }
    }

    public void speedVideoV2(final float speed) {
        getOutTempPath(TimeUtil.getNowDateTime() + "cut.MP4");
        EpEditor.execCmd("", 500, new OnEditorListener() {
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
     * Single-file form of the check: the min fields become this file's width and height, or stay
     * 10000 when the metadata does not parse.
     */
    private void checkWidthAndHeight(String paths) {
        minWidth = 10000;
        minHeight = 10000;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mContext, Uri.parse(paths));
        try {
            int tempWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int tempHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Starting from 10000, any readable size below that is stored.
            if (tempWidth <= minWidth) {
                minWidth = tempWidth;
            }
            if (tempHeight <= minHeight) {
                minHeight = tempHeight;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Released on both the parse-success and the parse-failure path.
        releaseRetriever(retriever);
    }

    /**
     * Releases a retriever. The catch-all keeps a failure in release from reaching the caller.
     */
    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a temp output path: storage root + AppInfo.TEMP_DOWNLOAD_PATH + name. The folder is
     * created first if it does not exist. The name is appended with no separator, so the folder
     * constant must end with one.
     */
    private String getOutTempPath(String name) {
        String rootPath = StorageUtil.getRootPath(mContext);
        // The local variable hides the path field; it holds only the folder part.
        String path = AppInfo.TEMP_DOWNLOAD_PATH;
        // Creates the whole chain of folders if needed; the mkdir below is a second, single-level
        // attempt at the same folder.
        FileUtils.createOrExistsDir(rootPath + path);
        String outPath = StorageUtil.getRootPath(mContext) + path;
        File file = new File(outPath);
        if (!file.exists()) file.mkdir();
        // For example a name of "<time>cut.MP4" ends up directly inside the temp folder.
        return outPath + name;
    }
}
