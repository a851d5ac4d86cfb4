package com.player.panoplayer.enitity;

import com.player.panoplayer.view.LayoutParams;

/**
 * A small decoration native code draws over the panorama, found again by uniqueId for moves and
 * deletes.
 */
public class LiteDecor {
    public String uniqueId;
    public LayoutParams layoutParams;
}
