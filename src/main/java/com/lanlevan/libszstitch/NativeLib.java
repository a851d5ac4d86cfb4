/*
 * Loads libszstitch when the class initialises and exposes one native call returning a string.
 */
package com.lanlevan.libszstitch;

public class NativeLib {

    static {
        System.loadLibrary("libszstitch");
    }

    public native String stringFromJNI();
}
