package com.huawei.hms.videoeditor.screenrecord.files

import android.util.Size
import kotlin.math.roundToInt

/**
 * The recorder's fixed choices: frame rates (30 fps is used), the MediaRecorder's bit rate in
 * Mbit/s, and the short sides that a resolution may have, ascending.
 */
internal class RecordConfig {
    val bitRate = 8
    val resolutions = intArrayOf(480, 720, 1080)

    fun frameRates(): List<Int> = listOf(24, 30, 60)

    fun frameRateIndex(): Int = 1

    /**
     * The landscape size with this short side and the screen's aspect ratio (long over short),
     * the long side rounded to an even number.
     */
    fun calculateSize(shortSide: Int, aspectRatio: Float): Size =
        Size((shortSide * aspectRatio / 2).roundToInt() * 2, shortSide)
}
