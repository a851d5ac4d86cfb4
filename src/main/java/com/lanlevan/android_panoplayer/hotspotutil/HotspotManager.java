/*
 * Places hotspot views for one panorama scene over the player and coordinates their playback.
 * AddPanoData splits the player's hot layout into left and right halves and gives each hotspot a
 * view in each, stored with its ath/atv point. Render, called with the current view mode, renders
 * both halves in VR modes and only the left one otherwise. As listener of every view, it keeps
 * each left view and its right mirror in the same UI state and drives hotspot music through the
 * player's MusicManager. ClearHot releases the views before the next AddPanoData.
 */
package com.lanlevan.android_panoplayer.hotspotutil;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.core.IPlayerPlayListener;
import com.lanlevan.android_panoplayer.core.PLImageLoaderQueue;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;
import com.lanlevan.android_panoplayer.hotspotutil.music.AbsMusicPlayer;
import com.lanlevan.android_panoplayer.hotspotutil.music.MusicManager;
import com.lanlevan.android_panoplayer.hotspotutil.music.MusicPlayerFactory;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;
import com.lanlevan.android_panoplayer.hotspotutil.view.Impl.HotpotDefaultStyleView;
import com.lanlevan.android_panoplayer.hotspotutil.view.Impl.HotpotGraphicStyleView;
import com.lanlevan.android_panoplayer.hotspotutil.view.Impl.HotpotImageTextStyleView;
import com.lanlevan.android_panoplayer.hotspotutil.view.Impl.HotpotLinkPointStyleView;
import com.player.panoplayer.enitity.PanoViewMode;

import java.util.concurrent.ConcurrentHashMap;

public class HotspotManager implements IPlayerPlayListener
{
    /**
     * Passed to each view constructor, so it has to be set before AddPanoData builds the views.
     */
    String basepath;
    Context mcontext;
    PanoPlayerImpl panoPlayer;
    PanoramaData mdata;
    /**
     * Views in the left half, which is the only half shown outside VR, each mapped to its
     * hotspot's ath/atv point; a concurrent map, so ClearHot can remove entries while looping over
     * the key set.
     */
    ConcurrentHashMap<AbsHotspotView, PointF> hotspotViewsL;
    /**
     * Mirror views for the right half, one per left view, built from the same Hotspot and sharing
     * its PointF; rendered only in VR modes.
     */
    ConcurrentHashMap<AbsHotspotView, PointF> hotspotViewsR;
    RelativeLayout layout;
    RelativeLayout relativeLayoutHotLeft;
    RelativeLayout relativeLayoutHotRight;
    LinearLayout linearLayout;
    /**
     * Last mode and width seen by Render; a change in either recomputes text widths. The
     * constructor seeds both, so the first Render recomputes only if they have already changed.
     */
    PanoViewMode oldMode;
    int oldWidth=0;

    /**
     * Made with the no-argument constructor, so it posts to the Looper of the thread that built
     * this manager; the visibility runnables run there, not on the thread calling Render.
     */
    Handler handler = new Handler();

