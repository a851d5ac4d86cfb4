package com.player.panoplayer.enitity;

/**
 * A decoded frame announcement; the frame itself stays in the decoder's texture.
 */
public class PluginFrame {
}
