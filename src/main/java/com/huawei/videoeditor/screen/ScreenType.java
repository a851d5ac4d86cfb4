package com.huawei.videoeditor.screen;

/**
 * Screen classification.
 *
 */
public enum ScreenType {
    // Mobile phone
    PHONE,

    // Flat panel, universal panel
    LAND_PAD,

    // Tah full screen
    TAH_FULL;
}
