package com.huawei.hms.videoeditor.screenrecord.files

import com.huawei.hms.videoeditor.event.BaseEvent

/**
 * A finished recording: when, its status and its length in seconds.
 */
internal class RecordingStats : BaseEvent() {
    var timestamp = 0L
    var status = 0
    var duration = 0
}

/**
 * The outcome of a start or stop request: 0 when it went ahead, -1 when it was refused.
 */
internal class RecordResult : BaseEvent() {
    var timestamp = 0L
    var resultCode = 0
    var message: String? = null
}

/**
 * The app and device that the kit was started in.
 */
internal class EnvironmentInfo : BaseEvent() {
    var timestamp = 0L
    var status = 0
    var apiName: String? = null
    var appVersion: String? = null
    var deviceModel: String? = null
    var displayId: String? = null
}
