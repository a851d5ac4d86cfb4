/*
 * Plays a sound for a hotspot: parseEventTargJson reads the clip URL and volume from the hotspot's
 * eventarg and builds one hot music player through the player's music factory, and eventTargChange
 * maps view states onto start, resume, pause and stop calls. Each control method reports to the
 * optional listener whether or not a player exists. release hands the player back to the music
 * manager.
 */
package com.lanlevan.android_panoplayer.hotspotutil.event.Impl;

import android.text.TextUtils;

import com.lanlevan.android_panoplayer.core.DLog;
import com.lanlevan.android_panoplayer.core.IPlayerPlayListener;
import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.hotspotutil.event.AbsEventType;
import com.lanlevan.android_panoplayer.hotspotutil.music.AbsMusicPlayer;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;

import org.json.JSONException;
import org.json.JSONObject;

public class Mp3EventTargImpl extends AbsEventType{

    private static final String TAG = "Mp3EventTargImpl";

    String target = null;

    /**
     * Created once by parseEventTargJson; stays null when no target was found.
     */
    protected AbsMusicPlayer musicPlayer;

    @Override
    public void eventTargChange(AbsHotspotView.UIState state) {

        switch (state){
            case Start://Launch
                startPlayMusic();
                break;
            case Resume://Restore
                resumePlayMusic();
                break;
            case Pause://suspend
                pausePlayMusic();
                break;
            case Stop:
                stopPlayMusic();
                // Pause only acts on the player if it still reports Playing after stopping, but
                // the listener always gets onStop followed by onPause.
                pausePlayMusic();//Stop and suspend
                break;
            default:
                break;
        }
    }

    @Override
    public void parseEventTargJson(String json) {
        hotspot.copyhidden =false;
        // Percent scale; with no "volume" key, 30 becomes a volume of 0.3f below.
        int value = 30;
        try {

            // Reads hotspot.eventarg, not the json parameter; a malformed string leaves target and
            // volume at their defaults.
            JSONObject jsonObj = new JSONObject(hotspot.eventarg);
            if (jsonObj.has("target")) {
                target = jsonObj.getString("target");
            }
            if (jsonObj.has("volume")) {
                value = jsonObj.getInt("volume");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(target)){
            DLog.w(TAG, " playMusic() .target is null,  return !!! ");
            return;
        }
        // Later parses keep the first player even if target has changed.
        if(musicPlayer ==null){

            BackMusic bm = new BackMusic();
            bm.url = target;
            bm.isautoplay = false;
            bm.volume = value / 100f;
            musicPlayer = getMusicFactory().createHotMusicPlayer(mpanoplayer.getContext(),bm,hotspot);

        }
    }

    /**
     * Stop playing music
     */
    public void stopPlayMusic(){

        if(null!=musicPlayer){
            musicPlayer.stopBackgroundMusic();
        }

        if(musicPlayerListener!=null)
            musicPlayerListener.onStop(hotspotView);
    }

    /**
     * Pause
     */
    public void pausePlayMusic(){

        // The state check keeps the player from being paused when it is already paused or stopped.
        if(null!=musicPlayer&&musicPlayer.getPlayerState() == AbsMusicPlayer.PlayerState.Playing){

            musicPlayer.pauseBackgroundMusic();
        }

        if(musicPlayerListener!=null)
            musicPlayerListener.onPause(hotspotView);
    }

    /**
     * Resume playback
     */
    public void resumePlayMusic(){

        // Only a player in the Pause state is resumed; other states leave it as is.
        if(null!=musicPlayer&&musicPlayer.getPlayerState() == AbsMusicPlayer.PlayerState.Pause){

            musicPlayer.resumeBackgroundMusic();
        }

        if(musicPlayerListener!=null)
            musicPlayerListener.onResume(hotspotView);
    }

    /**
     * Start playback
     */
    public void startPlayMusic(){


        // Only notifies the listener; musicPlayer is not touched here.
        if(musicPlayerListener!=null)
            musicPlayerListener.onPlay(hotspotView);
    }

    @Override
    public void release() {
        super.release();

        getMusicManager().release(musicPlayer);

    }
}
