package com.huawei.hms.videoeditor.screenrecord.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Asks the user for the screen capture, which only an activity can ask for, and hands the grant to
 * the recording service as the broadcast of the given action id (null when it was refused).
 */
class PermissionsActivity : Activity() {
    companion object {
        private const val EXTRA_ACTION_ID = "actionId"
        private const val EXTRA_TYPE = "type"

        fun start(context: Context, actionId: Int, type: String) {
            val intent = Intent(context, PermissionsActivity::class.java)
                .putExtra(EXTRA_ACTION_ID, actionId)
                .putExtra(EXTRA_TYPE, type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(manager.createScreenCaptureIntent(), intent.getIntExtra(EXTRA_ACTION_ID, 0))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val grant = Intent("APP_BROADCAST")
            .putExtra("APP_BROADCAST_ACTION_ID", requestCode)
            .putExtra("APP_BROADCAST_DATA", if (resultCode == RESULT_OK) data else null)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(grant)
        finish()
    }
}
