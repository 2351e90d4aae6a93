/*
 * Gates all SDK logging behind one static flag that is off by default, so nothing is logged or
 * printed until setDebugLog(true) is called. One-argument methods use the fixed SDKPlatform tag;
 * two-argument methods use the caller's tag.
 */
package com.multi.sdk.common.utils;

import android.util.Log;

public class PlatformLog {

    public static final String TAG = "SDKPlatform";

    /**
     * Shared by every method in the class; one call to setDebugLog turns logging on or off
     * everywhere.
     */
    private static boolean debugLog = false;

    public static void setDebugLog(boolean debugLog) {
        PlatformLog.debugLog = debugLog;
    }

    public static void d(String log) {
        if (debugLog) {
            Log.d(TAG, log);
        }
    }

    public static void e(String log) {
        if (debugLog) {
            Log.e(TAG, log);
        }
    }

    public static void i(String log) {
        if (debugLog) {
            Log.i(TAG, log);
        }
    }

    public static void e(Exception ex) {
        if (debugLog) {
            // Stack traces go to standard error through printStackTrace, not through Log, so they
            // carry no tag.
            ex.printStackTrace();
        }
    }

    public static void e(Throwable ex) {
        if (debugLog) {
            ex.printStackTrace();
        }
    }

    public static void d(String tag, String log) {
        if (debugLog) {
            Log.d(tag, log);
        }
    }

    public static void e(String tag, String log) {
        if (debugLog) {
            Log.e(tag, log);
        }
    }

    public static void i(String tag, String log) {
        if (debugLog) {
            Log.i(tag, log);
        }
    }
}
