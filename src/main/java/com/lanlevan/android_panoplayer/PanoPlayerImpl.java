/*
 * Plays a panorama configuration on top of the base PanoPlayer. playByXml hands a PanoPlayerUrl to
 * a background parse, then posts the result to the main thread, where setManagerData checks it,
 * picks the starting panorama, starts scene-wide background music once, calls play and rebuilds
 * the hotspots. loadPano switches to another named panorama in the same ManagerData, so it needs
 * setManagerData to have stored data first and close not to have run since. draw renders hotspots
 * and VR event objects for the current view mode, then drains the queued IGLEvent runnables. The
 * music methods look up players in MusicManager by ids that the factory derives, and keep
 * backgroundmusicSwitch in step.
 */
package com.lanlevan.android_panoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.lanlevan.android_panoplayer.core.IGLEvent;
import com.lanlevan.android_panoplayer.data.ManagerData;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;
import com.lanlevan.android_panoplayer.hotspotutil.HotspotManager;
import com.lanlevan.android_panoplayer.hotspotutil.event.VrEventObjectManager;
import com.lanlevan.android_panoplayer.hotspotutil.music.AbsMusicPlayer;
import com.lanlevan.android_panoplayer.hotspotutil.music.MusicManager;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoPlayerError;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerStatus;
import com.player.panoplayer.enitity.PanoViewMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 对外接口
 */
public class PanoPlayerImpl extends PanoPlayer implements PanoPlayerSurfaceView.GLSurfaceViewEvent {

    /**
     * Static, so every instance shares it; it is bound to the main looper and carries parse
     * results from the parser thread into setManagerData.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    protected PanoPlayerSurfaceView panoView;
    private ManagerData managerData;
    public PanoramaData currentPanoramaData;
    private boolean isScenesInit = false;
    private List<PanoPlayerOption> moptions = null;
    private String basePath;
    /**
     * Runnables queued here run at the end of the next draw in insertion order; each is removed
     * before it runs, so one queued during draw also runs in that same pass.
     */
    public ArrayList<IGLEvent> events = new ArrayList<>();

    private MusicManager musicManager;
    /**
     * Set true by the start and resume methods and false by the two single pause methods;
     * pauseAllBackgroundMusic leaves it unchanged.
     */
    public boolean backgroundmusicSwitch = false;
    IPanoPlayerHotpotListener hotpotListener;
    HotspotManager hotspotManager;
    VrEventObjectManager vrEventObjectManager;

    public PanoPlayerImpl(PanoPlayerSurfaceView panoView, Context context) {
        super(context);
        this.panoView = panoView;
        musicManager = new MusicManager();
        hotspotManager = new HotspotManager(getContext(), this);
        vrEventObjectManager = new VrEventObjectManager(this);
    }

    @Override
    protected void draw() {
        if (hotspotManager != null)
            hotspotManager.Render(getCurrentPanoViewMode());

        if (vrEventObjectManager != null) {
            vrEventObjectManager.render(getCurrentPanoViewMode());
        }

        while (events.size() > 0) {
            events.remove(0).run();
        }

    }

    public RelativeLayout getHotLayout() {
        return panoView.getHotLayout();
    }

    @Override
    public void onGLSurfaceViewPause() {
    }

    @Override
    public void onGLSurfaceViewResume() {
    }


    /**
     * Rejects data with status ERROR codes: "1" for null data, "2" for missing settings, "3" for
     * an empty panorama list and "4" when the chosen panorama has no image urls.
     */
    private void setManagerData(ManagerData _managerData, List<PanoPlayerOption> options) {

        // A player closed while the XML was parsing plays nothing; close nulled hotspotManager.
        if (hotspotManager == null)
            return;

        // Stored before validation, so getManagerData and loadPano see the data even when it is
        // rejected below.
        this.managerData = _managerData;

        if (managerData == null) {
            if (mPanoPlayerListener != null)
                mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR, "1");
            return;
        }

        // Overwrites whatever basePath the parser set with this player's own basePath field.
        managerData.basePath = basePath;

