/*
 * Runs once a second on service.staticHandler to report recording progress, using the static
 * ScreenRecordService.recordingTime counter as a shared tick count. On every tenth tick it reads
 * service.fileUtils.availableMb; below 70 it stops recording and reports LOW_MEMORY two seconds
 * later. It also stops recording when the keyguard is locked.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import com.huawei.hms.videoeditor.screenrecord.enums.HVEErrorCode
import com.huawei.hms.videoeditor.screenrecord.service.ScreenRecordService

internal class RecordProgressTask(private val service: ScreenRecordService) : Runnable {
    companion object {
        /**
         * 内存不足导致录制停止时通知监听者
         */
        private fun reportLowMemory() {
            val recordListener = ScreenRecordManager.instance.listener
            recordListener?.onRecordError(
                HVEErrorCode.LOW_MEMORY,
                "Video record is stopped, because of the memory is insufficient"
            )
        }
    }

    /**
     * 回调录制进度，并检查剩余内存与锁屏状态
     */
    override fun run() {
        val listener = ScreenRecordManager.instance.listener
        listener?.onRecordProgress(ScreenRecordService.recordingTime)
        // 录制过程中监测内存
        ScreenRecordService.recordingTime++
        if (ScreenRecordService.recordingTime % 10 == 0) {
            if (service.fileUtils.availableMb < 70.0f) {
                service.stopRecord()
                service.staticHandler?.postDelayed({ reportLowMemory() }, 2000)
                // Returning here skips the repost, which ends the once-a-second loop.
                return
            }
        }
        // The task reposts itself before the lock check, so the next tick is already queued when
        // stopRecord runs below.
        service.staticHandler?.postDelayed(this, 1000)

        // 锁屏时停止屏幕录制。
        val keyguardManager = service.keyguardManager
        keyguardManager?.takeIf {
            it.isKeyguardLocked
        }?.also {
            service.stopRecord()
        }

    }
}
