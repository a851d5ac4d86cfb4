package com.player.panoplayer.enitity;

/**
 * The ordinal goes to native code (PanoPlayerOption.getOptionType).
 */
public enum PanoPlayerOptionType {
    OPT_CATEGORY_FORMAT,
    OPT_CATEGORY_CODEC,
    OPT_CATEGORY_SWS,
    OPT_CATEGORY_PLAYER
}
