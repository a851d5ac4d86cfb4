/*
 * Describes one media source, given by URLs or file descriptors, together with its device,
 * resource type and calibration text. clone makes a copy with its own urls array, and the two
 * getters turn the enums into ints.
 */
package com.player.panoplayer.enitity;

import java.io.FileDescriptor;

public class PanoNodeImage implements Cloneable {
    public String[] urls;
    public FileDescriptor[] fileDescriptors;
    public PanoDeviceId panoDeviceId;
    public PanoResourceType panoResourceType;
    public String calibration;
    public boolean isreplay_f4;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PanoNodeImage o = (PanoNodeImage) super.clone();
        o.panoResourceType = this.panoResourceType;
        o.panoDeviceId = this.panoDeviceId;
        o.calibration = this.calibration;
        // urls must be non-null here because its length is read unconditionally. The array is
        // rebuilt entry by entry, so replacing an entry in the clone's array leaves the source
        // unchanged, while the strings themselves are shared.
        int urlsize = this.urls.length;
        o.urls = new String[urlsize];
        for (int i = 0;i<urlsize;i++) {
            o.urls[i] = this.urls[i];
        }
        if (this.fileDescriptors != null && this.fileDescriptors.length > 0) {
            for (int i = 0; i < this.fileDescriptors.length; i++) {
                o.fileDescriptors[i] = this.fileDescriptors[i];
            }
        }
        return o;
    }
    /**
     * Returns the device's own numeric code, for example 4001 for DETU_F4.
     * getPanoResourceTypeValue instead returns the enum's ordinal position.
     */
    public int getPanoDeviceIdValue() {
        return panoDeviceId.deviceId;
    }
    public int getPanoResourceTypeValue() {
        return panoResourceType.ordinal();
    }
}
