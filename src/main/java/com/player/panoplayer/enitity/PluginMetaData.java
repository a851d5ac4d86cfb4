/*
 * Holds the properties of one media stream: video size, rates, colour format, line sizes, audio
 * rates, duration and calibration. Its getters turn the two enums into their ordinal positions.
 */
package com.player.panoplayer.enitity;

public class PluginMetaData {
    public PluginMediaType mediaType;
    public int width;
    public int height;
    public int videoBitRate;
    public float videoFrameRate;
    public PluginColorFormat pluginFormat;
    public int lineSize[];
    public int audioSampleRate;
    public int audioBitRate;
    public long duration;
    public String calibration;
    public int getColorFormatValue() {
        return this.pluginFormat.ordinal();
    }
    public int getMediaTypeValue() {
        return this.mediaType.ordinal();
    }
}
