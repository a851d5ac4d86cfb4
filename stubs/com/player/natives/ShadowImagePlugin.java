// Stand-in for ImagePlugin's native _init in libPanoPlayer.so (see ShadowPlugin).
package com.player.natives;

import com.player.panoplayer.plugin.ImagePlugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ImagePlugin.class, isInAndroidSdk = false)
public class ShadowImagePlugin extends ShadowPlugin {
    @Implementation
    protected void _init() {
        assignNativeRef();
    }
}
