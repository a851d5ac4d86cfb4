package com.lanlevan.android_panoplayer.hotspotutil.music;

/**
 * A music player kept by MusicManager under its id.
 */
public abstract class AbsMusicPlayer {

    public enum PlayerState {
        None,
        Stop,
        Playing,
        Pause
    }

    protected PlayerState state = PlayerState.None;

    public PlayerState getPlayerState() {
        return state;
    }

    public abstract String getId();

    public abstract void initPlayer();

    public abstract boolean startBackgroundMusic();

    public abstract boolean pauseBackgroundMusic();

    public abstract boolean resumeBackgroundMusic();

    public abstract boolean stopBackgroundMusic();

    /**
     * 0..1.
     */
    public abstract void setBackgroundVolume(float volume);

    public abstract void release();
}
