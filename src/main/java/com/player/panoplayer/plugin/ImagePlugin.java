package com.player.panoplayer.plugin;

import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PluginMetaData;

/**
 * Plugin for still panoramas (sphere, cube, obj3D). Native code loads the image from the urls of
 * the PanoData it is played with, so there is no decoder and no texture on the Java side.
 */
public class ImagePlugin extends Plugin {
    public static final String IMAGE_PLUGIN_DESCRIPTION = "image_plugin";

    public ImagePlugin() {
        _init();
    }

    private native void _init();

    @Override
    public String getDescription() {
        return IMAGE_PLUGIN_DESCRIPTION;
    }

    @Override
    public PluginMetaData[] getMetaDatas() {
        return null;
    }

    @Override
    public CodecExtInfo[] getCodecExtInfos() {
        return null;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void close() {
    }
}
