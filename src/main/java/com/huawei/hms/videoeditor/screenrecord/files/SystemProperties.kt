package com.huawei.hms.videoeditor.screenrecord.files

/**
 * Reads a system property through the platform's hidden android.os.SystemProperties.
 */
internal object SystemProperties {
    fun get(key: String, default: String): String? = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, default) as String?
    } catch (e: ReflectiveOperationException) {
        default
    }
}
