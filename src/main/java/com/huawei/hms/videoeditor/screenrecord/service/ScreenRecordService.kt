/*
 * Records the screen into a file through MediaProjection, as a started service driven by local
 * "APP_BROADCAST" intents whose integer "APP_BROADCAST_ACTION_ID" picks the action. onStartCommand
 * registers the receiver, which routes start, grant, stop and notification requests to startRecord
 * and stopRecord. startRecord needs both permissions and a stored grant Intent; on Android Q and
 * later it feeds a MediaMuxerWrapper through a ScreenEncoder and a MediaAudioEncoder, and below Q
 * a MediaRecorder fills a VirtualDisplay surface. The companion fields hold recording state for
 * the whole process. A recording ends in VirtualDisplayCallback.onStopped (MediaRecorder) or
 * onMuxerStopped (muxer), which clear the grant and broadcast 1007 with the file path.
 */
package com.huawei.hms.videoeditor.screenrecord.service

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.huawei.hms.videoeditor.screenrecord.enums.HVEOrientationMode
import com.huawei.hms.videoeditor.screenrecord.files.MediaAudioEncoder
import com.huawei.hms.videoeditor.screenrecord.files.MediaMuxerWrapper
import com.huawei.hms.videoeditor.screenrecord.files.RecordConfig
import com.huawei.hms.videoeditor.screenrecord.files.RecordNotification
import com.huawei.hms.videoeditor.screenrecord.files.RecordProgressTask
import com.huawei.hms.videoeditor.screenrecord.files.RecordProperties
import com.huawei.hms.videoeditor.screenrecord.files.RecordServiceCallback
import com.huawei.hms.videoeditor.screenrecord.files.RecordingStats
import com.huawei.hms.videoeditor.screenrecord.files.ScreenEncoder
import com.huawei.hms.videoeditor.screenrecord.files.ScreenRecordManager
import com.huawei.hms.videoeditor.screenrecord.files.ScreenUtils
import com.huawei.hms.videoeditor.screenrecord.files.FileUtils
import com.huawei.hms.videoeditor.screenrecord.files.computeVideoSize
import com.huawei.hms.videoeditor.screenrecord.files.hasPermission
import com.huawei.hms.videoeditor.screenrecord.files.postEvent2
import com.huawei.hms.videoeditor.screenrecord.ui.PermissionsActivity
import com.huawei.hms.videoeditor.screenrecord.util.HveLogUtil
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date

class ScreenRecordService : Service() {

    // Constants
    private val tag = "ScreenRecordService"

    /**
     * Companion members live once per process, so they outlast any single service instance and are
     * shared by everything that reads them; mediaAudioEncoder is only assigned on the Q path, and
     * reading it before that throws.
     */
    companion object {
        /**
         * Recording status
         */
        var isRecording: Boolean = false

        /**
         * Recording duration
         */
        var recordingTime = 0

        /**
         * Microphone Recorder
         */
        lateinit var mediaAudioEncoder: MediaAudioEncoder
    }

    /**
     * Passed to every MediaMuxerWrapper built on the Q path.
     */
    private val listener = RecordServiceCallback(this)
    private var projection: MediaProjection? = null

    internal var keyguardManager: KeyguardManager? = null

    //整个屏幕投影
    private var virtualDisplay: VirtualDisplay? = null

    /**
     * Handed to the VirtualDisplay or ScreenEncoder; it holds only a weak reference back to this
     * service.
     */
    private var virtualCallback: VirtualDisplayCallback? = null

    //录音分辨率
    private var resolutionWidth = 0
    /**
     * Written by the point getter on its scaled paths, and swapped in place when portrait is
     * chosen.
     */
    private var resolutionHeight = 0

    // Save the recording file address
    private var currentUri: String? = null

    /**
     * Checked first in startRecord; while true, no recording can start.
     */
    private var isDestroy = false

    // Media recording class
    private var recorder: MediaRecorder? = null

