/*
 * Stand-in for the HMS Video Editor SDK's collection helpers (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.common.network.http.ability.util.array;

import java.util.Collection;

public class ArrayUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
