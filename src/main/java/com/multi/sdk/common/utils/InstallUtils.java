/*
 * Starts installing an APK by handing the file to the system installer through a view intent. On
 * Android N and later the file goes through a content URI from ApkUpdateProvider, because exposing
 * file URIs to another app fails there. installAPKWithBrower instead opens a URL with whatever app
 * handles it. md5 gives a lowercase hex digest.
 */
package com.multi.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.multi.sdk.update.provider.ApkUpdateProvider;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InstallUtils {

    /**
     * 安装APK
     */
    public static void installAPK(Context context, String filePath, InstallCallBack callBack) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            File file = new File(filePath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".provider.ApkUpdateProvider" and must
                // match the authority that provider is registered under.
                uri = ApkUpdateProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".provider.ApkUpdateProvider",
                        file
                );
                context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // This intent flag is what passes read access on the content URI to the installer
                // that receives the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            // Success means only that the activity was started, not that installation finished.
            if (callBack != null) callBack.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) callBack.onFail(e);
        }
    }

    /**
     * 通过浏览器安装APK
     */
    public static void installAPKWithBrower(Context mContext, String strPath) {
        Uri uri = Uri.parse(strPath);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity. Unlike
        // installAPK, exceptions here go straight to the caller.
        mContext.startActivity(intent);
    }

    /**
     * MD5摘要
     */
    public static String md5(String str) {
        byte[] digest;
        try {
            // Algorithm names are matched case-insensitively, so "md5" finds MD5. If MD5 is
            // unavailable, the method returns "".
            MessageDigest md = MessageDigest.getInstance("md5");
            digest = md.digest(str.getBytes());
            String strDes = "";
            for (byte d : digest) {
                int number = d & 0xff;
                // Pads single-digit values, so 0x05 becomes "05" and the result is always 32
                // characters. The input bytes use the platform default charset.
                if (number < 16 && number >= 0) {
                    strDes = strDes + "0" + Integer.toHexString(number);
                } else {
                    strDes = strDes + Integer.toHexString(number);
                }
            }
            return strDes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
