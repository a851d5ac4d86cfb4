/*
 * Stand-in for the Huawei security component's stream helper (not served): quiet close.
 */
package com.huawei.secure.android.common.util;

import com.blankj.utilcode.util.CloseUtils;

import java.io.InputStream;
import java.io.Reader;

public class d_2 {
    public static void c(InputStream in) {
        CloseUtils.closeIOQuietly(in);
    }

    public static void e(Reader reader) {
        CloseUtils.closeIOQuietly(reader);
    }
}
