package com.lannotix.mobilecam.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each crash's stack trace to crash/crash_<time>.log in the app's files, then lets the
 * previous handler end the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private File crashDir;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        crashDir = new File(context.getFilesDir(), "crash");
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        crashDir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(crashDir, "crash_" + time + ".log")))) {
            out.println("thread: " + thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception ignored) {
            // nothing more can be done while the process is going down
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
