/*
 * Wraps android.util.Log behind one switch so logging can be turned off in one place. The string
 * methods return early when LogEnable is false or when the tag or message is empty. The exception
 * overloads first turn a stack trace into a single string and then pass it through e(String,
 * String), so the same switch and empty checks apply to them.
 */
package com.lanlevan.android_panoplayer.core;

import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.android_panoplayer.DePlayInfo;

/**
 * Log日志管理器,便于日志打印，到时候可以灵活的随时关闭Log日志。
 * 
 * 
 */
public class DLog {

	/**
	 * Copied from DePlayInfo once, when DLog is initialized; later changes to DePlayInfo.LogEnable
	 * do not reach this copy.
	 */
	private static boolean LogEnable = DePlayInfo.LogEnable;

	public static void d(String TAG, String message) {
		if (LogEnable == false) {
			return;
		}
		if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
			Log.d(TAG, message);
		}
	}

	public static void e(String TAG, String message) {
		if (LogEnable == false) {
			return;
		}
		if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
			Log.e(TAG, message);
		}
	}

	public static void i(String TAG, String message) {
		if (LogEnable == false) {
			return;
		}
		if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
			Log.i(TAG, message);
		}
	}

	public static void w(String TAG, String message) {
		if (LogEnable == false) {
			return;
		}
		if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
			Log.w(TAG, message);
		}
	}

	/**
	 * The message is used as a String.format pattern and is formatted only after the switch and
	 * empty checks pass; a call with no extra arguments resolves to the two-argument e instead.
	 */
	public static void e(String TAG, String message, Object... args) {
		if (LogEnable == false) {
			return;
		}
		if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
			Log.e(TAG, String.format(message, args));
		}
	}
	
	public static void i(String TAG, String message, Object... args) {
		if (LogEnable == false) {
			return;
		}
		if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
			Log.i(TAG, String.format(message, args));
		}
	}
	
	/**
	 * Builds the message followed by one "\tat <frame>\r\n" line per stack frame, e.g. message "x"
	 * with frames A and B gives "x\tat A\r\n\tat B\r\n"; Exception arguments come here rather than
	 * to the Throwable overload because this one is more specific.
	 */
	public static void e(String tag, Exception ex) {
		if (TextUtils.isEmpty(tag) || ex == null) {
			return;
		}
		String result = ex.getMessage();
		StackTraceElement[] stacks = ex.getStackTrace();
		for (StackTraceElement stack : stacks) {
			result = result + "\tat " + stack + "\r\n";
		}
		DLog.e(tag, result);
	}
	
	/**
	 * The result holds only the stack frames, not the message; an empty trace gives an empty
	 * string, which the delegated e then drops.
	 */
	public static void e(String tag, Throwable ex) {
		if (TextUtils.isEmpty(tag) || ex == null || ex.getStackTrace() == null) {
			return;
		}
		
		String result = "";
		StackTraceElement[] stacks = ex.getStackTrace();
		for (StackTraceElement stack : stacks) {
			result = result + "\tat " + stack + "\r\n";
		}
		DLog.e(tag, result);
	}

}
