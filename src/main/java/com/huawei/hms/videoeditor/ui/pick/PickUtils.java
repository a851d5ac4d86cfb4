/*
 * Static helpers shared by the picker code. They fetch app resources through AppContextHolder,
 * build and colour HVEWordStyle objects, copy a material's local path, build and log strings, and
 * post error messages. Several helpers change their arguments as a side effect, so callers rely on
 * these changes as well as the return value.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.AppContextHolder;

import java.util.List;

public class PickUtils {
    public static Resources getAppResources() {
        // Requires AppContextHolder to already hold a context.
        return AppContextHolder.getInstance().getContext().getResources();
    }

    /**
     * Adds element to list before building the style; the list change is unrelated to the returned
     * style. The style only gets its font colour, stroke colour and font size set.
     */
    public static HVEWordStyle createWordStyle(List list, Object element, int fontColor, int strokeColor, int fontSize) {
        list.add(element);
        HVEWordStyle wordStyle = new HVEWordStyle();
        wordStyle.setFontColor(fontColor);
        wordStyle.setStrokeColor(strokeColor);
        wordStyle.setFontSize(fontSize);
        return wordStyle;
    }

    /**
     * Copies the local path from source to target and replaces list[index] with value. It returns
     * a new empty builder for the caller to fill. As with any List.set, an index outside the list
     * throws IndexOutOfBoundsException before the builder is created.
     */
    public static StringBuilder copyLocalPathAndSet(MaterialsCutContent source, MaterialsCutContent target, List list, int index, Object value) {
        target.setLocalPath(source.getLocalPath());
        list.set(index, value);
        return new StringBuilder();
    }

    public static StringBuilder newStringBuilder(String value) {
        return new StringBuilder().append(value);
    }

    /**
     * Appends prefix, separator and suffix in that order to the caller's builder and returns the
     * same builder. For example, "a", '/', "b" adds "a/b".
     */
    public static StringBuilder appendAll(StringBuilder builder, String prefix, char separator, String suffix) {
        builder.append(prefix);
        builder.append(separator);
        builder.append(suffix);
        return builder;
    }

    public static void postErrorMessage(Application application, int resId, MutableLiveData stateLiveData, Exception e, String logTag) {
        // Posts the text of the string resource, not the exception message, to the LiveData. The
        // exception message only goes to the log.
        stateLiveData.postValue(application.getString(resId));
        SmartLog.e(logTag, e.getMessage());
    }

    public static void setWordStyleColors(HVEWordStyle wordStyle, int strokeFineness, int shadowColor, int backgroundColor) {
        wordStyle.setStrokeFineness(strokeFineness);
        wordStyle.setShadowColor(shadowColor);
        wordStyle.setBackgroundColor(backgroundColor);
    }

    public static void logLocalPath(MaterialsCutContent cutContent, StringBuilder builder, String logTag) {
        // Appends the path to the caller's builder, so the builder keeps the path after logging.
        builder.append(cutContent.getLocalPath());
        SmartLog.i(logTag, builder.toString());
    }

    public static void logConcat(String message, int value, String logTag) {
        SmartLog.i(logTag, message + value);
    }
}
