package com.valvirio.kenja;

import android.util.Log;

/**
 * Writes the plug-in's messages to Android's log.
 */
public class Debug {
	private static final String TAG = "kenja";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}
}
