package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 系统调用入口
 */
public class Stack {

    @SuppressWarnings("MissingPermission")
    public static String getDeviceId(TelephonyManager tm) {
        return tm.getDeviceId();
    }

    public static String systemGetString(ContentResolver resolver, String key) {
        return Settings.Secure.getString(resolver, key);
    }
}
