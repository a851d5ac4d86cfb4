/*
 * Base class for media plugins that are tied to a native counterpart through nativeRef. Subclasses
 * receive the panorama data and options through setPanoData. They then report metadata, frames,
 * state and playback progress through the final notify methods, each of which passes nativeRef to
 * a native call. finalizeNativePlugin hands the same handle to native cleanup.
 */
package com.player.panoplayer.plugin;

import android.content.Context;

import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PluginFrame;
import com.player.panoplayer.enitity.PluginMetaData;
import com.player.panoplayer.enitity.PluginState;

import java.util.List;

public abstract class Plugin {
    /**
     * The native handle passed to every native method of this class. The Java code here only reads
     * it.
     */
    protected long nativeRef;
    protected PanoData mPanoData;
    protected List<PanoPlayerOption> mOptions;

    public void finalizeNativePlugin() {
        _finalize(nativeRef);
    }

    public final long getNativePluginRef() {
        return nativeRef;
    }

    public abstract String getDescription();

    public abstract PluginMetaData[] getMetaDatas();

    public abstract CodecExtInfo[] getCodecExtInfos();

    /**
     * Only stores the data and options. A subclass override acts on them, and VideoPlugin calls
     * this first so both fields are set before its own work.
     */
    public void setPanoData(final Context context, final PanoData panoData, List<PanoPlayerOption> options) {
        mPanoData = panoData;
        mOptions = options;
    }

    public abstract void refresh();

    public abstract void close();

    private native void _finalize(long nativePlugin);

    public final void notifyPluginMetaDatas(PluginMetaData[] metaDatas) {
        _notifyMetaDatas(nativeRef, metaDatas);
    }

    public final void notifyPluginFrameChanged(PluginFrame[] frames) {
        _notifyFramesChanged(nativeRef, frames);
    }

    /**
     * Sends the state as its ordinal, so reordering the PluginState constants changes the value
     * the native call receives.
     */
    public final void notifyPluginStateChanged(PluginState pluginState, String msg) {
        _notifyStateChanged(nativeRef, pluginState.ordinal(), msg);
    }

    //更新进度条。
    public final void notifyProgressChanged(long pts, long duration, long buffered) {
        _notifyProgressChanged(nativeRef, pts, duration, buffered);
    }

    private native void _notifyMetaDatas(long nativePlugin, PluginMetaData[] metaDatas);

    private native void _notifyFramesChanged(long nativePlugin, PluginFrame[] plugmFrames);

    private native void _notifyStateChanged(long nativePlugin, int stateValue, String msg);

    private native void _notifyProgressChanged(long nativePlugin, long pts, long duration, long buffered);
}
