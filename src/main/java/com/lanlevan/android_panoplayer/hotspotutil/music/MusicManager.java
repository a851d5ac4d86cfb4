/*
 * Keeps a registry of live music players keyed by their id, in insertion order, and owns the
 * factory that creates them. The factory is given a back-reference to this manager, so each player
 * it builds is added here automatically. Callers look players up by id, release one or all, and
 * switch the factory between player implementations.
 */
package com.lanlevan.android_panoplayer.hotspotutil.music;

import java.util.LinkedHashMap;

public class MusicManager {

    /**
     * Keyed by AbsMusicPlayer.getId(); LinkedHashMap makes releaseAll visit players in the order
     * they were added.
     */
    private LinkedHashMap<String, AbsMusicPlayer> players = new LinkedHashMap<>();

    private MusicPlayerFactory musicPlayerFactory;

    public MusicManager() {
        musicPlayerFactory = new MusicPlayerFactory();
        musicPlayerFactory.setMusicManager(this);
    }

    private void remove(String key) {
        if (players.containsKey(key)) {
            players.remove(key);
        }
    }


    /**
     * 加入一个新的创建播放器
     *
     * @param player
     */
    public void add(AbsMusicPlayer player) {
        if (player != null) {
            // If the id is already present, the new player overwrites it, and the player it
            // replaces is not released here.
            players.put(player.getId(), player);
        }
    }

    /**
     * 根据播放器id，获取对应播放器
     * @param id
     * @return
     */
    public AbsMusicPlayer getMusicPlayerById(String id) {
        if (players.containsKey(id)) {
            return players.get(id);
        }
        return null;
    }

    /**
     * 获取音乐播放器工厂
     *
     * @return
     */
    public MusicPlayerFactory getMusicPlayerFactory() {
        if (musicPlayerFactory == null) {
            musicPlayerFactory = new MusicPlayerFactory();
            musicPlayerFactory.setMusicManager(this);
        }
        return musicPlayerFactory;
    }

    public void release(AbsMusicPlayer mPlayer) {
        if (mPlayer != null) {
            // The player is released first, then its entry is dropped by id, so a later
            // getMusicPlayerById for it returns null.
            mPlayer.release();
            remove(mPlayer.getId());
        }
    }

    /**
     * 释放所有播放器
     */
    public void releaseAll() {
        for(AbsMusicPlayer player : players.values()){
            player.stopBackgroundMusic();
            player.release();
        }
        players.clear();
    }

    /**
     * 设置之后创建的播放器是否使用系统播放器
     *
     * @param isusesys
     */
    public void setUseSystem(boolean isusesys) {
        getMusicPlayerFactory().setUseSystem(isusesys);
    }
}