    /**
     * GONE rather than INVISIBLE, so the weighted LinearLayout hands the left half the whole width
     * outside VR.
     */
    Runnable hideHotRightRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(relativeLayoutHotRight != null)
            {
                relativeLayoutHotRight.setVisibility(View.GONE);
            }
        }
    };

    Runnable showHotRightRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(relativeLayoutHotRight != null)
            {
                relativeLayoutHotRight.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Builds two separate views for the same Hotspot, one per half; an unknown style makes both
     * null, and the hotspot is then skipped.
     */
    private void AddHotspots( Hotspot hotspot)
    {

        AbsHotspotView absHotspotView = hotpotViewMake(hotspot);
        AbsHotspotView absHotspotView_mirrow = hotpotViewMake(hotspot);

        if (absHotspotView!= null && absHotspotView_mirrow!= null)
        {
            addHotspotView(hotspot,absHotspotView,absHotspotView_mirrow);
        }
    }

    /**
     * Maps the style string to a view class: "graphic", "linkpoint", "imgtext" or "textpoint". Any
     * other value returns null, and a null style throws a NullPointerException.
     */
    private AbsHotspotView hotpotViewMake(Hotspot hotspot)
    {
        AbsHotspotView absHotspotView = null;

        if(hotspot.style.equals("graphic"))
        {
            absHotspotView = new HotpotGraphicStyleView(panoPlayer,hotspot, basepath);
        }
        else if(hotspot.style.equals("linkpoint"))
        {
            absHotspotView = new HotpotLinkPointStyleView(panoPlayer,hotspot, basepath);
        }
        else if(hotspot.style.equals("imgtext"))
        {
            absHotspotView = new HotpotImageTextStyleView(panoPlayer,hotspot, basepath);
        }
        else if (hotspot.style.equals("textpoint"))
        {
            absHotspotView = new HotpotDefaultStyleView(panoPlayer,hotspot, basepath);
        }

        return absHotspotView;
    }

    /**
     * Seeds oldMode and oldWidth from the player, so Render only reacts to later changes.
     */
    public HotspotManager(Context mcontext, PanoPlayerImpl panoPlayer)
    {
        this.mcontext = mcontext;
        this.panoPlayer = panoPlayer;
        this.oldMode = panoPlayer.getCurrentPanoViewMode();
        this.oldWidth = panoPlayer.getWidth();
        hotspotViewsL = new ConcurrentHashMap<AbsHotspotView, PointF>();
        hotspotViewsR = new ConcurrentHashMap<AbsHotspotView, PointF>();
        //初期化 image 的 loader queue
        PLImageLoaderQueue.init(mcontext);

    }

    public void setBasepath(String basepath)
    {
        this.basepath = basepath;
    }


    /**
     * Builds the overlay for one scene: a full-size horizontal LinearLayout holding left and right
     * RelativeLayouts of width 0 and weight 1, so each takes half the width. Hotspots named "null"
     * are skipped. Non-hidden ones are added first and hidden ones afterwards, so hidden views
     * come later in each half's child order. Each call adds a new LinearLayout and replaces the
     * stored references, so ClearHot removes only the latest one.
     */
    public void AddPanoData(PanoramaData data)
    {
        mdata = data;
        layout = panoPlayer.getHotLayout();

        relativeLayoutHotLeft = new RelativeLayout(layout.getContext());
        relativeLayoutHotRight = new RelativeLayout(layout.getContext());

        linearLayout =  new LinearLayout(layout.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(linearLayout,params);

        LinearLayout.LayoutParams paramsleft =  new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsleft.weight = 1.0f;
        linearLayout.addView(relativeLayoutHotLeft, paramsleft);

        LinearLayout.LayoutParams paramsright =  new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsright.weight = 1.0f;
        linearLayout.addView(relativeLayoutHotRight, paramsright);

        for(int i=0 ; i < mdata.hotspotList.size();i++)
        {
            if((!mdata.hotspotList.get(i).name.equals("null"))&&(!mdata.hotspotList.get(i).hidden))
            {
                AddHotspots(mdata.hotspotList.get(i));
            }
        }

        for(int i=0 ; i < mdata.hotspotList.size();i++)
        {
            if((!mdata.hotspotList.get(i).name.equals("null"))&&(mdata.hotspotList.get(i).hidden))
            {
                AddHotspots(mdata.hotspotList.get(i));
            }
        }
    }

    /**
     * Tears down the current scene: for each view, releases the music player found through the
     * factory id, then the view, and removes it from its map; the right map goes first. It then
     * detaches the overlay and drops the scene data. Returns early if AddPanoData has never run.
     */
    public void ClearHot()
    {
        if(hotspotViewsL == null)
            return;
        if(layout== null)
            return;

        if(hotspotViewsR!=null&&hotspotViewsR.size()!=0)
        {
            for(AbsHotspotView view : hotspotViewsR.keySet())
            {
                String id = getMusicPlayerFactory().getHotMusicPlayerId(view.hotspot);
                AbsMusicPlayer player = getMusicPlayerById(id);
                if(player!=null)
                player.release();
                view.release();
                hotspotViewsR.remove(view);
            }
        }
        for(AbsHotspotView view : hotspotViewsL.keySet())
        {
            String id = getMusicPlayerFactory().getHotMusicPlayerId(view.hotspot);
            AbsMusicPlayer player = getMusicPlayerById(id);
            if(player!=null)
            player.release();
            view.release();
            hotspotViewsL.remove(view);
        }
        layout.removeView(linearLayout);
        mdata = null;
    }

    /**
     * Resets renderCount to 0 on every view in both halves whose hotspot name equals eventName;
     * when several hotspots share that name, all of them are reset.
     */
    public void setZeroNumber(String eventName)
    {
        for(AbsHotspotView view : hotspotViewsL.keySet())
        {
            if(eventName.equals(view.hotspot.name))
            {
                view.renderCount = 0;
            }
        }

        for(AbsHotspotView view : hotspotViewsR.keySet())
        {
            if(eventName.equals(view.hotspot.name))
            {
                view.renderCount = 0;
            }
        }
    }

    /**
     * Pauses each hotspot's music and puts both views of each into the Pause state, then restarts
     * scene background music if backgroundmusicSwitch is set. Players here are looked up by
     * hotspot name rather than by factory id.
     */
    public void pauseHotMusic()
    {
        Log.e("pauseHotMusic","onPause: pauseHotMusic");
        for(AbsHotspotView view : hotspotViewsL.keySet())
        {
            AbsMusicPlayer musicPlayer = getMusicPlayerById(view.hotspot.name);
            if(musicPlayer!=null)
                musicPlayer.pauseBackgroundMusic();
            view.onStateChange(AbsHotspotView.UIState.Pause);

        }
        for(AbsHotspotView view : hotspotViewsR.keySet())
        {
            AbsMusicPlayer musicPlayer = getMusicPlayerById(view.hotspot.name);
            if(musicPlayer!=null)
                musicPlayer.pauseBackgroundMusic();
            view.onStateChange(AbsHotspotView.UIState.Pause);
        }

        if(panoPlayer.backgroundmusicSwitch)
        {
            panoPlayer.startBackgroundMusic();
        }
    }

    /**
     * Resumes music only through the left views; right views just switch UI state, since each
     * mirrors a left view built from the same Hotspot and so would map to the same player id.
     */
    public void resumeHotMusic()
    {
        for(AbsHotspotView view : hotspotViewsL.keySet())
        {
            String id = getMusicPlayerFactory().getHotMusicPlayerId(view.hotspot);
            AbsMusicPlayer musicPlayer = getMusicPlayerById(id);
            if(musicPlayer!=null)
                musicPlayer.resumeBackgroundMusic();
            view.onStateChange(AbsHotspotView.UIState.Resume);
        }
        for(AbsHotspotView view : hotspotViewsR.keySet())
        {
            view.onStateChange(AbsHotspotView.UIState.Resume);
        }
    }

    /**
     * Adds the view to the left half and its mirror to the right, makes this manager the listener
     * of both, and records both with one shared PointF. Does nothing until AddPanoData has created
     * the halves.
     */
    public void addHotspotView(Hotspot hotspot, AbsHotspotView absHotspotView, AbsHotspotView absHotspotView_mirrow)
    {
        PointF pointF = new PointF(hotspot.ath, hotspot.atv);
        if(relativeLayoutHotLeft != null)
        {

            relativeLayoutHotLeft.addView(absHotspotView);
            absHotspotView.setPlayerPlayListener(this);
            hotspotViewsL.put(absHotspotView, pointF);

            relativeLayoutHotRight.addView(absHotspotView_mirrow);
            absHotspotView_mirrow.setPlayerPlayListener(this);
            hotspotViewsR.put(absHotspotView_mirrow, pointF);
        }
    }

    public MusicManager getMusicmanager()
    {
           return panoPlayer.getMusicManager();
    }


    public AbsMusicPlayer getMusicPlayerById(String id)
    {
        return getMusicmanager().getMusicPlayerById(id);
    }

    public MusicPlayerFactory getMusicPlayerFactory()
    {
        return getMusicmanager().getMusicPlayerFactory();
    }

    /**
     * Synchronized, so overlapping calls cannot interleave the mode and width bookkeeping. Returns
     * at once when there are no views.
     */
    public synchronized void Render(PanoViewMode mode)
    {

        if(hotspotViewsL == null || hotspotViewsL.size() == 0)
        {
            return;
        }

        // Width and mode are checked separately, so when both have changed the text widths are
        // recomputed twice in one call.
        if(oldWidth != panoPlayer.getWidth())
        {
            oldWidth = panoPlayer.getWidth();
            setTextWidthWithMode();
        }
        if(oldMode!=mode)
        {
            oldMode = mode;

            setTextWidthWithMode();
        }

        // VR_HORIZONTAL and VR_VERTICAL show the right half and call RenderVR on both sets; any
        // other mode hides it and calls Render on the left views only. Visibility changes go
        // through the handler, while rendering runs on the caller's thread.
        if(mode == PanoViewMode.VR_HORIZONTAL || mode == PanoViewMode.VR_VERTICAL)
        {
            handler.post(showHotRightRunnable);

            if(mode == PanoViewMode.VR_HORIZONTAL || mode == PanoViewMode.VR_VERTICAL)
            {
                for(AbsHotspotView view : hotspotViewsL.keySet())
                {
                    view.RenderVR();
                }
            }

            for(AbsHotspotView view : hotspotViewsR.keySet())
            {
                view.RenderVR();
            }
        }
        else
        {
            handler.post(hideHotRightRunnable);
            {
                for(AbsHotspotView view : hotspotViewsL.keySet())
                {
                    view.Render();
                }
            }
        }
    }

    /**
     * Sets changSW from sw and the mode read from the player, not from Render's argument. Non-text
     * views keep sw. In VR_HORIZONTAL, text views are capped at half the player width and halved
     * otherwise; in every other mode, VR_VERTICAL included, they are capped at the full width.
     * With width 1080 in VR_HORIZONTAL, sw 800 becomes 540 and sw 400 becomes 200; in a flat mode,
     * sw 1200 becomes 1080 and sw 800 stays 800.
     */
    public void setTextWidthWithMode()
    {
        for(AbsHotspotView view : hotspotViewsL.keySet())
        {
            if(view.hotspot.eventtype.equals("text"))
            {
                if( view.sw > panoPlayer.getWidth() && panoPlayer.getCurrentPanoViewMode() != PanoViewMode.VR_HORIZONTAL)
                {
                    view.changSW = panoPlayer.getWidth();
                }
                else if( view.sw > panoPlayer.getWidth()/2 && panoPlayer.getCurrentPanoViewMode() == PanoViewMode.VR_HORIZONTAL)
                {
                    view.changSW = panoPlayer.getWidth()/2;
                }
                else if(panoPlayer.getCurrentPanoViewMode() == PanoViewMode.VR_HORIZONTAL)
                {
                    view.changSW = view.sw/2;
                }
                else
                {
                    view.changSW = view.sw;
                }
            }
            else
            {
                view.changSW = view.sw;
            }

        }

        for(AbsHotspotView view : hotspotViewsR.keySet())
        {
            if(view.hotspot.eventtype.equals("text"))
            {
                if( view.sw > panoPlayer.getWidth() && panoPlayer.getCurrentPanoViewMode() != PanoViewMode.VR_HORIZONTAL)
                {
                    view.changSW = panoPlayer.getWidth();
                }
                else if( view.sw > panoPlayer.getWidth()/2 && panoPlayer.getCurrentPanoViewMode() == PanoViewMode.VR_HORIZONTAL)
                {
                    view.changSW = panoPlayer.getWidth()/2;
                }
                else if(panoPlayer.getCurrentPanoViewMode() == PanoViewMode.VR_HORIZONTAL)
                {
                    view.changSW = view.sw/2;
                }
                else
                {
                    view.changSW = view.sw;
                }
            }
            else
            {
                view.changSW = view.sw;
            }
        }

    }

    //-----------------------------------播放管理-----------------------------------------------------------
    @Override
    public void onPlay(AbsHotspotView view)
    {
        // Starts the clicked hotspot and stops all the others. On the left, a view matches when
        // its factory player id equals the clicked hotspot's name; its player is started without a
        // null check, so one must be registered under that id. On the right, views match by
        // hotspot name and only change UI state. Views that do not match go to Stop in both halves
        // and have their players stopped.
        for(AbsHotspotView viewItem : hotspotViewsL.keySet())
        {
            String id = getMusicPlayerFactory().getHotMusicPlayerId(viewItem.hotspot);
            AbsMusicPlayer player = getMusicPlayerById(id);
            if(view.hotspot.name.equals(id))
            {
                player.startBackgroundMusic();
                viewItem.onStateChange(AbsHotspotView.UIState.Start);
            }
            else
            {
                viewItem.onStateChange(AbsHotspotView.UIState.Stop);
                if(player!=null)
                player.stopBackgroundMusic();
            }
        }

        for(AbsHotspotView viewItem : hotspotViewsR.keySet())
        {
            AbsMusicPlayer player = getMusicPlayerById(viewItem.hotspot.name);
            if(view.hotspot.name.equals(viewItem.hotspot.name))
            {
                viewItem.onStateChange(AbsHotspotView.UIState.Start);
            }
            else
            {
                viewItem.onStateChange(AbsHotspotView.UIState.Stop);

                if(player!=null)
                player.stopBackgroundMusic();
            }
        }
        //关闭所有场景的声音
        panoPlayer.pauseAllBackgroundMusic();
    }

    /**
     * Stops the clicked view's player and UI, then marks as stopped the first right view whose
     * hotspot name equals the factory id, stopping the same player again. Scene background music
     * restarts if backgroundmusicSwitch is on.
     */
    @Override
    public void onStop(AbsHotspotView view)
    {
        String id = getMusicPlayerFactory().getHotMusicPlayerId(view.hotspot);
        AbsMusicPlayer player = getMusicPlayerById(id);
        if(player!=null)
        player.stopBackgroundMusic();


        view.onStateChange(AbsHotspotView.UIState.Stop);

        for(AbsHotspotView viewItem : hotspotViewsR.keySet())
        {
            if(id.equals(viewItem.hotspot.name))
            {
                viewItem.onStateChange(AbsHotspotView.UIState.Stop);
                if(player!=null)
                player.stopBackgroundMusic();
                break;
            }
        }

        if(panoPlayer.backgroundmusicSwitch)
        {
            panoPlayer.startBackgroundMusic();
            panoPlayer.startCurBackgroundMusic();
        }
    }

    /**
     * Pauses each left view whose factory id equals the clicked hotspot's name, together with its
     * player, and each right view with that name in UI only. Then, as in onStop, background music
     * restarts if the switch is on.
     */
    @Override
    public void onPause(AbsHotspotView view)
    {
        for(AbsHotspotView viewItem : hotspotViewsL.keySet())
        {
            String id = getMusicPlayerFactory().getHotMusicPlayerId(viewItem.hotspot);
            AbsMusicPlayer player = getMusicPlayerById(id);
            if(view.hotspot.name.equals(id))
            {
                viewItem.onStateChange(AbsHotspotView.UIState.Pause);
                if(player!=null)
                    player.pauseBackgroundMusic();
            }
        }

        for(AbsHotspotView viewItem : hotspotViewsR.keySet())
        {
            if(view.hotspot.name.equals(viewItem.hotspot.name))
            {
                viewItem.onStateChange(AbsHotspotView.UIState.Pause);
            }
        }

        if(panoPlayer.backgroundmusicSwitch)
        {
            panoPlayer.startBackgroundMusic();
            panoPlayer.startCurBackgroundMusic();
        }
    }

    /**
     * Resumes the clicked view and the player found by its hotspot name, then the first right view
     * whose name equals the factory id; the left map is not scanned.
     */
    @Override
    public void onResume(AbsHotspotView view)
    {
        view.onStateChange(AbsHotspotView.UIState.Resume);
        String id = getMusicPlayerFactory().getHotMusicPlayerId(view.hotspot);
        AbsMusicPlayer player = getMusicPlayerById(view.hotspot.name);
        if(player!=null)
            player.resumeBackgroundMusic();

        for(AbsHotspotView viewItem : hotspotViewsR.keySet())
        {
            if(id.equals(viewItem.hotspot.name))
            {
                viewItem.onStateChange(AbsHotspotView.UIState.Resume);
                break;
            }

        }
    }

    /**
     * Releases only the view, which stays in its map until ClearHot removes it.
     */
    @Override
    public void onRelease(AbsHotspotView view)
    {
        view.release();
    }
    //-----------------------------------播放管理-----------------------------------------------------------
}
