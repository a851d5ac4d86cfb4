package com.huawei.hms.videoeditor.screenrecord.enums

/**
 * ADAPTIVE follows the system's orientation when a recording starts.
 */
enum class HVEOrientationMode {
    ADAPTIVE, PORTRAIT, LANDSCAPE
}
