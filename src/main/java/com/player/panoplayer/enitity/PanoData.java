package com.player.panoplayer.enitity;

/**
 * One panorama to play: its preview, image source and view settings.
 */
public class PanoData {
    public PanoNodePreview nodePreview;
    public PanoNodeImage nodeImage;
    public PanoNodeView nodeView;

    /**
     * nodeImage is copied (its own urls array); nodePreview and nodeView are shared. Returns null
     * when the image cannot be copied.
     */
    @Override
    public Object clone() {
        PanoData o = new PanoData();
        o.nodePreview = nodePreview;
        o.nodeView = nodeView;
        try {
            o.nodeImage = nodeImage == null ? null : (PanoNodeImage) nodeImage.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return o;
    }
}
