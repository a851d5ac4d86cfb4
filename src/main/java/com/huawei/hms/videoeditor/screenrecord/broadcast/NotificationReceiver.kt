package com.huawei.hms.videoeditor.screenrecord.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.huawei.hms.videoeditor.screenrecord.files.ScreenRecordManager

/**
 * Takes a tap on a button of the recording's notification to the listener that the notification
 * configuration holds for that button's view id.
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val buttonId = intent.getIntExtra("ButtonId", 0)
        ScreenRecordManager.notificationConfig.actionList[buttonId]?.onClick()
    }
}
