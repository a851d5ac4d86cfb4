/*
 * Holds one immutable set of recording parameters (frame rate, bit rate, screen size and dpi) and
 * gives it value semantics. Two instances with equal fields compare equal, hash alike and print
 * the same text.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import android.graphics.Point

class RecordProperties internal constructor(
    val frameRate: Int, val bitRate: Int, val screenSize: Point,
    val dpi: Int
) {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is RecordProperties) return false
        val that = o
        if (frameRate != that.frameRate) return false
        if (bitRate != that.bitRate) return false
        return if (screenSize != that.screenSize) false else dpi == that.dpi
    }

    /**
     * Combines the same four fields that equals compares, with the usual multiplier of 31, so
     * equal instances always get equal hash codes as hash-based collections require.
     */
    override fun hashCode(): Int {
        var result = frameRate.hashCode()
        result = 31 * result + bitRate.hashCode()
        result = 31 * result + screenSize.hashCode()
        result = 31 * result + dpi.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecordProperties(" +
                "frameRate=" + frameRate +
                ", bitRate=" + bitRate +
                ", screenSize=" + screenSize +
                ", dpi=" + dpi +
                ')'
    }
}
