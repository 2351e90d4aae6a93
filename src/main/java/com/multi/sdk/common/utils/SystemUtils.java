/*
 * Collects device and process facts for the SDK: a main-process check, the APK signature hash,
 * ABIs, CPU model, RAM, SIM operator and a check for a su binary. Most readers fall back to a
 * fixed value such as "NAN" or "" when their source is missing or fails.
 */
package com.multi.sdk.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.multi.sdk.common.sec.kit.SignKit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 系统信息
 */
public class SystemUtils {

    /**
     * 当前进程是否为应用主进程
     */
    public static boolean shouldInit(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list cannot be read, or the current pid is not in it, the method
        // answers true so init still happens.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // Secondary processes carry a name other than the package name, so only the main
                // process returns true here.
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /**
     * APK 签名的 MD5（小写十六进制），取不到时为空串
     */
    @SuppressWarnings("deprecation")
    public static String getSignMd5Str(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed, from its character form, through SignKit.
            return SignKit.stringToMD5(info.signatures[0].toCharsString());
        } catch (Exception e) {
            PlatformLog.e(e);
            return "";
        }
    }

    public static String getDeviceABIS() {
        String[] abis = Build.SUPPORTED_ABIS;
        // The supported ABIs are joined with commas.
        return abis == null || abis.length == 0 ? "NAN" : TextUtils.join(",", abis);
    }

    /**
     * /proc/cpuinfo 中的 Hardware 或 model name，取不到时为 Build.HARDWARE
     */
    public static String getCPUModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line starting with either key wins, so "Hardware\t: abc" gives "abc".
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return Build.HARDWARE == null ? "NAN" : Build.HARDWARE;
    }

    /**
     * 总内存，单位 GB
     */
    public static double getTotalRAM(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // Bytes are converted to GiB and rounded to two places: 2,000,000,000 bytes is 1.8626,
        // which gives 1.86.
        return Math.round(memoryInfo.totalMem / 1024.0 / 1024.0 / 1024.0 * 100) / 100.0;
    }

    public static String getProvidersName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getSimOperatorName();
        // A missing service or an empty operator name gives "NAN".
        return TextUtils.isEmpty(name) ? "NAN" : name;
    }

    public static boolean isRoot() {
        // True if a file named su exists in any of these directories.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
