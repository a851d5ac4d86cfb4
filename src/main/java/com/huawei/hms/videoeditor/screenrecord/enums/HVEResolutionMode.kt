package com.huawei.hms.videoeditor.screenrecord.enums

/**
 * The recording's short side in pixels.
 */
enum class HVEResolutionMode(val value: Int) {
    RES_480P(480), RES_720P(720), RES_1080P(1080)
}
