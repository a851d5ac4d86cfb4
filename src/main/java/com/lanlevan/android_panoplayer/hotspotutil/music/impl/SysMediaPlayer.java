/*
 * Plays one BackMusic track through Android's MediaPlayer on the music audio stream, starting
 * asynchronous preparation as soon as the object is built. When preparation finishes, onPrepared
 * starts playback and then pauses it again unless autoplay is set or a start was requested in the
 * meantime. Later calls move the shared state field between Playing, Pause and Stop. Each of them
 * checks mediaPlayer for null, so they do nothing after a failed setup or a release.
 */
package com.lanlevan.android_panoplayer.hotspotutil.music.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lanlevan.android_panoplayer.core.DLog;
import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.hotspotutil.music.AbsMusicPlayer;
import com.lanlevan.android_panoplayer.hotspotutil.music.Type;

public class SysMediaPlayer extends AbsMusicPlayer implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{

    private static final String TAG = "SysMediaPlayer";
    private float mLeftVolume;
    private float mRightVolume;
    public boolean isLoop;//是否循环播放
    public MediaPlayer mediaPlayer;
    public Context mContext;
    public String name;//播放器的id
    private BackMusic music;//音乐信息
    public Type musicType;//音乐类型

    /**
     * Set by startBackgroundMusic and read in onPrepared, so a start requested before preparation
     * ends leaves the track playing.
     */
    private boolean isAutoPlayCopy = false;

    public SysMediaPlayer(Context mContext, BackMusic music, String name, boolean islooping, Type musicType) {
        this.mContext = mContext;
        this.music = music;
        this.musicType = musicType;
        this.name = name;
        this.mLeftVolume = mRightVolume = music.volume;
        this.state = PlayerState.Stop;
        this.isLoop = islooping;
        // Preparation begins here, so the track is already loading before anyone calls start.
        this.initPlayer();
    }

    public String getId() {
        return name;
    }

    @Override
    public void initPlayer() {
        try {
            // Each call builds a fresh MediaPlayer; in this class only the constructor calls it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(music.url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            DLog.e(TAG, e);
            // On any setup failure the half-built player is released and cleared, so the null
            // checks elsewhere turn later calls into no-ops.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public synchronized boolean isPlaying() {
        return ((state == PlayerState.Playing) ? true : false);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DLog.e(TAG, "onError() :what-->" + what + "\textra-->" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            setBackgroundVolume(music.volume);
            // When autoplay is off, starting and then pausing leaves state at Pause, so a later
            // resumeBackgroundMusic or startBackgroundMusic can start playback.
            mp.start();
            if (music.isautoplay || isAutoPlayCopy) {
                isAutoPlayCopy = false;
                state = PlayerState.Playing;
            } else {
                mp.pause();
                state = PlayerState.Pause;
            }
        }
    }

    @Override
    public boolean pauseBackgroundMusic() {
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
            state = PlayerState.Pause;
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            try {
                // stop() can throw IllegalStateException depending on the player's state; catching
                // it makes sure release() still frees the player.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                DLog.e(TAG, e);
            }
            mediaPlayer.release();
            state = PlayerState.None;
            mediaPlayer = null;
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

        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public boolean startBackgroundMusic() {
        isAutoPlayCopy = true;
        // Called during preparation, this still sets state to Playing, and isAutoPlayCopy keeps
        // onPrepared from pausing playback afterwards.
        if (mediaPlayer != null && !isPlaying()) {
            mediaPlayer.start();
            state = PlayerState.Playing;
            DLog.i(TAG, "startBackgroundMusic");
            return true;
        }

        return false;
    }

    @Override
    public boolean stopBackgroundMusic() {
        if (mediaPlayer != null && isPlaying()) {
            // Stopping is a pause plus a rewind to 0, so the prepared player can be restarted
            // without preparing again.
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            state = PlayerState.Stop;
            DLog.i(TAG, "stopBackgroundMusic");
            return true;
        }
        return false;
    }
}
