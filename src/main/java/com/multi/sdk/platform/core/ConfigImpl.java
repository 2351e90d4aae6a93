/*
 * Answers ConfigInterface queries. App and game values come straight from PlatformConfig, and
 * device values come from a DeviceInfo that exists only after initDeviceInfo has been called.
 * Before that point, deviceInfo() logs an error and returns null, so every device getter that goes
 * through it throws a NullPointerException.
 */
package com.multi.sdk.platform.core;

import com.multi.sdk.common.utils.PlatformLog;
import com.multi.sdk.platform.api.ConfigInterface;
import com.multi.sdk.platform.model.bean.DeviceInfo;
import com.multi.sdk.platform.model.config.PlatformConfig;

public class ConfigImpl implements ConfigInterface {

    /**
     * Null until initDeviceInfo has been called; later calls replace the stored value.
     */
    private DeviceInfo deviceInfo;
    private final PlatformConfig config;

    ConfigImpl(PlatformConfig config) {
        this.config = config;
    }

    void initDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Logs a warning when the device info is missing but still returns null, leaving the failure
     * to the caller's dereference.
     */
    private DeviceInfo deviceInfo() {
        if (deviceInfo == null) {
            PlatformLog.e("设备信息请在初始化成功后获取");
        }
        return deviceInfo;
    }

    @Override
    public String appName() {
        return config.getAppName();
    }

    @Override
    public String networkType() {
        return config.getNetworkType();
    }

    @Override
    public boolean isLog() {
        return config.isLog();
    }

    @Override
    public String ip() {
        return config.getIp();
    }

    @Override
    public String mode() {
        // Returns the enum constant's name, so config must have a non-null mode.
        return config.getMode().name();
    }

    @Override
    public boolean isLandscape() {
        return config.isLandscape();
    }

    @Override
    public String appVersionName() {
        return config.getAppVersionName();
    }

    @Override
    public int appVersionCode() {
        return config.getAppVersionCode();
    }

    @Override
    public String deviceId() {
        return deviceInfo().getDeviceId();
    }

    @Override
    public int sdkVersion() {
        return config.getSdkVersion();
    }

    @Override
    public String channelSdkVersion() {
        return config.getChannelSdkVersion();
    }

    @Override
    public String osVersion() {
        return deviceInfo().getOsVersion();
    }

    @Override
    public String androidId() {
        return deviceInfo().getAndroidId();
    }

    @Override
    public String androidSN() {
        return deviceInfo().getAndroidSN();
    }

    @Override
    public String MAC() {
        return deviceInfo().getMAC();
    }

    @Override
    public String IMEI() {
        return deviceInfo().getIMEI();
    }

    @Override
    public String IMEI2() {
        return deviceInfo().getIMEI2();
    }

    @Override
    public String deviceABIS() {
        return deviceInfo().getDeviceABIS();
    }

    @Override
    public String deviceModel() {
        return deviceInfo().getDeviceModel();
    }

    @Override
    public String deviceCPU() {
        return deviceInfo().getDeviceCPU();
    }

    @Override
    public String deviceBrand() {
        return deviceInfo().getDeviceBrand();
    }

    @Override
    public double deviceTotalRAM() {
        return deviceInfo().getDeviceTotalRAM();
    }

    @Override
    public String deviceScreenSize() {
        // Unlike the other device fields, the screen size comes from config, so it is available
        // before initDeviceInfo.
        return config.getDeviceScreenSize();
    }

    @Override
    public int gameId() {
        return config.getGameId();
    }

    @Override
    public String gameKey() {
        return config.getGameKey();
    }

    @Override
    public int channelId() {
        return config.getChannelId();
    }

    @Override
    public String mediaId() {
        return config.getMediaId();
    }

    /**
     * Prints only the config and leaves out the device info.
     */
    @Override
    public String toString() {
        return config.toString();
    }
}
