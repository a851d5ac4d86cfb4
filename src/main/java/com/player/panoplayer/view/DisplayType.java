package com.player.panoplayer.view;

/**
 * The ordinal goes to native code (LayoutParams.getDisplayTypeOrdinal).
 */
public enum DisplayType {
    UNKNOW
}
