/*
 * Builds music players for hotspots, per-scene backgrounds and the main background, choosing the
 * Android system player or an IjkPlayer-based one by the useSystem flag. Each created player is
 * registered with the linked MusicManager under a derived id. The get...Id methods rebuild those
 * same ids, so callers can find a player later without keeping a reference to it.
 */
package com.lanlevan.android_panoplayer.hotspotutil.music;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;
import com.lanlevan.android_panoplayer.hotspotutil.music.impl.IjkMusicPlayerImpl;
import com.lanlevan.android_panoplayer.hotspotutil.music.impl.SysMediaPlayer;

public class MusicPlayerFactory {

    /**
     * 让所有播放器使用Android自带播放器,否则使用IjkPlayer
     */
    private boolean useSystem = true;
    /**
     * 场景背景音乐的id
     */
    private static final String ID_Scene_BACKGROUNDMUSIC = "backgroundmusic_";
    /**
     * 主背景音乐的id
     */
    private static final String ID_MAIN_BACKGROUNDMUSIC = "backgroundmusic_main";

    private MusicManager musicManager;

    /**
     * 创建热点位置音乐播放器
     *
     * @return
     */
    public AbsMusicPlayer createHotMusicPlayer(Context mContext, BackMusic music, @NonNull Hotspot hotspot) {
        // The hotspot's name alone is the key, so two hotspots with the same name share one
        // manager entry.
        return createMusicPlayer(mContext, music, hotspot.name, true);
    }

    /**
     * Requires setMusicManager to have been called, as MusicManager's constructor does; otherwise
     * registering the player throws a NullPointerException.
     */
    public AbsMusicPlayer createMusicPlayer(Context mContext, BackMusic music, String key, boolean islooping) {
        AbsMusicPlayer player;
        if (useSystem) {
            player = new SysMediaPlayer(mContext, music, key, islooping, Type.HotMusic);
        } else {
            player = new IjkMusicPlayerImpl(mContext, music, key, islooping, Type.HotMusic);
        }
        getMusicManager().add(player);
        return player;
    }

    /**
     * 创建场景背景音乐播放器
     *
     * @return
     */
    public AbsMusicPlayer createSceneMusicPlayer(Context mContext, @NonNull PanoramaData pScene) {
        // For a scene named "hall" the id is "backgroundmusic_hall", the same string
        // getSceneBgPlayerId returns for that scene.
        return createMusicPlayer(mContext, pScene.backmp3, ID_Scene_BACKGROUNDMUSIC + pScene.name, true);
    }

    public AbsMusicPlayer createScenesBgPlayer(Context mContext, BackMusic music) {
        return createMusicPlayer(mContext, music, ID_MAIN_BACKGROUNDMUSIC, true);
    }

    public String getHotMusicPlayerId(@NonNull Hotspot hotspot) {
        String hotsproId = null;
        // A null hotspot yields a null id rather than an exception.
        if (hotspot != null) {
            hotsproId = hotspot.name;
        }
        return hotsproId;
    }

    public String getScenesBgPlayerId() {
        return ID_MAIN_BACKGROUNDMUSIC;
    }

    public String getSceneBgPlayerId(@NonNull PanoramaData pScene) {
        String playerId = null;
        if (pScene != null) {
            playerId = ID_Scene_BACKGROUNDMUSIC + pScene.name;
        }
        return playerId;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public void setMusicManager(MusicManager musicManager) {
        this.musicManager = musicManager;
    }

    public void setUseSystem(boolean useSystem) {
        this.useSystem = useSystem;
    }
}
