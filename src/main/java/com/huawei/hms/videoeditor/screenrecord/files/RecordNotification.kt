/*
 * Builds and removes the foreground notification of a screen-recording service from the
 * notification config held by ScreenRecordManager. showNotification fills a RemoteViews layout
 * with the duration text and wires each configured button id to a broadcast to
 * NotificationReceiver that carries that id. It also attaches an optional activity PendingIntent
 * made from the config's calling intent, builds on one reused builder and calls startForeground
 * with id 110. cancelNotification undoes this with stopForeground and a cancel of that same id, so
 * the two methods must keep the id in step.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.huawei.hms.videoeditor.screenrecord.broadcast.NotificationReceiver
import com.huawei.hms.videoeditor.screenrecord.data.HVENotificationConfig

internal class RecordNotification(val context: Context) {
    /**
     * One builder serves every showNotification call, so settings made on it carry over between
     * calls; its channel string must match the one passed to setChannelId below.
     */
    private val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, "notification_id")
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // PendingIntent.FLAG_MUTABLE
    private val FLAG_MUTABLE = 33554432
    // Build.VERSION_CODES.S
    private val ANDROID_S = 31
    private lateinit var notification: Notification

    /**
     * The shared instance comes from SingletonHolder, built with the constructor reference and a
     * Context.
     */
    companion object : SingletonHolder<RecordNotification, Context>(::RecordNotification)

    fun cancelNotification(screenRecordService: Service) {
        screenRecordService.stopForeground(true)
        notificationManager.cancel(110)
    }

    /**
     * The lint suppression covers the raw int flag passed to PendingIntent. Each call makes a new
     * RemoteViews, so the text and click wiring reflect the config at the time of the call.
     */
    @SuppressLint("WrongConstant")
    fun showNotification(duration: String?, screenRecordService: Service) {
        val notificationConfig = ScreenRecordManager.instance.notificationConfig
        val notificationIntent: Intent? = notificationConfig.callingIntent
        // When the config has no calling intent this stays null and the notification gets no tap
        // action. From API 31 a mutability flag must be given explicitly; below that FLAG_ONE_SHOT
        // is used, so the intent can fire only once.
        val pendingIntent: PendingIntent? = notificationIntent?.let { intent ->
            if (Build.VERSION.SDK_INT >= ANDROID_S) {
                PendingIntent.getActivity(context, 0, intent, FLAG_MUTABLE)
            } else {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
            }
        }
        val layoutId = notificationConfig.layoutId
        val remoteViews = RemoteViews(context.packageName, layoutId)

        // Below Android Q, and only for the default layout, the duration text gets a fixed color
        // set in code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !notificationConfig.isCustomLayoutSet) {
            remoteViews.setTextColor(
                notificationConfig.durationViewId,
                Color.parseColor("#333333")
            )
        }
        remoteViews.setTextViewText(notificationConfig.durationViewId, duration)

        val actionsMap: Map<Int, HVENotificationConfig.NotificationClickListener> = notificationConfig.actionList

        // The button id is also the request code, so each button gets its own PendingIntent; the
        // intents differ only in extras, and extras alone do not keep PendingIntents apart.
        for (buttonId in actionsMap.entries) {
            val intent = Intent(context, NotificationReceiver::class.java)
            intent.putExtra("ButtonId", buttonId.key)
            intent.action = "ACTION_NOTIFICATION_BUTTONS"
            remoteViews.setOnClickPendingIntent(
                buttonId.key,
                if (Build.VERSION.SDK_INT >= ANDROID_S) {
                    PendingIntent.getBroadcast(
                        context,
                        buttonId.key,
                        intent,
                        FLAG_MUTABLE
                    )
                } else {
                    PendingIntent.getBroadcast(
                        context,
                        buttonId.key,
                        intent,
                        PendingIntent.FLAG_ONE_SHOT
                    )
                }
            )
        }
        // setWhen takes the current time on every call, so each refresh stamps the notification
        // anew.
        builder.setSmallIcon(notificationConfig.smallIcon)
            .setVisibility(Notification.VISIBILITY_SECRET)
            .setContentIntent(pendingIntent)
            .setWhen(System.currentTimeMillis())
            .setPriority(Notification.PRIORITY_MAX)
            .setAutoCancel(true)
            .setContent(remoteViews)

        // Notification channels exist only from Android O, so the channel id is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("notification_id")
        }

        notification = builder.build()
        screenRecordService.startForeground(110, notification)
    }
}
