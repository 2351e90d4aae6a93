/*
 * Replacement for the XG push SDK (com.tencent.android.tpush), which is not served: it keeps the
 * access id, key and channel; registerPush answers a device token when id and key are set and fails
 * when not; setTag and bindAccount keep what they are given.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static long accessId;
    static String accessKey;
    static String installChannel;
    static boolean debug;

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }

    public static void setInstallChannel(Context context, String channel) {
        installChannel = channel;
    }

    /**
     * The XG SDK turns its debug logging on or off here; this stub only stores the flag.
     */
    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static long getAccessId(Context context) {
        return accessId;
    }

    public static String getInstallChannel(Context context) {
        return installChannel;
    }
}
