/*
 * Holds the channel SDK identity: channel id, SDK version and channel SDK version, read from
 * channelSdk.json in assets. Any failure, such as a missing file, bad JSON or a missing key,
 * yields a parent-package instance with fixed values. Instances are immutable and can only be
 * built through newInstance.
 */
package com.multi.sdk.platform.model.config;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 渠道SDK的信息，从assets下的channelSdk.json读取，读取失败时视为母包
 */

public class SdkConfig {
    /**
     * 是否母包
     */
    private final boolean isParent;
    /**
     * 渠道id
     */
    private final int channelId;
    /**
     * sdk版本号
     */
    private final int sdkVersion;
    /**
     * 对应的具体渠道版本号
     */
    private final String channelSdkVersion;

    private SdkConfig(boolean isParent, int channelId, int sdkVersion, String channelSdkVersion) {
        this.isParent = isParent;
        this.channelId = channelId;
        this.sdkVersion = sdkVersion;
        this.channelSdkVersion = channelSdkVersion;
    }

    public boolean isParent() {
        return isParent;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    @Override
    public String toString() {
        return "SdkConfig{" +
                "isParent=" + isParent +
                ", channelId=" + channelId +
                ", sdkVersion=" + sdkVersion +
                ", channelSdkVersion='" + channelSdkVersion + '\'' +
                '}';
    }

    /**
     * All three keys are required; one absent key throws, and the catch turns it into the
     * fallback. The asset stream is closed by try-with-resources in both outcomes.
     */
    public static SdkConfig newInstance(Context context) {
        try (InputStream is = context.getAssets().open("channelSdk.json")) {
            JSONObject jsonObject = new JSONObject(inputStreamToString(is));
            int channelId = jsonObject.getInt("channelId");
            int sdkVersion = jsonObject.getInt("sdkVersion");
            String channelSdkVersion = jsonObject.getString("channelSdkVersion");
            return new SdkConfig(false, channelId, sdkVersion, channelSdkVersion);
        } catch (Exception e) {
            // The fallback marks the package as parent, with channelId 9999, sdkVersion 0 and
            // channelSdkVersion "0", and shows a toast so the case is visible on device.
            Toast.makeText(context, "读取到母包配置信息", Toast.LENGTH_SHORT).show();
            return new SdkConfig(true, 9999, 0, "0");
        }
    }

    /**
     * Reads until read returns -1 and decodes the bytes as UTF-8. It does not close the stream;
     * the caller's try-with-resources does.
     */
    private static String inputStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int count;
        while ((count = is.read(buffer, 0, buffer.length)) != -1) {
            os.write(buffer, 0, count);
        }
        return new String(os.toByteArray(), "utf-8");
    }
}
