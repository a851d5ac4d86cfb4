/*
 * Manages screen-recording files: it names new recordings from a timestamp, lists existing videos
 * as HVERecordFile entries with the newest first, renames them with a numbered suffix, and reports
 * free storage. Listing and renaming both build their entries through getRecordFrom, which reads
 * the clip duration with MediaMetadataRetriever. The prefixNumber field carries state between the
 * recursive renameRecord calls. One process-wide instance comes from getInstance.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import com.huawei.hms.videoeditor.screenrecord.data.HVERecordFile
import com.huawei.hms.videoeditor.screenrecord.service.ScreenRecordService
import com.huawei.hms.videoeditor.screenrecord.util.HveLogUtil
import java.io.File
import java.text.SimpleDateFormat
import java.text.StringCharacterIterator
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * file management
 */
class FileUtils(var context: Context) {

    /**
     * App-specific external directory for recordings, which getExternalFilesDir returns as null
     * when external storage is unavailable.
     */
    var storageFolder: File? = context.applicationContext.getExternalFilesDir("ScreenRecords")

    /**
     * Suffix counter that renameRecord raises on each name clash and resets to 0 after a
     * successful rename.
     */
    var prefixNumber = 0

    /**
     * generate recording file name
     */
    fun generateNewFileName(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar?.time = date
        // Adding 100 to the millisecond field relies on the lenient Calendar carrying the overflow
        // into seconds, so 950 ms becomes 50 ms of the next second.
        calendar?.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND) + 100)
        val formatted = SimpleDateFormat(
            "yyyyMMdd-HHmmssSSS",
            Locale.ENGLISH
        ).format(calendar!!.time)
        return "$formatted.mp4"
    }

    /**
     * get file list
     */
    fun getRecords(file: File?): MutableList<HVERecordFile> {
        val state = Environment.getExternalStorageState()

        val records = mutableListOf<HVERecordFile>()
        // Files are listed only when external storage is mounted, including read-only; otherwise
        // the empty list is returned.
        if (Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state) {
            val files = file?.listFiles()
            if (files.isNullOrEmpty()) {
                return records
            }
            // The comparator sorts ascending by lastModified, so reversing it puts the newest file
            // first.
            val sorted = files.sortedWith(FileLastModifiedComparator<File>()).reversed()
            for (file in sorted) { // iterate in date descending order
                if (ScreenRecordService.isRecording
                    && file == sorted[0]) continue // skip the newest file, the one being recorded

                if (!file.isVideoFile()) continue

                // Empty files are deleted from disk instead of being listed.
                if (file.length() == 0L) {
                    file.delete()
                    continue
                }
                val record = getRecordFrom(file)
                records.add(record)
            }
        }
        return records
    }

    fun getRecordFrom(file: File): HVERecordFile {
        val fileName = file.name
        // The name is the text before the first dot, so "a.b.mp4" yields "a".
        val name = fileName.split(".")[0]

        val date = Date(file.lastModified())

        var time = ""
        val metaRetriever = MediaMetadataRetriever()
        try {
            val uri = Uri.fromFile(file)
            metaRetriever.setDataSource(context.applicationContext, uri)
            // The duration is in milliseconds; a null result throws at the !!, and the catch keeps
            // time empty.
            time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
        } catch (exception: Exception) {
            // unreadable metadata leaves the duration at 0
        } finally {
            metaRetriever.release()
        }
        val duration = if (time.isNotEmpty()) time.toLong() else 0L

        val fileSize = file.length()

        return HVERecordFile(name, date, duration, fileSize, Uri.fromFile(file))
    }

    /**
     * rename file
     */
    fun renameRecord(file: HVERecordFile, newName: String): HVERecordFile {
        // Looks for the file as name plus ".mp4" in the URI's directory. When the target name is
        // taken, prefixNumber is incremented and the method recurses, so if "clip.mp4" and
        // "clip(1).mp4" already exist, the file becomes "clip(2).mp4".
        val filePath = file.uri.path
        val fileHVE = File(filePath)
        val parentFile = fileHVE.parentFile
        val fileNameMp4 = "${file.name}.mp4"
        val fileMp4 = File(parentFile, fileNameMp4)
        if (fileMp4.exists()) {

            val fileNewNameMp4 = if (prefixNumber != 0) {
                "${newName}(${prefixNumber}).mp4"
            } else {
                "${newName}.mp4"
            }
            val newFile = File(parentFile, fileNewNameMp4)
            if (newFile.exists()) {
                prefixNumber++
                return renameRecord(file, newName)
            }
            prefixNumber = 0
            fileMp4.renameTo(newFile)
            return getRecordFrom(File(newFile.path))
        } else {
            HveLogUtil.error("FileUtils", "renameRecord: fileHVE does not exist")
        }

        // When the source file is absent, the input record is returned unchanged.
        return file
    }

    val availableMb: Float get() {
        var availableSpace: String
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        if (availableBlocks == 0L) {
            availableSpace = "0.0"
        } else {
            val bytesAvailable = availableBlocks * blockSize
            // The unit is 1024 up to API 24 and 1000 above it, and a byte count below one unit is
            // kept as the plain number.
            val unit = if (android.os.Build.VERSION.SDK_INT <= 24) 1024 else 1000
            if (-unit < bytesAvailable && bytesAvailable < unit) {
                availableSpace = "$bytesAvailable"
            } else {
                var availableRelation = bytesAvailable
                val dataUnits = "KMGTPE"
                val iterator = StringCharacterIterator(dataUnits)
                while (availableRelation <= -999950 || availableRelation >= 999950) {
                    availableRelation /= unit
                    iterator.next()
                }
                val formatType = "memory_check"
                availableSpace = if (formatType == "file_size") {
                    "%.1f %c".format(availableRelation / unit.toFloat(), iterator.current())
                } else {
                    bytesAvailable.toString()
                }
            }
        }
        availableSpace = availableSpace.replace(",", ".")

        // The result is free bytes divided by 1048576; for example, 524,288 blocks of 4,096 bytes
        // give 2,147,483,648 bytes and 2048.0.
        return availableSpace.toFloat() / (1024 * 1024)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: FileUtils? = null

        /**
         * Uses double-checked creation under the companion lock, and the instance holds only the
         * application context, so no Activity is kept alive.
         */
        fun getInstance(context: Context): FileUtils =
            instance ?: synchronized(this) {
                instance ?: FileUtils(
                    context.applicationContext
                ).also { created ->
                    created.context = context.applicationContext
                    instance = created
                }
            }
    }
}
