/*
 * Sends SDK log output to Android's Log under a fixed tag, or under a caller-given tag in the
 * two-argument forms. Nothing is printed unless debug logging is on, and exceptions are printed as
 * stack traces under the same flag.
 */
package com.multi.sdk.mbi.utils;

import android.util.Log;

public class MbiLog {

    private static final String TAG = "SDKPlatform MBI";
    /**
     * Defaults to false, so all output is suppressed until setDebugLog(true) is called.
     */
    private static boolean debugLog;

    public static void setDebugLog(boolean debugLog) {
        MbiLog.debugLog = debugLog;
    }

    public static void d(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debugLog) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debugLog) {
            Log.i(TAG, msg);
        }
    }

    public static void e(Exception e) {
        if (debugLog) {
            e.printStackTrace();
        }
    }

    public static void e(Throwable e) {
        if (debugLog) {
            e.printStackTrace();
        }
    }

    public static void d(String TAG, String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (debugLog) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (debugLog) {
            Log.i(TAG, msg);
        }
    }
}
