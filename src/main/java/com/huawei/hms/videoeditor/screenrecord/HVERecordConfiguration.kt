/*
 * Builds recording settings that can't change once made. Each Builder setter returns the builder
 * so calls can be chained, and build copies its four values into read-only properties. The
 * defaults are adaptive orientation, 720p and the microphone on.
 */
package com.huawei.hms.videoeditor.screenrecord

import android.content.Context
import com.huawei.hms.videoeditor.screenrecord.enums.HVEOrientationMode
import com.huawei.hms.videoeditor.screenrecord.enums.HVEResolutionMode
import com.huawei.hms.videoeditor.screenrecord.files.FileUtils
import java.io.File

/**
 * How recordings are made: orientation, resolution, whether the microphone is heard, and where
 * the files go (by default the app's external "ScreenRecords" folder).
 */
class HVERecordConfiguration private constructor(builder: Builder) {
    val orientationMode: HVEOrientationMode = builder.orientationMode
    val resolutionMode: HVEResolutionMode = builder.resolutionMode
    val micIsOpen: Boolean = builder.micIsOpen
    private val storageFile: File? = builder.storageFile

    /**
     * Uses FileUtils' folder when none was set, and throws if that folder is null. Each call runs
     * mkdirs and ignores its result, so a folder that already exists is fine.
     */
    fun getStorageFile(context: Context): File =
        (storageFile ?: FileUtils.getInstance(context).storageFolder!!).apply { mkdirs() }

    class Builder {
        internal var orientationMode = HVEOrientationMode.ADAPTIVE
        internal var resolutionMode = HVEResolutionMode.RES_720P
        internal var micIsOpen = true
        internal var storageFile: File? = null

        fun setOrientationMode(mode: HVEOrientationMode) = apply { orientationMode = mode }

        fun setResolutionMode(mode: HVEResolutionMode) = apply { resolutionMode = mode }

        fun setMicStatus(open: Boolean) = apply { micIsOpen = open }

        fun setStorageFile(folder: File) = apply { storageFile = folder }

        /**
         * The constructor is private, so this is the only way to make a configuration.
         */
        fun build() = HVERecordConfiguration(this)
    }
}
