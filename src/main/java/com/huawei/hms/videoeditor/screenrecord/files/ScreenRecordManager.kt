/*
 * Acts as a process-wide singleton that drives screen recording by sending local broadcasts to
 * ScreenRecordService and reacting to the broadcasts that come back. init must run first: it
 * stores the application context and listener, sets up the defaults, posts an environment event
 * and starts the service with the receiver registered. Most public methods check isInitialized
 * first, and that check also reports an error to the listener. recordState and lastStartTime are
 * shared by startRecord, stopRecord and the receiver.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.huawei.hms.videoeditor.event.HVEEventApplication
import com.huawei.hms.videoeditor.screenrecord.HVERecordConfiguration
import com.huawei.hms.videoeditor.screenrecord.HVERecordListener
import com.huawei.hms.videoeditor.screenrecord.data.HVENotificationConfig
import com.huawei.hms.videoeditor.screenrecord.data.HVERecordFile
import com.huawei.hms.videoeditor.screenrecord.enums.HVEErrorCode
import com.huawei.hms.videoeditor.screenrecord.enums.HVERecordState
import com.huawei.hms.videoeditor.screenrecord.service.ScreenRecordService
import com.huawei.hms.videoeditor.screenrecord.util.HveLogUtil
import java.io.File
import java.util.regex.Pattern

internal object ScreenRecordManager {
    /**
     * Whether this lateinit property is set is the only marker that init has run; isInitialized
     * and init both test it.
     */
    private lateinit var appContext: Context
    internal var listener: HVERecordListener? = null
    internal lateinit var configuration: HVERecordConfiguration
    private lateinit var notificationData: HVENotificationConfig
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * startRecord proceeds only while this is NONE; the receiver sets START on action 1021 and
     * NONE again on 1007 or 1025.
     */
    private var recordState = HVERecordState.NONE
    /**
     * Holds SystemClock.elapsedRealtime milliseconds, which do not jump when the wall clock
     * changes; stopRecord uses it for its 500 ms guard.
     */
    private var lastStartTime = 0L
    val instance get() = this


    fun init(context: Context, listener: HVERecordListener?) {
        // Only the first call goes on to the one-time setup. Any later call just swaps the context
        // and listener and returns, so configuration and notification data keep their values and
        // the service is not started again.
        if (!::appContext.isInitialized) {
            appContext = context.applicationContext
            this.listener = listener
        } else {
            appContext = context.applicationContext
            this.listener = listener
            return
        }
        // Notification channels exist only from API 26, so older versions skip this step; the
        // channel gets low importance.
        if (Build.VERSION.SDK_INT >= 26) {
            val notificationManager = appContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "notification_id",
                "Screen_Record_Sdk",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }
        configuration = HVERecordConfiguration.Builder().build()
        notificationData = HVENotificationConfig()
        HVEEventApplication.init(appContext)
        // Builds the environment report with status 0. The version name stays unset when the
        // package lookup fails; that error is only logged.
        val result = EnvironmentInfo()
        result.timestamp = System.currentTimeMillis()
        result.status = 0
        result.apiName = "initEnvironment"
        val packageName = appContext.packageName
        try {
            result.appVersion =
                appContext.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            HveLogUtil.error("RecordSdk", e.localizedMessage)
        }
        result.deviceModel = Build.MODEL
        var version: String? = SystemProperties.get("ro.huawei.build.display.id", "")
        // Falls back to the generic display id property when the first one is empty or missing.
        if (TextUtils.isEmpty(version)) {
            version = SystemProperties.get("ro.build.display.id", "")
        }
        result.displayId = version
        postEvent2(result)
        // Runs last, after configuration and notification data exist, so the receiver can never
        // see them uninitialized.
        startRecordService()
    }


    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra yields 0, which matches no branch, so the intent is ignored; actions
            // 1026 and 1027 sent by this manager also fall through here.
            val actionId = intent.getIntExtra("APP_BROADCAST_ACTION_ID", 0)
            when (actionId) {
                1021 -> {
                    // The listener hears START before recordState changes, so a startRecord call
                    // made inside the callback still sees the previous state.
                    listener?.onRecordStateChange(HVERecordState.START)
                    recordState = HVERecordState.START
                }

                1007 -> {
                    listener?.onRecordStateChange(HVERecordState.STOP)
                    val absolutePath = intent.getStringExtra("APP_BROADCAST_DATA")
                    // onRecordComplete is called only when a path came with the intent, but the
                    // state returns to NONE either way, which allows a new start.
                    absolutePath?.let {
                        listener?.onRecordComplete(
                            FileUtils.getInstance(appContext).getRecordFrom(File(it))
                        )
                    }
                    recordState = HVERecordState.NONE
                }

                1023 -> {
                    // Answers action 1023 by broadcasting 1027.
                    dispatchAction(this@ScreenRecordManager, 1027, null)
                }

                1025 -> {
                    // Besides allowing a new start, this removes the receiver, so no further
                    // actions arrive until startRecordService registers it again.
                    recordState = HVERecordState.NONE
                    unregisterInstance(this@ScreenRecordManager)
                }
            }
        }
    }

    /**
     * Sends the given action and data through [manager].
     */
    fun dispatchAction(manager: ScreenRecordManager, actionId: Int, actionData: String?) {
        manager.sendBroadcast(actionId, actionData)
    }

    /**
     * Sends the action 1027 broadcast.
     */
    fun sendStopAction() {
        // startRecord also schedules this call 100 ms after a start passes its checks.
        sendBroadcast(1027, null)
    }

    /**
     * Before init, every read builds a new default object, so changes made to it are not kept.
     */
    val notificationConfig: HVENotificationConfig
        /**
         * Returns the notification configuration, or a default one when the SDK is not initialized
         */
        get() = if (isInitialized) {
            notificationData
        } else HVENotificationConfig()

    /**
     * Returns the listener
     */
    fun getListener(): HVERecordListener? {
        return listener
    }

    val isRecording: Boolean
        /**
         *Returns true if live recording is in progress
         */
        get() {
            if (!isInitialized) return false
            // Both must hold: the service must appear among running services and
            // ScreenRecordService must report recording.
            return (isServiceRunning(ScreenRecordService::class.java)
                    && ScreenRecordService.isRecording)
        }

    /**
     * Has a side effect: each failed check sends SERVICE_ERROR to the listener, if one is set.
     */
    private val isInitialized: Boolean
        private get() {
            // Verify that context is initialized
            if (!::appContext.isInitialized) {
                listener?.onRecordError(
                    HVEErrorCode.SERVICE_ERROR,
                    "call init method to initial context, context is null"
                )
                return false
            }
            return true
        }

    /**
     * Clears the listener and pending callbacks
     */
    fun release() {
        listener = null
        // Drops the sendStopAction still pending from startRecord; the receiver stays registered
        // until unregisterReceiver runs.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Unregisters the action receiver
     */
    fun unregisterReceiver() {
        // Must be called after init, because reading the lateinit appContext before that throws.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(actionReceiver)
    }

    /**
     * Starts a new recording using [ScreenRecordService]
     */
    fun startRecord() {
        val recordResult = RecordResult()
        recordResult.timestamp = System.currentTimeMillis()
        recordResult.resultCode = -1
        // Both a missing init and a state other than NONE refuse the start with the same ON_RECORD
        // message.
        if (!isInitialized || recordState.name != HVERecordState.NONE.name) {
            recordResult.message = "Recording not closed yet"
            listener?.onRecordError(HVEErrorCode.ON_RECORD, "Recording not closed yet")
            postEvent2(recordResult)
            return
        }
        // Set before the checks below, so a start refused as already on or short of space still
        // restarts the 500 ms window that stopRecord checks.
        lastStartTime = SystemClock.elapsedRealtime()
        if (!isServiceRunning(ScreenRecordService::class.java)) {
            // resultCode becomes 0 here when the service had to be started. A successful start
            // also sets it to 0 below.
            recordResult.resultCode = 0
            startRecordService()
        }
        if (ScreenRecordService.isRecording) {
            recordResult.message = "Record is already on"
            listener?.onRecordError(HVEErrorCode.ON_RECORD, "Record is already on")
            postEvent2(recordResult)
            return
        }
        // Needs at least 70 MB free: 69.5 is refused, while 70.0 goes on.
        if (FileUtils.getInstance(appContext).availableMb < 70f) {
            recordResult.message = "Video record is stopped, because of the memory is insufficient"
            listener?.onRecordError(
                HVEErrorCode.LOW_MEMORY,
                "Video record is stopped, because of the memory is insufficient"
            )
            postEvent2(recordResult)
            return
        }
        // Posted on the main looper; release removes it if it has not run yet.
        mainHandler.postDelayed({ sendStopAction() }, 100)
        // Code 0 reaches the event only on this path or, through the earlier assignment, when the
        // service had to be started.
        recordResult.resultCode = 0
        postEvent2(recordResult)
    }


    /**
     * Registers the action receiver and starts [ScreenRecordService]
     */
    fun startRecordService() {
        val filter = IntentFilter("APP_BROADCAST")
        // Unregistering first means repeated calls, from init and from startRecord, leave one
        // registration, so each broadcast reaches onReceive once.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(actionReceiver)
        LocalBroadcastManager.getInstance(appContext).registerReceiver(actionReceiver, filter)
        val recordIntent = Intent(appContext, ScreenRecordService::class.java)
        // The explicit component and package keep the start inside this app.
        recordIntent.setPackage(appContext.packageName)
        appContext.startService(recordIntent)
    }


    /**
     * Stops current recording
     */
    fun stopRecord() {
        var recordResult = RecordResult()
        recordResult.timestamp = System.currentTimeMillis()
        if (!isInitialized) {
            recordResult.resultCode = -1
            recordResult.message = "Sdk not initialized"
            postEvent2(recordResult)
            return
        }
        // Example: a start at 10000 ms and a stop at 10400 ms gives 400 < 500, so the stop is
        // refused. This branch and the one above only post the event and never call the listener.
        if (SystemClock.elapsedRealtime() - lastStartTime < 500) {
            recordResult.resultCode = -1
            recordResult.message = "Below 500ms stop could be failed to stop the muxer"
            postEvent2(recordResult)
            return
        }
        if (!isServiceRunning(ScreenRecordService::class.java)) {
            recordResult.resultCode = -1
            recordResult.message = "Service is not running"
            listener?.onRecordError(HVEErrorCode.SERVICE_ERROR, "Service is not running")
            postEvent2(recordResult)
            return
        }
        // STOP is reported as soon as 1026 is sent, but recordState stays unchanged until the
        // receiver gets 1007 or 1025.
        sendBroadcast(1026, null)
        listener?.onRecordStateChange(HVERecordState.STOP)
    }

    fun unregisterInstance(manager: ScreenRecordManager) {
        // Removes actionReceiver from the local broadcast manager of the given instance.
        manager.unregisterReceiver()
    }

    /**
     * Configure the recording module
     */
    fun setConfiguration(hveRecordConfiguration: HVERecordConfiguration) {
        // Before init the new configuration is dropped, and the only sign is the listener error
        // from isInitialized.
        if (isInitialized) this.configuration = hveRecordConfiguration
    }

    fun setNotificationConfig(Config: HVENotificationConfig?) {
        // Passing null resets to a default notification config.
        if (isInitialized) notificationData = Config ?: HVENotificationConfig()
    }

    fun getConfiguration(): HVERecordConfiguration {
        // Before init this returns a new default on each call, so the stored configuration is
        // never read.
        return if (isInitialized) configuration else HVERecordConfiguration.Builder().build()
    }


    /**
     * Return completed record video list
     *
     * @param storageFile if set reading records from defined location, otherwise reading records by configuration
     * @return [List]
     */
    fun getRecordFiles(storageFile: File?): List<HVERecordFile> {
        if (!isInitialized) return ArrayList()
        var recordsDirectory = storageFile

        // Create the given directory, or fall back to the configured storage location
        if (recordsDirectory == null) {
            // A given directory is created if absent; the mkdirs result is ignored, so an existing
            // directory works as well.
            recordsDirectory = getConfiguration().getStorageFile(appContext)
        } else recordsDirectory.mkdirs()
        return FileUtils.getInstance(appContext).getRecords(recordsDirectory)
    }

    /**
     * Delete current record file
     *
     * @param file [HVERecordFile]
     * @return deletion result
     */
    fun deleteRecord(file: HVERecordFile): Boolean {
        if (!isInitialized) {
            HveLogUtil.error("RecordSdk", "deleteRecord: sdk not initialized")
            return false
        }
        FileUtils.getInstance(appContext)
        var deleted = false
        // The result stays false when the file is missing, and delete reports false when it fails;
        // both outcomes are logged at error level.
        if (File(file.getUri()?.path).exists()) {
            deleted = File(file.getUri()?.path).delete()
            HveLogUtil.error("FileUtils", "deleteRecord:  file deleted")
        } else {
            HveLogUtil.error("FileUtils", "deleteRecord:  file does not exist")
        }
        return deleted
    }

    /**
     * @param hveRecordFile record to rename
     * @param newName new name
     */
    fun renameRecord(hveRecordFile: HVERecordFile, newName: String): HVERecordFile {
        if (!isInitialized) {
            HveLogUtil.error("RecordSdk", "renameRecord: sdk not initialized")
            return hveRecordFile
        }
        // Checks run in order, blank name, reserved characters, same name, then length; the first
        // failure returns the same object, unchanged.
        if (newName.trim().isEmpty()) {
            HveLogUtil.error("RecordSdk", "renameRecord: name cant be empty")
            return hveRecordFile
        }

        // Checking file for reserved characters
        val pattern = Pattern.compile("[/.*<>:|'?\\[\\]~]")
        // Rejects a name holding any of / . * < > : | ' ? [ ] ~. For example, clip.mp4 fails
        // because of the dot, while my clip passes.
        if (pattern.matcher(newName).find()) {
            HveLogUtil.error(
                "RecordSdk",
                "renameRecord: name contains special characters $newName"
            )
            return hveRecordFile
        }
        // The comparison is exact and case-sensitive, so Clip and clip count as different names.
        if (hveRecordFile.getName() == newName) {
            HveLogUtil.error(
                "RecordSdk",
                "renameRecord: new name is same with old name " + newName + " , "
                        + hveRecordFile.getName()
            )
            return hveRecordFile
        }
        // Counts the untrimmed name, so surrounding spaces count: 50 characters pass, 51 fail.
        if (newName.length > 50) {
            HveLogUtil.error("RecordSdk", "renameRecord: name cant be longer than 50 characters")
            return hveRecordFile
        }
        return FileUtils.getInstance(appContext).renameRecord(hveRecordFile, newName)
    }

    /**
     * Sends intent with broadcast and data to the receiver
     */
    fun sendBroadcast(actionId: Int, Data: String?) {
        val intent = Intent()
        intent.action = "APP_BROADCAST"
        intent.putExtra("APP_BROADCAST_ACTION_ID", actionId)
        // The data extra may be null; the receiver reads it only for action 1007.
        intent.putExtra("APP_BROADCAST_DATA", Data)
        intent.setClassName(appContext.packageName, appContext.javaClass.name)
        intent.action = "APP_BROADCAST"
        // Local broadcasts stay inside this process, and actionReceiver matches the same action,
        // so it gets these intents as well.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    /**
     * Returns true if service running
     */
     fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans every running service the system returns, with no count cap, and matches the fully
        // qualified class name.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
}
