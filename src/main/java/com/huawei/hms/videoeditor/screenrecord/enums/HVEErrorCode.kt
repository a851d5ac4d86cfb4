/*
 * Kinds of failure passed to HVERecordListener.onRecordError.
 */
package com.huawei.hms.videoeditor.screenrecord.enums

enum class HVEErrorCode {
    SERVICE_ERROR, ON_RECORD, LOW_MEMORY
}
