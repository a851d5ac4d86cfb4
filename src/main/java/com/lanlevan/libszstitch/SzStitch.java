/*
 * Loads opencv_java4 and then szstitch when the class initialises, and exposes three static native
 * calls that each take one string.
 */
package com.lanlevan.libszstitch;

public class SzStitch {
    static {
        System.loadLibrary("opencv_java4");
        System.loadLibrary("szstitch");
    }
    public static native String GetCaliStr(String outPath);
    public static native int CaliExecByFile(String devNum);
    public static native int CaliExecByContent(String devNum);
}
