package com.huawei.hms.videoeditor.screenrecord

import com.huawei.hms.videoeditor.screenrecord.data.HVERecordFile
import com.huawei.hms.videoeditor.screenrecord.enums.HVEErrorCode
import com.huawei.hms.videoeditor.screenrecord.enums.HVERecordState

/**
 * What the kit tells its host about recordings. Every call comes on the main thread.
 */
interface HVERecordListener {
    fun onRecordError(errorCode: HVEErrorCode, message: String)

    fun onRecordStateChange(state: HVERecordState)

    fun onRecordComplete(file: HVERecordFile)

    /**
     * Seconds recorded so far, once a second.
     */
    fun onRecordProgress(seconds: Int)
}
