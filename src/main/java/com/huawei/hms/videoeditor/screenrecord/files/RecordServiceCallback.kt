/*
 * Forwards the muxer-stopped callback and its output path to the owning service's onMuxerStopped.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import com.huawei.hms.videoeditor.screenrecord.service.ScreenRecordService

internal class RecordServiceCallback(private val service: ScreenRecordService) :
    ScreenRecordService.MediaMuxerProcessListener {
    override fun onMuxerStopped(path: String?) = service.onMuxerStopped(path)
}
