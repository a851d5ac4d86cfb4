// Stand-in for the plugin side of libPanoPlayer.so: the native methods of Plugin (and, in the
// subclasses, the _init of VideoPlugin and ImagePlugin), as a Robolectric shadow (see
// ShadowPanoPlayer). _init gives the plugin its handle. State and progress notifications go, in the
// order the plugin sends them and with the values as they are, to the player that last played this
// plugin; finalizing the plugin ends that link.
package com.player.natives;

import com.player.panoplayer.enitity.PluginFrame;
import com.player.panoplayer.enitity.PluginMetaData;
import com.player.panoplayer.plugin.Plugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = Plugin.class, isInAndroidSdk = false)
public class ShadowPlugin {
    @RealObject
    private Plugin plugin;

    void assignNativeRef() {
        ShadowPanoPlayer.setField(Plugin.class, plugin, "nativeRef", ShadowPanoPlayer.NEXT_REF.getAndIncrement());
    }

    @Implementation
    protected void _finalize(long nativePlugin) {
        ShadowPanoPlayer.PLUGIN_OWNERS.remove(nativePlugin);
    }

    @Implementation
    protected void _notifyMetaDatas(long nativePlugin, PluginMetaData[] metaDatas) {
    }

    @Implementation
    protected void _notifyFramesChanged(long nativePlugin, PluginFrame[] frames) {
    }

    @Implementation
    protected void _notifyStateChanged(long nativePlugin, int stateValue, String msg) {
        ShadowPanoPlayer owner = ShadowPanoPlayer.PLUGIN_OWNERS.get(nativePlugin);
        if (owner != null) {
            owner.onPluginState(stateValue, msg);
        }
    }

    @Implementation
    protected void _notifyProgressChanged(long nativePlugin, long pts, long duration, long buffered) {
        ShadowPanoPlayer owner = ShadowPanoPlayer.PLUGIN_OWNERS.get(nativePlugin);
        if (owner != null) {
            owner.onPluginProgress(pts, duration, buffered);
        }
    }
}
