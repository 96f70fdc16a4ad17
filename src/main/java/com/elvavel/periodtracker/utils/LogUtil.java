/*
 * Passes messages and throwables to android.util.Log, at verbose, info and warning level, under
 * the fixed TAG. w logs the throwable's stack trace with no message text.
 */
package com.elvavel.periodtracker.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtil {
	private static final String TAG = "PeriodTracker";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(Throwable tr) {
		Log.w(TAG, tr);
	}
}
