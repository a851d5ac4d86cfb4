package com.lanlevan.android_panoplayer.core;

import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;

/**
 * Play-state requests of a hotspot's media, answered by the hotspot manager.
 */
public interface IPlayerPlayListener {
    void onPlay(AbsHotspotView view);

    void onStop(AbsHotspotView view);

    void onPause(AbsHotspotView view);

    void onResume(AbsHotspotView view);

    void onRelease(AbsHotspotView view);
}
