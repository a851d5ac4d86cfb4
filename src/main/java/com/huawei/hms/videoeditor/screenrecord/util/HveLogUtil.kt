/*
 * Logs at error level; a null message logs as "null".
 */
package com.huawei.hms.videoeditor.screenrecord.util

import android.util.Log

object HveLogUtil {
    fun error(tag: String, message: String?) {
        Log.e(tag, message.toString())
    }
}
