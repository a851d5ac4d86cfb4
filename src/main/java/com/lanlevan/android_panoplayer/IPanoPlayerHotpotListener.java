package com.lanlevan.android_panoplayer;

import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;

/**
 * Taps on hotspots: "before" when a hotspot is tapped, "after" once its event has run, with the
 * event's target (null for events that have none for the app).
 */
public interface IPanoPlayerHotpotListener {
    void PanoPlayOnTapAfterHotPot(Hotspot hotspot, String target);

    void PanoPlayOnTapBeforeHotPot(Hotspot hotspot);
}
