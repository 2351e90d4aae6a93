/*
 * Finds a device identifier by trying sources in a fixed order: a previously saved value, the
 * first IMEI, the Wi-Fi MAC, the hardware serial, then the Android ID. It returns the first one
 * that is not empty. Only when all of these fail does it generate a random UUID and store it in
 * the device_id preferences, so later calls return it from the first step. Every getter swallows
 * its own failures and returns null for empty values and values starting with "0000". getIMEI2 and
 * getSimSN follow the same pattern but are not part of that chain.
 */
package com.multi.sdk.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.multi.sdk.common.assist.ShareConfig;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.UUID;

public class DeviceIdUtils {

    public static String getDeviceID(Context context) {

        // Only the UUID fallback is ever saved. Hardware identifiers are read again on every call,
        // so the returned id can change if a source starts or stops answering.
        String deviceId = getSavedDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getIMEI1(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getMAC(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getSerialNumber();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getAndroidId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // Saving the UUID keeps the id stable across calls and restarts for as long as the
        // preferences survive.
        deviceId = UUID.randomUUID().toString();
        saveDeviceId(context, deviceId);
        return deviceId;
    }

    private static String getSavedDeviceId(Context context) {
        ShareConfig share = new ShareConfig(context, "device_id", Context.MODE_PRIVATE);
        return share.getString("device_id");
    }


    private static void saveDeviceId(Context context, String deviceId) {
        ShareConfig share = new ShareConfig(context, "device_id", Context.MODE_PRIVATE);
        share.commitString("device_id", deviceId);
    }

    /**
     * 获取imei1
     */
    public static String getIMEI1(Context context) {
        String imei1 = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Below Android O this calls getDeviceId; from O on it calls getImei. Any
                // exception, such as a missing permission, leaves imei1 null.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    imei1 = tm.getDeviceId();
                } else {
                    imei1 = tm.getImei();
                }
            }
        } catch (Exception e) {
        }
        // Empty values and values beginning with "0000" are treated as invalid and reported as
        // null.
        if (TextUtils.isEmpty(imei1) || imei1.startsWith("0000")) {
            return null;
        }
        return imei1;
    }

    /**
     * 获取imei2
     */
    public static String getIMEI2(Context context) {
        String imei2 = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below Lollipop no lookup is tried and the result is null.
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Below O the second slot is read by calling getDeviceId(int) through
                    // reflection with slot 1; from O on the public getImei(1) is used.
                    imei2 = (String) telephonyManager.getClass().getMethod("getDeviceId", int.class).invoke(telephonyManager, 1);
                } else {
                    imei2 = telephonyManager.getImei(1);
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(imei2) || imei2.startsWith("0000")) {
            return null;
        }
        return imei2;
    }

    /**
     * 获取MAC
     */
    public static String getMAC(Context context) {
        String mac = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Marshmallow on the address is read from sysfs instead of WifiManager.
                mac = getMacAfterMarshmallow();
                if (TextUtils.isEmpty(mac)) {
                    mac = null;
                }
            } else {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // If the service or its connection info is null, the resulting exception is caught
                // and mac stays null.
                mac = wifi.getConnectionInfo().getMacAddress();
                if (TextUtils.isEmpty(mac)) {
                    mac = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mac) || mac.startsWith("0000")) {
            return null;
        }
        return mac;
    }

    /**
     * 获取SIM卡序列号
     */
    public static String getSimSN(Context context) {
        String simSN = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                simSN = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(simSN) || simSN.startsWith("0000")) {
            return null;
        }
        return simSN;
    }

    /**
     * 获取设备序列号
     */
    public static String getSerialNumber() {
        String serial = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O on this calls Build.getSerial, and any exception it throws leaves serial
                // null. Older versions read the Build.SERIAL field.
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (Exception e) {
        }
        // Besides empty and "0000"-prefixed values, this also rejects "unknown" in any letter
        // case.
        if (serial == null || serial.length() == 0 || serial.startsWith("0000") || "unknown".equalsIgnoreCase(serial)) {
            return null;
        }
        return serial;
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(androidId) || androidId.startsWith("0000")) {
            return null;
        }
        return androidId;
    }

    private static String getMacAfterMarshmallow() {
        String mac = "";
        String line;
        try {
            // The first line of the command's output, trimmed, is taken as the MAC. Failures are
            // printed and leave mac as "".
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != (line = input.readLine()); ) {
                line = line.trim();
                if (line != null) {
                    mac = line;
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mac)) {
            try {
                // The eth0 fallback is uppercased and cut to 17 characters, the length of a
                // six-byte colon form such as "AA:BB:CC:DD:EE:FF". A shorter file makes substring
                // throw, which is caught and leaves mac as "".
                mac = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
            }
        }
        // May return ""; getMAC turns that into null.
        return mac;
    }

    private static String loadFileAsString(String filePath) throws Exception {
        FileReader reader = new FileReader(filePath);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    private static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads in chunks of 4096 characters until read returns -1 at end of stream.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }
}
