package com.lanlevan.android_panoplayer.hotspotutil.event.Impl;

/**
 * A popup: like a web link, a tap hands the "target" of eventarg (what the popup shows) to the
 * app's hotspot listener, which shows it.
 */
public class PopupEventTargImpl extends UrlEventTargImpl {
}