    // The callback information required to initialize media recording
    private var projectionData: Intent? = null

    // The service that captures the screen needs to be created by MediaProjectionManager
    private var projectionManager: MediaProjectionManager? = null

    /**
     * Runs on the main looper, so RecordProgressTask runs on the main thread; onDestroy nulls it,
     * after which the ?. posts and removals do nothing.
     */
    internal var staticHandler: StaticHandler? = StaticHandler()

    //显示指标
    private val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

    private lateinit var config: RecordConfig

    private lateinit var timerRunnable: Runnable

    /**
     * Set only on the Q path; stopRecord stops and detaches its encoders.
     */
    private var mediaMuxer: MediaMuxerWrapper? = null

    internal lateinit var fileUtils: FileUtils

    /**
     * Lateinit fields are set here; onCreate runs before onStartCommand registers the receiver, so
     * every broadcast branch finds them ready.
     */
    override fun onCreate() {
        fileUtils = FileUtils.getInstance(applicationContext)
        config = RecordConfig()
        keyguardManager = applicationContext.getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        projectionManager =
            applicationContext.getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        super.onCreate()
    }

    /**
     * The destroy broadcast goes out first, while the recording state is still intact; the
     * handler's callbacks are removed before it is nulled, so no progress task runs after destroy.
     */
    override fun onDestroy() {
        // Notify that the service is being destroyed
        sendBroadcastAction(1025)
        if (isRecording) {
            stopRecord()
        }
        projection?.stop()
        projection = null
        staticHandler?.removeCallbacksAndMessages(null)
        staticHandler = null
        projectionManager = null
        virtualCallback = null
        projectionData = null
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Add monitoring
        val filter = IntentFilter("APP_BROADCAST")
        // Unregistering first means repeated start commands leave exactly one registration instead
        // of stacking duplicates.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(broadcastReceiver,filter)

        return super.onStartCommand(intent, flags, startId)
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Dispatch on the action id carried by the local broadcast
            when (intent.getIntExtra("APP_BROADCAST_ACTION_ID", 0)) {
                // 1001 and 1009 take the same path: start only when the boolean extra is true and
                // nothing is recording.
                1001 -> {
                    handleStartRequest(intent)
                }

                1002 -> {
                    checkPermissionAndStartRecording(intent)
                }

                1022 -> {
                    startNotificationServiceIfIdle()
                }

                1027 -> {
                    startRecordingIfIdle()
                }

                1010 -> {
                    stopAndSendBroadcast()
                }

                1026 -> {
                    stopRecordIfRecording()
                }
                1024 -> {
                    this@ScreenRecordService.stopSelf()
                }

                1009 -> {
                    handleStartRequest(intent)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Guards against a second start while isRecording is set, which would rebuild the pipeline
     * over the running one.
     */
    private fun startRecordingIfIdle() {
        if (!isRecording) {
            startRecord()
        }
    }

    /**
     * setAction runs last and replaces ACTION_CLOSE_SYSTEM_DIALOGS, so the intent carries
     * "APP_BROADCAST"; it goes through the system, not LocalBroadcastManager, so this service's
     * own receiver does not get it.
     */
    private fun stopAndSendBroadcast() {
        val intent = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            .setClassName(applicationContext.packageName, applicationContext.javaClass.name)
            .setAction("APP_BROADCAST")
        sendBroadcast(intent)
        stopRecord()
    }

    private fun startNotificationServiceIfIdle() {
        if (!isRecording) {
            startNotificationService()
        }
    }
    //开始服务
    private fun startNotificationService() {
        RecordNotification.getValue(applicationContext).cancelNotification(this)
    }

    /**
     * Safe to call more than once: encoders are nulled after stopping, so a second call stops
     * nothing, but it still posts another RecordingStats with status 0 and the current
     * recordingTime. On the Q path virtualDisplay is never assigned here, so its release does
     * nothing.
     */
    fun stopRecord() {
        virtualDisplay?.release()
        virtualCallback = null
        isRecording = false
        // timerRunnable is lateinit, so it is removed only once startRecord has assigned it.
        if (this::timerRunnable.isInitialized) {
            staticHandler?.removeCallbacks(timerRunnable)
        }
        val stats = RecordingStats()
        stats.timestamp = System.currentTimeMillis()
        stats.status = 0
        stats.duration = recordingTime
        postEvent2(stats)
        mediaMuxer?.let {
            it.videoEncoder?.stopRecording()
            it.videoEncoder = null
            it.audioEncoder?.stopRecording()
            it.audioEncoder = null
        }

    }

    private fun stopRecordIfRecording() {
        if (isRecording) {
            stopRecord()
        }
    }

    /**
     * ADAPTIVE follows the current system orientation, PORTRAIT is always portrait, and every
     * other mode counts as landscape.
     */
    private fun isPortrait(): Boolean {
        return when (ScreenRecordManager.configuration.orientationMode) {
            HVEOrientationMode.ADAPTIVE -> {
                Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            }
            HVEOrientationMode.PORTRAIT -> {
                true
            }
            else ->
                false
        }
    }

    /**
     * Order matters: destroyed, storage permission, audio permission, then grant; any failed check
     * returns before isRecording or the notification change.
     */
    private fun startRecord() {
        if (isDestroy) {
            return
        }
        if (!hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            HveLogUtil.error(tag, " Permission: WRITE_EXTERNAL_STORAGE Error")
            return
        }
        if (!hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            HveLogUtil.error(tag, " Permission: RECORD_AUDIO Error")
            return
        }
        // 1002 is the same id whose broadcast branch stores a grant and calls back into
        // startRecord.
        if (projectionData == null) {
            // The screen capture grant is still missing, ask for it first
            PermissionsActivity.start(applicationContext, 1002, "Pro")
            return
        }
        RecordNotification.getValue(applicationContext).showNotification("00:00", this)
        val screenRecordManager = ScreenRecordManager
        isRecording = true
        // The stored grant Intent is replayed with RESULT_OK; !! throws if the manager is gone or
        // no projection is returned.
        projection = projectionManager?.getMediaProjection(Activity.RESULT_OK, projectionData!!)!!
        val fileName = fileUtils.generateNewFileName(Date())
        // Despite its name, currentUri holds a plain file path: the storage directory plus the
        // generated file name.
        currentUri = screenRecordManager.configuration.getStorageFile(applicationContext).absolutePath + "/" + fileName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val path: String = File(currentUri).absolutePath
            mediaMuxer = MediaMuxerWrapper(path, listener)
            // The frame rate is the entry of frameRates() at frameRateIndex(); the same lookup
            // feeds the MediaRecorder path.
            val frameRate: Int = config.frameRates().get(config.frameRateIndex())
            val resolution: Point? = this.point
            // Integer arithmetic, multiplying before dividing: 30 fps at 1080 by 1920 gives 30 ×
            // 1080 × 1920 / 4 = 15,552,000 bits per second.
            val bitrate = (frameRate * resolution!!.x * resolution.y/4)
            val density: Int = displayMetrics.densityDpi
            val properties = RecordProperties(frameRate, bitrate, resolution, density)
            virtualCallback = VirtualDisplayCallback(this)
            // The ScreenEncoder instance is not kept here; the prepare and start calls below go
            // through mediaMuxer.videoEncoder and audioEncoder. Both encoders are prepared before
            // either starts.
            ScreenEncoder(mediaMuxer!!,properties,projection,virtualCallback)
            mediaAudioEncoder =  MediaAudioEncoder(mediaMuxer!!,
                projection
            )
            // The microphone setting is copied once, when recording starts.
            mediaAudioEncoder.micEnabled.set(screenRecordManager.configuration.micIsOpen)
            mediaMuxer!!.videoEncoder?.prepare()
            mediaMuxer!!.audioEncoder?.prepare()
            mediaMuxer!!.videoEncoder?.startRecording()
            mediaMuxer!!.audioEncoder?.startRecording()
        } else {
            recorder = null
            // Sources are set before the output format, and encoders after it.
            recorder = MediaRecorder()
            recorder?.setOutputFile(currentUri)
            if (screenRecordManager.configuration.micIsOpen && hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                // Set the video source to MediaRecorder.VideoSource.SURFACE
                recorder?.setVideoSource(MediaRecorder.VideoSource.SURFACE)

                recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)

                recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                recorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            } else {
                recorder?.setVideoSource(MediaRecorder.VideoSource.SURFACE)
                recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                recorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            }
            // The point getter calls recorder.setVideoSize, so it is read here, after the encoders
            // are chosen and before prepare.
            val captureSize: Point? = this.point
            val width: Int? = captureSize?.x
            val height: Int? = captureSize?.y
            // The configured value is scaled by 1024 × 1024: a value of 8 gives 8,388,608 bits per
            // second.
            val bitRate = config.bitRate * 1024 * 1024
            recorder?.setVideoEncodingBitRate(bitRate.toInt())
            recorder?.setVideoFrameRate(config.frameRates().get(config.frameRateIndex()))
            recorder?.prepare()
            virtualCallback = VirtualDisplayCallback(this)
            // recorder.surface is read only after prepare, as MediaRecorder's surface video source
            // requires; the callback runs on the main looper.
            virtualDisplay =  projection?.createVirtualDisplay(
                "screen_recording",
                width!!,
                height!!,
                displayMetrics.densityDpi,
                1 shl 4,
                recorder?.surface,
                virtualCallback,
                Handler(Looper.getMainLooper())
            )

            recorder?.start()
            isRecording = true
        }
        // Notify that recording has started
        sendBroadcastAction(1021)
        // Update recording duration
        recordingTime = 0
        timerRunnable = RecordProgressTask(this)
        staticHandler?.postDelayed(timerRunnable, 0)

    }

    /**
     * get  VideoSize
     *
     * @return the new video size
     */
    private val point: Point?
        get() {
            var point: Point
            // The width is the system display's width in pixels; the starting height is the
            // configured resolution mode's value.
            var currentWidth = Resources.getSystem().displayMetrics.widthPixels
            var currentHeight = ScreenRecordManager.configuration.resolutionMode.value
            // If the screen is narrower than the first configured resolution, the full screen size
            // is used. This path leaves resolutionWidth and resolutionHeight untouched.
            if(currentWidth<config.resolutions[0]){
                point=computeVideoSize(currentWidth,Resources.getSystem().displayMetrics.heightPixels)
                recorder?.setVideoSize(point.x,point.y)
                return point
            }
            // For resolutions [720, 1080, 1440], a 1080-pixel-wide screen and a 1440 setting, the
            // scan from the end stops at 1080; if no entry fits, the configured value stays.
            if (currentHeight>currentWidth){
                // Fall back to the largest supported resolution that fits the screen width
                var i=config.resolutions.size-1
                while (i>=0){
                    if (config.resolutions[i]<=currentWidth){
                        currentHeight=config.resolutions[i]
                        break
                    }
                    i--
                }
            }
            val orientation =config.calculateSize(currentHeight,ScreenUtils.getScreenAspectRatio(this))
            resolutionWidth=orientation.width
            resolutionHeight=orientation.height
            if (isPortrait()){
                // Swap width and height for portrait recording
                point=computeVideoSize(resolutionHeight,resolutionWidth.also{ resolutionWidth=resolutionHeight; resolutionHeight=it })
                // Portrait keeps the swapped width from calculateSize and takes only y from
                // computeVideoSize; landscape keeps resolutionHeight and takes only x.
                recorder?.setVideoSize(resolutionWidth,point.y)
                point=Point(resolutionWidth,point.y)
            }else{
                point=computeVideoSize(resolutionWidth,resolutionHeight)
                recorder?.setVideoSize(point.x,resolutionHeight)
                point=Point(point.x,resolutionHeight)
            }
            return point
        }


    private fun checkPermissionAndStartRecording(intent: Intent) {
        // The grant overwrites any earlier one, so a broadcast without this extra drops a grant
        // already stored.
        projectionData = intent.getParcelableExtra("APP_BROADCAST_DATA")
        if (projectionData == null) {
            return
        }
        // Starts only when no projection is held. projection is cleared in onStopped, onMuxerStopped
        // or onDestroy.
        if (projection == null) {
            startRecord()
        }
    }


    private fun handleStartRequest(intent: Intent) {
        // "APP_BROADCAST_DATA" is read here as a boolean; in the 1002 branch the same key carries
        // the grant Intent.
        if (intent.getBooleanExtra("APP_BROADCAST_DATA", false) && !isRecording) {
            startRecord()
        }
    }

    /**
     * Local broadcasts reach every receiver registered for "APP_BROADCAST", this service's
     * included; the ids sent from this class (1007, 1021, 1025) fall to the receiver's empty else
     * branch.
     */
    fun sendBroadcastWithData(entrance: Int, url: String?) {
        val intent = Intent("APP_BROADCAST")
        intent.putExtra("APP_BROADCAST_ACTION_ID", entrance)
        intent.putExtra("APP_BROADCAST_DATA", url)
        intent.setClassName(applicationContext.packageName, applicationContext.javaClass.name)
        intent.action = "APP_BROADCAST"
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    fun sendBroadcastAction(action: Int) {
        val intent = Intent("APP_BROADCAST")
        intent.putExtra("APP_BROADCAST_ACTION_ID", action)
        intent.setClassName(applicationContext.packageName, applicationContext.javaClass.name)
        intent.action = "APP_BROADCAST"
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    internal class StaticHandler : Handler(Looper.getMainLooper())

    /**
     * A weak reference means this callback, once handed to the system, does not keep a destroyed
     * service reachable.
     */
    class VirtualDisplayCallback(activity: ScreenRecordService) : VirtualDisplay.Callback() {
        private val activityRef : WeakReference<ScreenRecordService>;

        init {
            activityRef = WeakReference(activity)
        }

        override fun onPaused() {
            Log.i("VirtualDisplayCallback", "VirtualDisplay#onPaused")
        }

        override fun onResumed() {
            Log.i("VirtualDisplayCallback", "VirtualDisplay#onResumed")
        }

        /**
         * The recorder block runs only when a MediaRecorder was created; clearing projectionData
         * sends the next startRecord back for a new grant. The notification is cancelled either
         * way.
         */
        override fun onStopped() {
            Log.i("VirtualDisplayCallback", "VirtualDisplay#onStopped")
            activityRef.get()?.recorder?.let {
                it.stop()
                it.release()
                // Report the path of the finished recording
                activityRef.get()?.sendBroadcastWithData(1007, activityRef.get()?.currentUri)
                activityRef.get()?.projectionData = null
                activityRef.get()?.projection = null
                Log.i("VirtualDisplayCallback", "MediaRecorder Stopped")
            }
            activityRef.get()?.startNotificationService()
        }
    }

    interface MediaMuxerProcessListener {
        /**
         * The Q path's recording is finished: its file, or null when nothing could be kept.
         */
        fun onMuxerStopped(path: String?)
    }

    /**
     * The Q path's end, as [VirtualDisplayCallback.onStopped] is the MediaRecorder's: the next
     * start asks for a new screen capture grant. It runs on the last encoder's thread, so the
     * broadcast goes last: the main thread that takes it sees the rest done.
     */
    internal fun onMuxerStopped(path: String?) {
        projectionData = null
        // Stopping the projection ends the capture that ScreenEncoder and MediaAudioEncoder were
        // given.
        projection?.stop()
        projection = null
        startNotificationService()
        sendBroadcastWithData(1007, path)
    }

}
