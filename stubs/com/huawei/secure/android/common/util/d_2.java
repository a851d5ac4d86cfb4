/*
 * Stand-in for the Huawei security component's stream helper (not served): quiet close.
 */
package com.huawei.secure.android.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class d_2 {
    public static void c(InputStream in) {
        close(in);
    }

    public static void e(Reader reader) {
        close(reader);
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing only
        }
    }
}
