package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.common.view.decoration.GridSpacingDecoration;

/**
 * The lists' divider, and the text checks the kit's view models share.
 */
public class DividerDecorationFactory {
    /** A gap of dp below each row, in the colour colorRes. */
    public static RecyclerView.ItemDecoration createDivider(Context context, int dp, int colorRes) {
        return new GridSpacingDecoration(0, DisplayUtils.dp2Px(context, dp), ContextCompat.getColor(context, colorRes));
    }

    /** 1 when version a is newer than b, -1 when older, 0 when the same ("1.2" equals "1.2.0"). */
    public static int compareVersion(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(part(left, i), part(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        return index < parts.length && parts[index].matches("\\d+") ? Integer.parseInt(parts[index]) : 0;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
