// Stand-in for VideoPlugin's native _init in libPanoPlayer.so (see ShadowPlugin).
package com.player.natives;

import com.player.panoplayer.plugin.VideoPlugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VideoPlugin.class, isInAndroidSdk = false)
public class ShadowVideoPlugin extends ShadowPlugin {
    @Implementation
    protected void _init() {
        assignNativeRef();
    }
}
