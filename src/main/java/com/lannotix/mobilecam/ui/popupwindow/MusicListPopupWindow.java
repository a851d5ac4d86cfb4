/*
 * Shows a centred dialog that lists local audio files grouped under date headers. The user can
 * check one song and preview it with a seek bar. Each showPopupWindow reloads songs through
 * MusicUtil.getmusic, and tidyList rebuilds newData with a header row for each new date before
 * that list replaces the adapter data. Tapping a row's play icon builds a new MediaPlayer and
 * releases the previous one; when it plays, a Timer moves sbSingle every 500 ms. Dragging the bar
 * pauses and seeks that same player. The row clicks, the seek listener and onDismiss share
 * mediaPlayer, oldMediaPlayer, song, isTouch and timer, and onDismiss releases the player and
 * cancels the timer.
 */
package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotix.mobilecam.data.entity.Song;
import com.lannotix.mobilecam.utils.MusicUtil;
import com.sydanix.camera.utils.LogUtil;
import com.sydanix.mobilecam.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import razerdp.basepopup.BasePopupWindow;

public class MusicListPopupWindow extends BasePopupWindow {
    private Context mContext;

    public RecyclerView rvVideo;
    public BaseQuickAdapter<Song, BaseViewHolder> mAdapter;
    public TextView tvSure;
    public TextView tvCancel;

    /**
     * Raw list from MusicUtil.getmusic. tidyList reads it, so it is set only once showPopupWindow
     * has run.
     */
    private List<Song> mp3List;
    /**
     * Rows handed to the adapter: header rows of type "1" mixed with song rows of type "2".
     */
    private List<Song> newData = new ArrayList<>();
    /**
     * Player from the latest play click. The seek and timer code act on it only while it is
     * non-null.
     */
    public MediaPlayer mediaPlayer;
    public IndicatorSeekBar sbSingle;
    /**
     * The item currently playing. Its duration converts between seek-bar percent and player
     * milliseconds.
     */
    public Song song;
    /**
     * True while the user drags the bar, so timer ticks do not overwrite the position under the
     * finger.
     */
    public boolean isTouch;
    private Timer timer = new Timer();
    /**
     * Player from the previous play click. It is released on the next click or on dismiss.
     */
    private MediaPlayer oldMediaPlayer;

