/*
 * Helpers for the recorder: posting events to the analytics provider, float division through
 * BigDecimal, permission checks, picking an encoder-compatible video size, and an mp4 check by
 * file name. postEvent2 and hasPermissionOf only delegate to the extension functions, for callers
 * that cannot use extensions. computeVideoSize is the main logic: it clamps the screen size into
 * the HEVC encoder's supported ranges, keeps the aspect ratio and rounds both sides up to
 * multiples of four.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.util.Range
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import com.huawei.hms.videoeditor.event.BaseEvent
import com.huawei.hms.videoeditor.event.HVEOmHaManager
import com.huawei.hms.videoeditor.event.HianalyticsLogProvider
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.net.URLEncoder
import java.util.Locale

/**
 * 发送事件到视频编辑sdk
 */
internal fun BaseEvent.postEvent() {
    HVEOmHaManager.getInstance().setClosed(false)
    HianalyticsLogProvider.getInstance().postEvent(this)
}

internal fun postEvent2(event: BaseEvent) = event.postEvent()

/**
 * 安全的相除。得到float
 */
internal fun safeDivide(dividend: Float, divisor: Float): Float {
    // A zero divisor returns the dividend unchanged instead of throwing, e.g. safeDivide(5f, 0f)
    // is 5f.
    if (divisor == 0.0f) {
        return dividend
    }
    // Going through toString keeps the short decimal form, so 0.1f becomes 0.1 rather than its
    // binary expansion; the result is rounded half-up to ten decimals.
    return BigDecimal(dividend.toString())
        .divide(BigDecimal(divisor.toString()), 10, BigDecimal.ROUND_HALF_UP)
        .toFloat()
}

internal fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

@JvmName("hasPermissionOf")
internal fun hasPermission(context: Context, permission: String) = context.hasPermission(permission)

/**
 * 计算视频宽高
 */
internal fun computeVideoSize(inputWidth: Int, inputHeight: Int): Point {
    var shortSide: Int = inputWidth
    var longSide: Int = inputHeight
    // hasSwapped is true for portrait input (height > width); otherwise the values swap, so
    // shortSide always ends as the smaller side and longSide as the larger.
    val hasSwapped: Boolean = longSide > shortSide
    if (!hasSwapped) {
        val tmp: Int = shortSide
        shortSide = longSide
        longSide = tmp
    }

    // The ratio is at most 1, e.g. 1080x1920 gives 0.5625.
    val aspectRatio: Float = safeDivide(shortSide.toFloat(), longSide.toFloat())
    var outputWidth: Int = longSide

    /*
        硬编确定视频最合适的大小
     */
    var verticalMin: Int = 0
    var verticalMax: Int = Integer.MAX_VALUE
    var horizontalMin: Int = 0
    var horizontalMax: Int = Integer.MAX_VALUE
    var videoCodec: MediaCodec? = null
    // Any of the caught exceptions leaves the ranges null, and the defaults below then impose no
    // limits (0 to Integer.MAX_VALUE); finally releases the codec on success and failure alike.
    val videoCodecInfo: CodecRanges? = try {
        videoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC)
        val capabilities: MediaCodecInfo.CodecCapabilities =
            videoCodec.codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC)
        val hWidthRange: Range<Int> = capabilities.videoCapabilities.supportedWidths
        val hHeightRange: Range<Int> = capabilities.videoCapabilities.supportedHeights
        CodecRanges().apply {
            heights = hHeightRange
            widths = hWidthRange
        }
    } catch (e: IOException) {
        null
    } catch (e: IllegalStateException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    } catch (e: NullPointerException) {
        null
    } finally {
        videoCodec?.release()
    }

    horizontalMin = videoCodecInfo?.widths?.lower ?: 0

    horizontalMax = videoCodecInfo?.widths?.upper ?: Integer.MAX_VALUE

    verticalMin = videoCodecInfo?.heights?.lower ?: 0
    verticalMax = videoCodecInfo?.heights?.upper ?: Integer.MAX_VALUE

    // We should make sure that the hight and width in range of support
    if (outputWidth > horizontalMax) {
        outputWidth = horizontalMax
    }
    if (outputWidth < horizontalMin) {
        outputWidth = horizontalMin
    }

    // The height is width times ratio, rounded to ten decimals and then truncated by toInt, e.g.
    // 1920 * 0.5625 = 1080.
    var outputHeight: Int = outputWidth.toFloat().toBigDecimal()
        .multiply(aspectRatio.toString().toBigDecimal())
        .divide(BigDecimal("1"), 10, BigDecimal.ROUND_HALF_UP).toFloat().toInt()

    // The bounds are exclusive here, so a height equal to either limit also falls back to the
    // short side clamped into the height range; the width is then recomputed from the ratio and
    // kept only if it lies strictly inside the width range.
    if (outputHeight <= verticalMin || outputHeight >= verticalMax) {
        outputHeight = shortSide
        if (outputHeight > verticalMax) {
            outputHeight = verticalMax
        }
        if (outputHeight < verticalMin) {
            outputHeight = verticalMin
        }
        val scaledWidth = safeDivide(outputHeight.toFloat(), aspectRatio).toInt()
        if (scaledWidth > horizontalMin && scaledWidth < horizontalMax) {
            outputWidth = scaledWidth
        }
    }

    // Both sides are rounded up to a multiple of 4, e.g. 1081 becomes 1084.
    val modHeightRem = outputHeight % 4
    val modWidthRem = outputWidth % 4
    if (modHeightRem != 0) {
        outputHeight += (4 - modHeightRem)
    }
    if (modWidthRem != 0) {
        outputWidth += (4 - modWidthRem)
    }

    // For landscape or square input the sides swap back into input orientation.
    if (!hasSwapped) {
        val tmp = outputWidth
        outputWidth = outputHeight
        outputHeight = tmp
    }

    // x takes the value for the input's width axis: 1080x1920 gives (1080, 1920) and 1920x1080
    // gives (1920, 1080), when the encoder ranges allow them.
    return Point(outputHeight, outputWidth)
}

internal fun File.isVideoFile(): Boolean {
    var encodedFileName: String
    // The name is URL-encoded, with '+' turned back into '%20', before the extension is parsed; if
    // encoding throws, the raw name is used.
    try {
        encodedFileName = URLEncoder.encode(name, "UTF-8")
        encodedFileName = encodedFileName.replace("+", "%20")
    } catch (e: Exception) {
        encodedFileName = name
    }
    val mimeType = MimeTypeMap.getFileExtensionFromUrl(encodedFileName)
    // The extension is lowercased first, so 'clip.MP4' also counts; only a type that maps to
    // video/mp4 returns true.
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType.lowercase(Locale.getDefault())) == "video/mp4"
}