        if (managerData.settings == null) {
            if (mPanoPlayerListener != null)
                mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR, "2");
            return;
        }

        if (managerData.scenes.panoramalist.size() == 0) {
            if (mPanoPlayerListener != null)
                mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR, "3");
            return;
        }

        //look up panoramaData
        PanoramaData panoramaData = null;
        // Picks the first panorama whose name equals settings.panoinit, e.g. panoinit "b" with
        // list [a, b, c] picks b, while "z" falls back to a.
        for (int i = 0; i < managerData.scenes.panoramalist.size(); i++) {
            PanoramaData item = managerData.scenes.panoramalist.get(i);
            if (managerData.settings.panoinit.equals(item.name)) {
                panoramaData = item;
                break;
            }
        }

        if (panoramaData == null)
            panoramaData = managerData.scenes.panoramalist.get(0);

        this.currentPanoramaData = panoramaData;

        if (currentPanoramaData.image.urls.length == 0) {
            if (mPanoPlayerListener != null)
                mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR, "4");
            return;
        }


        // Runs only on the first configuration that gets this far; the flag is set even when there
        // is no backmp3, so later configurations never create a scene-wide player.
        if (!isScenesInit) {
            if (managerData.backmp3 != null && !TextUtils.isEmpty(managerData.backmp3.url)) {
                AbsMusicPlayer scenesBgPlayer = musicManager.getMusicPlayerFactory().createScenesBgPlayer(getContext(), managerData.backmp3);
                scenesBgPlayer.setBackgroundVolume(managerData.backmp3.volume);
                // The player is created and given its volume either way, but only starts and sets
                // the switch when isautoplay is true.
                if (managerData.backmp3.isautoplay) {
                    scenesBgPlayer.startBackgroundMusic();
                    backgroundmusicSwitch = true;
                }

            }
            isScenesInit = true;
        }

        PanoData data = new PanoData();
        data.nodePreview = currentPanoramaData.preview;
        data.nodeImage = currentPanoramaData.image;
        data.nodeView = currentPanoramaData.imageViewData;

        // moptions keeps the last non-null options; a null argument leaves the earlier list in
        // place, though play still receives null.
        if (options != null)
            this.moptions = options;

        play(data, options);


        //清除上个场景的虚拟物体
        vrEventObjectManager.clear();

        // The base path is set before AddPanoData so the new panorama's hotspots are added with it
        // in place.
        hotspotManager.ClearHot();
        hotspotManager.setBasepath(managerData.basePath);
        hotspotManager.AddPanoData(currentPanoramaData);
    }


    /**
     * Only hotspotManager is nulled. The null checks in draw, setManagerData and the hot-music
     * methods are there for calls made after close.
     */
    @Override
    public void close() {
        // Only hotspotManager is nulled; vrEventObjectManager and musicManager stay usable, while
        // loadPano would fail once managerData is null.
        super.close();
        if (hotspotManager != null) {
            hotspotManager.ClearHot();
            hotspotManager = null;
        }
        if (vrEventObjectManager != null) {
            vrEventObjectManager.clear();
        }
        if (musicManager != null) {
            musicManager.releaseAll();
        }
        currentPanoramaData = null;
        managerData = null;
    }

    public void playByXml(PanoPlayerUrl panoPlayerUrl) {

        playByXml(panoPlayerUrl, null);

    }

    /**
     * A null url is ignored without any listener call.
     */
    public void playByXml(PanoPlayerUrl panoPlayerUrl, final List<PanoPlayerOption> options) {
        if (panoPlayerUrl == null)
            return;

        panoPlayerUrl.ParserManagerData(new PanoPlayerUrl.PanoPlayerParserCallBack() {
            @Override
            public void onSuccess(final ManagerData managerData) {

                // Runs on the parser thread, so onPanoPlayerConfigLoaded fires before
                // setManagerData, with the device id of the first panorama in the list.
                if (mPanoPlayerListener != null && !managerData.scenes.panoramalist.isEmpty())
                    mPanoPlayerListener.onPanoPlayerConfigLoaded(managerData.scenes.panoramalist.get(0).image.panoDeviceId.deviceId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setManagerData(managerData, options);
                    }
                });
            }

            @Override
            public void onFailure() {
                // Also runs on the parser thread; the status text is the ordinal of
                // PLAY_MANAGER_DATA_IS_EMPTY.
                if (mPanoPlayerListener != null)
                    mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR, String.valueOf(PanoPlayerError.PLAY_MANAGER_DATA_IS_EMPTY.ordinal()));
            }
        });
    }

    //播放场景
    public void loadPano(String name, PanoViewMode viewMode, List<PanoPlayerOption> options) {

        // If no panorama has this name, the current one is kept and replayed with the given
        // viewMode.
        PanoramaData panoramaData = null;
        for (int i = 0; i < managerData.scenes.panoramalist.size(); i++) {
            PanoramaData item = managerData.scenes.panoramalist.get(i);
            if (item.name.equals(name)) {
                panoramaData = item;
                break;
            }
        }
        if (panoramaData != null)
            currentPanoramaData = panoramaData;

        if (currentPanoramaData.image.urls.length == 0) {
            if (mPanoPlayerListener != null)
                mPanoPlayerListener.onPanoPlayerStatusChanged(PanoPlayerStatus.ERROR, "4");
            return;
        }


        // Unlike setManagerData, VR objects and hotspots are cleared before play rather than after
        // it, and moptions is not updated.
        vrEventObjectManager.clear();

        hotspotManager.ClearHot();

        PanoData data = new PanoData();
        data.nodePreview = currentPanoramaData.preview;
        data.nodeImage = currentPanoramaData.image;
        data.nodeView = currentPanoramaData.imageViewData;
        // nodeView is the panorama's own imageViewData, so the view mode stays on it for later
        // plays of the same panorama.
        data.nodeView.viewMode = viewMode;

        play(data, options);

        hotspotManager.setBasepath(managerData.basePath);
        hotspotManager.AddPanoData(currentPanoramaData);
    }

    //获取场景背景音乐
    public AbsMusicPlayer getCurSceneMusicPlayer() {
        // The id comes from the factory for the current panorama; the lookup result may be null,
        // which callers check.
        String sceneBgPlayerId = musicManager.getMusicPlayerFactory().getSceneBgPlayerId(currentPanoramaData);
        return musicManager.getMusicPlayerById(sceneBgPlayerId);
    }

    //获取全景背景音乐
    public AbsMusicPlayer getScenesMusicPlayer() {
        String SCENES_PLAYER_ID = musicManager.getMusicPlayerFactory().getScenesBgPlayerId();

        return musicManager.getMusicPlayerById(SCENES_PLAYER_ID);
    }


    //暂停全景背景音乐
    public void pauseBackgroundMusic() {
        backgroundmusicSwitch = false;
        // Each check and call performs its own lookup, so the player is fetched twice.
        if (getScenesMusicPlayer() != null) {
            getScenesMusicPlayer().pauseBackgroundMusic();
        }
    }

    //暂停当前场景背景音乐
    public void pauseCurBackgroundMusic() {
        backgroundmusicSwitch = false;
        if (getCurSceneMusicPlayer() != null) {
            getCurSceneMusicPlayer().pauseBackgroundMusic();
        }
    }

    //恢复所有背景音乐
    public void resumeAllBackgroundMusic() {
        if (getCurSceneMusicPlayer() != null) {
            getCurSceneMusicPlayer().resumeBackgroundMusic();
        }
        if (getScenesMusicPlayer() != null) {
            getScenesMusicPlayer().resumeBackgroundMusic();
        }
        backgroundmusicSwitch = true;
    }

    //开始播放全景背景音乐
    public void startBackgroundMusic() {
        backgroundmusicSwitch = true;
        if (getScenesMusicPlayer() != null) {
            getScenesMusicPlayer().startBackgroundMusic();
        }

    }

    //开始当前场景背景音乐
    public void startCurBackgroundMusic() {
        backgroundmusicSwitch = true;
        if (getCurSceneMusicPlayer() != null) {
            getCurSceneMusicPlayer().startBackgroundMusic();
        }

    }

    //暂停当前正在播放的所有热点视频，音乐
    public void pauseAllHotMusic() {
        // Returns silently after close, because close nulls hotspotManager.
        if (hotspotManager == null)
            return;
        hotspotManager.pauseHotMusic();
    }

    //恢复所有暂停的热点视频，音乐
    public void resumeAllHotMusic() {
        if (hotspotManager == null)
            return;
        hotspotManager.resumeHotMusic();
    }

    //暂停当前正在播放的所有背景音乐（包括全景背景音乐和每个场景的背景音乐）
    public void pauseAllBackgroundMusic() {
        if (getCurSceneMusicPlayer() != null)
            getCurSceneMusicPlayer().pauseBackgroundMusic();
        if (getScenesMusicPlayer() != null)
            getScenesMusicPlayer().pauseBackgroundMusic();
    }

    public void setHotpotListener(IPanoPlayerHotpotListener hotpotListener) {
        this.hotpotListener = hotpotListener;
    }

    public IPanoPlayerHotpotListener getHotpotListener() {
        return hotpotListener;
    }

    public HotspotManager getHotspotManager() {
        return hotspotManager;
    }

    public VrEventObjectManager getVrEventObjectManager() {
        return vrEventObjectManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public List<PanoPlayerOption> getOptions() {
        return moptions;
    }

    public ManagerData getManagerData() {
        return managerData;
    }
}
