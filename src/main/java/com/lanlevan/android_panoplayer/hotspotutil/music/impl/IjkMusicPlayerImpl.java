/*
 * Plays one BackMusic track through IjkMediaPlayer, creating the native player lazily and
 * preparing it asynchronously. initPlayer starts preparation, and onPrepared marks the player
 * ready and then either starts it or leaves it stopped. The start, pause, resume and stop methods
 * then move the shared state field between Playing, Pause and Stop. A start request made before
 * preparation finishes is remembered in isAutoPlayCopy and carried out when onPrepared runs.
 */
package com.lanlevan.android_panoplayer.hotspotutil.music.impl;

import android.content.Context;
import android.net.Uri;

import com.lanlevan.android_panoplayer.core.DLog;
import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.hotspotutil.music.AbsMusicPlayer;
import com.lanlevan.android_panoplayer.hotspotutil.music.Type;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkMusicPlayerImpl extends AbsMusicPlayer implements IMediaPlayer.OnPreparedListener {

    private static final String TAG = "IjkMusicPlayerImpl";
    private float mLeftVolume;
    private float mRightVolume;
    public boolean isLoop;//是否循环播放
    private IjkMediaPlayer mBgMusic;
    public Context mContext;
    public String name;//播放器的id
    private BackMusic music;//音乐信息
    public Type musicType;//音乐类型

    /**
     * Every startBackgroundMusic call sets this, so a start requested while the player is still
     * preparing takes effect in onPrepared.
     */
    private boolean isAutoPlayCopy = false;

    /**
     * Set to true only by onPrepared and cleared by release; startBackgroundMusic will not start
     * playback until it is true.
     */
    private volatile boolean isPrepared = false;//播放器是否已准备完成

    public IjkMusicPlayerImpl(Context mContext, BackMusic music, String name, boolean islooping, Type musicType) {
        this.mContext = mContext;
        this.music = music;
        this.musicType = musicType;
        this.name = name;
        this.mLeftVolume = mRightVolume = music.volume;
        this.state = PlayerState.Stop;
        this.isLoop = islooping;
    }

    public String getId() {
        return name;
    }

    public BackMusic getMusic() {
        return music;
    }

    @Override
    public void initPlayer() {
        try {
            // Does nothing if a player already exists, which lets startBackgroundMusic call this
            // on every start.
            if (mBgMusic == null) {
                mBgMusic = new IjkMediaPlayer();
                mBgMusic.setLooping(this.isLoop);
                Uri uri = Uri.parse(music.url);
                mBgMusic.setDataSource(mContext, uri);
                mBgMusic.setOnPreparedListener(this);
                mBgMusic.prepareAsync();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Any setup failure tears down the partly built player and leaves mBgMusic null, so
            // the other methods do nothing until the next initPlayer.
            release();
        } catch (SecurityException e) {
            e.printStackTrace();
            release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            release();
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    public synchronized boolean isPlaying() {
        return ((state == PlayerState.Playing) ? true : false);
    }

    @Override
    public synchronized void onPrepared(IMediaPlayer mp) {
        // Skips the callback if release already ran and cleared mBgMusic.
        if (mBgMusic != null) {
            isPrepared = true;
            setBackgroundVolume(music.volume);
            if (music.isautoplay || isAutoPlayCopy) {
                startBackgroundMusic();
                isAutoPlayCopy = false;
            } else {
                // stopBackgroundMusic acts only when state is Playing, so a freshly prepared
                // player that was not asked to start is left as it is.
                stopBackgroundMusic();
            }
        }
    }

    @Override
    public boolean pauseBackgroundMusic() {
        if (mBgMusic != null && isPlaying()) {
            mBgMusic.pause();
            state = PlayerState.Pause;
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        if (mBgMusic != null) {
            // Listeners are cleared first so no prepared callback arrives for a player being
            // released.
            mBgMusic.resetListeners();
            mBgMusic.release();
            state = PlayerState.None;
            isPrepared = false;
            mBgMusic = null;
        }
    }

    @Override
    public boolean resumeBackgroundMusic() {
        if (!isPlaying()) {
            return startBackgroundMusic();
        }

        return false;
    }

    @Override
    public void setBackgroundVolume(float volume) {
        this.mRightVolume = volume;
        this.mLeftVolume = volume;

        if (mBgMusic != null) {
            mBgMusic.setVolume(volume, volume);
        }
    }

    @Override
    public boolean startBackgroundMusic() {
        isAutoPlayCopy = true;
        initPlayer();//播放器未创建时先初始化
        // Before preparation completes this returns false, but playback still begins later in
        // onPrepared because isAutoPlayCopy was set above.
        if (mBgMusic != null && isPrepared && !isPlaying()) {
            mBgMusic.start();
            state = PlayerState.Playing;
            DLog.i(TAG, "startBackgroundMusic");
            return true;
        }

        return false;
    }

    @Override
    public boolean stopBackgroundMusic() {
        if (mBgMusic != null && isPlaying()) {
            // Stopping is a pause plus a rewind to 0, which keeps the prepared player so a later
            // start plays from the beginning without preparing again.
            mBgMusic.pause();
            mBgMusic.seekTo(0);
            state = PlayerState.Stop;
            DLog.i(TAG, "stopBackgroundMusic");
            return true;
        }
        return false;
    }
}
