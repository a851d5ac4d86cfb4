package com.huawei.hms.videoeditor.screenrecord.files

import android.util.Range

/**
 * The widths and heights that an encoder supports.
 */
internal class CodecRanges {
    var widths: Range<Int>? = null
    var heights: Range<Int>? = null
}
