/* Stand-in for the ad SDK's Logger (an ad service, not served): writes to the device log. */
package com.bribetra.sdk.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "BribeTra";

    public enum LogLevel {ERROR, WARNING}

    public static void log(LogLevel level, String message) {
        Log.println(level == LogLevel.ERROR ? Log.ERROR : Log.WARN, TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void logApiCall(String call) {
        Log.d(TAG, call);
    }
}
