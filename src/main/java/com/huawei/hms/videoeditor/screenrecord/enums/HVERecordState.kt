/*
 * States reported through HVERecordListener.onRecordStateChange.
 */
package com.huawei.hms.videoeditor.screenrecord.enums

enum class HVERecordState {
    NONE, START, STOP
}
