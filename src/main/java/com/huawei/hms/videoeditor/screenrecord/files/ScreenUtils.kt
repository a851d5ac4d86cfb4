/*
 * Reads the full display size through getRealMetrics and derives an aspect ratio from it. The
 * ScreenUtils object exposes the ratio as a plain call for callers that cannot use the extension.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.WindowManager

private val displayMetricsSupplier: Lazy<DisplayMetrics> = lazy { Resources.getSystem().displayMetrics }

internal fun Context.getScreenAspectRatio(): Float {
    var width = getScreenBounds().width()
    var height = getScreenBounds().height()
    // In portrait, width and height swap, so portrait 1080x2340 gives 2340/1080 ≈ 2.17, the same
    // as landscape 2340x1080 unswapped.
    if (Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        val tmp = width
        width = height
        height = tmp
    }
    return width.toFloat() / height.toFloat()
}

internal object ScreenUtils {
    fun getScreenAspectRatio(context: Context) = context.getScreenAspectRatio()
}

internal fun Context.getScreenBounds(): Rect {
    val wm = applicationContext
        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dimensionModel = DisplayMetrics()
    // getRealMetrics reports the full display size, without subtracting system bars.
    wm.defaultDisplay.getRealMetrics(dimensionModel)
    return Rect(0, 0, dimensionModel.widthPixels, dimensionModel.heightPixels)
}
