/*
 * Thin logcat wrappers. log writes debug lines under the fixed MediaServer tag, and error turns a
 * null message into the text null through String.valueOf.
 */
package com.common.log;

import android.util.Log;

/**
 * The media server's log: plain lines to logcat.
 */
public class LogUtils {

    public static final String TAG = "MediaServer";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
