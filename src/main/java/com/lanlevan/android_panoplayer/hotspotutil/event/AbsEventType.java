/*
 * Base for hotspot event handlers: a caller binds the player, hotspot and view with
 * setPanoPlayerData, lets the subclass read its arguments in parseEventTargJson, then forwards
 * view state changes to eventTargChange. The music getters and the subclasses reach everything
 * through the bound player, so binding must come before any other call.
 */
package com.lanlevan.android_panoplayer.hotspotutil.event;

import androidx.annotation.NonNull;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.core.IPlayerPlayListener;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.hotspotutil.music.MusicManager;
import com.lanlevan.android_panoplayer.hotspotutil.music.MusicPlayerFactory;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;
import com.player.panoplayer.enitity.PanoViewMode;

/**
 * @描述  热点事件抽象类
 */
public abstract class AbsEventType {

    protected PanoPlayerImpl mpanoplayer;
    /**
     * Snapshot of the player's view mode taken at bind time; the link event refreshes it just
     * before it loads a new panorama.
     */
    protected PanoViewMode viewmodel_tmp;
    protected boolean gyro;

    protected Hotspot hotspot;

    protected AbsHotspotView hotspotView;

    /**
     * Optional; subclasses check it for null before reporting playback changes.
     */
    protected IPlayerPlayListener musicPlayerListener;

    public MusicPlayerFactory getMusicFactory(){
        return getMusicManager().getMusicPlayerFactory();
    }

    public MusicManager getMusicManager() {
        return mpanoplayer.getMusicManager();
    }

    /**
     * Binds the player, the hotspot and its view to this event
     */
    public void setPanoPlayerData(@NonNull PanoPlayerImpl panoplayer,@NonNull Hotspot hotspot,@NonNull AbsHotspotView hotspotView){
        this.mpanoplayer = panoplayer;
        this.viewmodel_tmp=panoplayer.getCurrentPanoViewMode();
        this.gyro=false;
        this.hotspot = hotspot;
        this.hotspotView = hotspotView;
    }

    public void setPlayerPlayListener(IPlayerPlayListener listener){
        this.musicPlayerListener = listener;
    }

    /**
     * Parsing the json data corresponding to the event type
     */
    public abstract void parseEventTargJson(String json);
    /**
     * @param state 各个状态改变时调用
     */
    public abstract void eventTargChange(AbsHotspotView.UIState state);

    /**
     * Does nothing here; the music event overrides it to free its player.
     */
    public void release(){

    }

}
