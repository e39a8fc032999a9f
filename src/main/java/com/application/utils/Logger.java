package com.application.utils;

import android.util.Log;

/**
 * Static logger over android.util.Log: log for information, error for failures (catch blocks).
 */
public final class Logger {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