    public MusicListPopupWindow(Context context) {
        super(context);
        setContentView(R.layout.popup_mp3_list);
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.85));
        setHeight((int) (ScreenUtils.getScreenHeight() * 0.7));

        mContext = context;
        setPopupGravity(Gravity.CENTER);

        rvVideo = findViewById(R.id.rv_video);
        tvSure = findViewById(R.id.tv_sure);
        tvCancel = findViewById(R.id.tv_cancel);
        sbSingle = findViewById(R.id.sb_single);

        initRv();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sbSingle.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Acts only when seekParams.fromUser is set and a song has been started. Without a
                // started song there is nothing to seek.
                if (seekParams.fromUser) {
                    if (song != null) {
                        LogUtil.e(seekParams.progress + "");
                        song.playPosition = seekParams.progress;
                        LogUtil.e((song.playPosition * song.duration) / 100f + "=======");

                        if (mediaPlayer != null) {
                            // Progress is a percentage and duration is in seconds, so the target
                            // in ms is progress × duration / 100 × 1000. For example, 50% of a 200
                            // s song seeks to 100000 ms. The product is computed as an int before
                            // the float cast, and start() resumes the playback paused when the
                            // drag began.
                            mediaPlayer.seekTo((int)((float)(song.playPosition * song.duration) / 100 * 1000));
                            mediaPlayer.start();
                        }
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // Pausing while the finger is down stops playback from moving under the drag.
                // onSeeking starts it again.
                isTouch = true;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                isTouch = false;
            }
        });
    }

    private void initRv() {
        mAdapter = new BaseQuickAdapter<Song, BaseViewHolder>(R.layout.recycler_music_list) {
            @Override
            protected void convert(BaseViewHolder holder, Song item) {
                TextView tvTime = holder.getView(R.id.tv_time);
                ConstraintLayout clItem = holder.getView(R.id.cl_item);
                LinearLayout llRoot = holder.getView(R.id.ll_root);
                ImageView ivCheck = holder.getView(R.id.iv_check);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvFileTime = holder.getView(R.id.tv_file_time);
                ImageView ivPlay = holder.getView(R.id.iv_play);
                ViewGroup.LayoutParams layoutParams = llRoot.getLayoutParams();
                // Type "1" rows are date headers of height SizeUtils.dp2px(30) showing item.time. Every other
                // row is a song of height SizeUtils.dp2px(80).
                if ("1".equals(item.type)) {
                    layoutParams.height = SizeUtils.dp2px(30);
                    llRoot.setLayoutParams(layoutParams);
                    tvTime.setVisibility(View.VISIBLE);
                    clItem.setVisibility(View.GONE);
                    holder.setText(R.id.tv_time, item.time);
                } else {
                    layoutParams.height = SizeUtils.dp2px(80);
                    llRoot.setLayoutParams(layoutParams);
                    tvTime.setVisibility(View.GONE);
                    clItem.setVisibility(View.VISIBLE);
                    tvName.setText(item.song);

                    // Duration is in seconds, so 3725 gives 1 h, 2 min and 5 s, shown as 01:02:05.
                    int temp = item.duration;
                    int hh, mm, ss;
                    hh = temp / 60 / 60;
                    mm = temp / 60 % 60;
                    ss = temp % 60;
                    // Size is integer-divided by 1024 twice, so 5500000 shows as 5M.
                    tvFileTime.setText(item.size / 1024 / 1024 + "M  " + String.format("%02d", hh)
                            + ":" + String.format("%02d", mm) + ":" + String.format("%02d", ss));
                    if (item.isCheck) {
                        ivCheck.setBackgroundResource(R.drawable.ic_check_yes);
                    } else {
                        ivCheck.setBackgroundResource(R.drawable.ic_check_no);
                    }
                    if (item.isPlay) {
                        ivPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause_white));
                    } else {
                        ivPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_arrow_white));
                    }
                    ivPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each click prepares a fresh player for this item before the previous
                            // one is released. If setDataSource or prepare throws, the old player
                            // keeps playing and the row flags stay unchanged.
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(item.file.getPath());
                                mediaPlayer.setLooping(false);//设置是否循环播放 了false
                                mediaPlayer.prepare();//缓冲
                                if (oldMediaPlayer != null) {
                                    oldMediaPlayer.pause();
                                    oldMediaPlayer.reset();
                                    oldMediaPlayer.release();
                                    oldMediaPlayer = null;
                                }
                                // A second click on the playing row turns it off. Any other click
                                // clears isPlay on all rows first, so at most one row shows the
                                // pause icon.
                                if (item.isPlay) {
                                    item.isPlay = false;
                                } else {
                                    for (Song datum : mAdapter.getData()) {
                                        datum.isPlay = false;
                                    }
                                    item.isPlay = true;
                                }
                                // Whether the song was started or stopped, playing a row makes it
                                // the only checked row.
                                for (Song datum : mAdapter.getData()) {
                                    datum.isCheck = false;
                                }
                                item.isCheck = true;
                                if (item.isPlay) {
                                    song = item;
                                    mediaPlayer.start();
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // The player and the bar are touched on the UI thread,
                                            // where onDismiss releases the player.
                                            sbSingle.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mediaPlayer != null && !isTouch) {
                                                        long position = mediaPlayer.getCurrentPosition(); //得到当前播放位置
                                                        if (position > 1000) {
                                                            // Position is cut to whole seconds before scaling.
                                                            // At 45300 ms of a 180 s song, 45 × 100 / 180 gives
                                                            // 25.
                                                            sbSingle.setProgress((int) ((position / 1000 * 100) / song.duration));
                                                        } else {
                                                            sbSingle.setProgress(0);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    // 已取消的 Timer 不能再调度，每次播放换新的
                                    timer.cancel();
                                    timer = new Timer();
                                    timer.schedule(task, 500, 500);
                                } else {
                                    // Stopping cancels the progress updates. The freshly prepared
                                    // player is paused and becomes oldMediaPlayer, while the
                                    // previous player was already released above.
                                    timer.cancel();
                                    mediaPlayer.pause();
                                }
                                oldMediaPlayer = mediaPlayer;
                                // Redraws every row so the play and check icons follow the flags
                                // just changed.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    ivCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a checked row unchecks it and leaves none checked. Tapping
                            // another row clears the rest first, so at most one song is checked.
                            if (item.isCheck) {
                                item.isCheck = false;
                            } else {
                                for (Song datum : mAdapter.getData()) {
                                    datum.isCheck = false;
                                }
                                item.isCheck = true;
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        };
        rvVideo.setLayoutManager(new LinearLayoutManager(mContext));
        rvVideo.setAdapter(mAdapter);
    }


    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // Reloads on every show and starts newData afresh, so rows from an earlier showing are not
        // kept.
        mp3List = MusicUtil.getmusic(mContext);
        newData = new ArrayList<>();
        tidyList();
        mAdapter.setNewInstance(newData);
    }

    /**
     * Groups songs by getFileDate: a song whose date matches no row already in newData gets a new
     * type "1" header before it. Rows are appended in source order, so dates A, B, A give [header
     * A, song1, header B, song2, song3].
     */
    private void tidyList() {
        for (int i = 0; i < mp3List.size(); i++) {
            Song song = mp3List.get(i);
            if (newData.size() != 0) {
                boolean hasT = false;
                for (int k = 0; k < newData.size(); k++) {
                    // A null time is replaced by "" so equals can be called. This writes into the
                    // stored rows themselves.
                    if (newData.get(k).time == null) {
                        newData.get(k).time = "";
                    }
                    if (newData.get(k).time.equals(song.getFileDate())) {
                        hasT = true;
                        break;
                    }
                }
                // The first pass that finds song.type empty adds the song and sets its type to
                // "2", so later passes skip it and the song is added once. A song whose type is
                // already set is not added in this branch.
                for (int j = 0; j < newData.size(); j++) {
                    if (TextUtils.isEmpty(song.type)) {
                        if (hasT) {
                            song.type = "2";
                            newData.add(song);
                        } else {
                            Song model = new Song();
                            model.type = "1";
                            model.time = song.getFileDate();
                            newData.add(model);
                            song.type = "2";
                            newData.add(song);
                        }
                    }
                }
            } else {
                // The first song always opens the list with its own date header.
                Song model = new Song();
                model.type = "1";
                model.time = song.getFileDate();
                newData.add(model);
                song.type = "2";
                newData.add(song);
            }
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Releases the last player and stops the progress timer, so no audio or timer task
        // outlives the dialog. Without mediaPlayer, a later tick or drag touches no player.
        if (oldMediaPlayer != null) {
            oldMediaPlayer.pause();
            oldMediaPlayer.reset();
            oldMediaPlayer.release();
            oldMediaPlayer = null;
            mediaPlayer = null;
        }
        timer.cancel();
    }

}
