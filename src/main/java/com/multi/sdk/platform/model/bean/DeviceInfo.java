/*
 * A snapshot of device identifiers and hardware details, taken once in the constructor and kept in
 * final fields. Most values come from DeviceIdUtils and SystemUtils, and a few come from
 * android.os.Build. The GPU model is the only value the caller supplies. toString renders every
 * field as a labelled multi-line text.
 */
package com.multi.sdk.platform.model.bean;

import android.content.Context;
import android.os.Build;

import com.multi.sdk.common.utils.DeviceIdUtils;
import com.multi.sdk.common.utils.SystemUtils;

public class DeviceInfo {
    //系统版本
    private final String osVersion;
    //设备ID
    private final String deviceId;
    //安卓ID
    private final String androidId;
    //安卓SN码
    private final String androidSN;
    //mac地址
    private final String MAC;
    //IMEI
    private final String IMEI;
    //IMEI2
    private final String IMEI2;
    //CPU指令集
    private final String deviceABIS;
    //手机型号
    private final String deviceModel;
    //手机cpu型号
    private final String deviceCPU;
    //手机Gpu型号
    private final String deviceGPU;
    //手机制造商
    private final String deviceBrand;
    //总内存
    private final double deviceTotalRAM;
    //运营商
    private final String operator;
    //是否root
    private final boolean root;

    /**
     * Every value except deviceGPU is read here during construction. A value that changes later,
     * such as the carrier, is not refreshed, and a new instance is needed to see it.
     */
    public DeviceInfo(Context context, String deviceGPU) {
        this.deviceGPU = deviceGPU;
        // Only the three Build strings get the "NAN" fallback. Helper results are stored exactly
        // as returned, so a null from a helper stays null in the field.
        osVersion = Build.VERSION.RELEASE == null ? "NAN" : Build.VERSION.RELEASE;
        deviceId = DeviceIdUtils.getDeviceID(context);
        androidId = DeviceIdUtils.getAndroidId(context);
        androidSN = DeviceIdUtils.getSerialNumber();
        MAC = DeviceIdUtils.getMAC(context);
        IMEI = DeviceIdUtils.getIMEI1(context);
        IMEI2 = DeviceIdUtils.getIMEI2(context);
        deviceABIS = SystemUtils.getDeviceABIS();
        deviceModel = Build.MODEL == null ? "NAN" : Build.MODEL;
        deviceCPU = SystemUtils.getCPUModel();
        deviceBrand = Build.BRAND == null ? "NAN" : Build.BRAND;
        // Stored as a double exactly as SystemUtils returns it. Its unit is whatever that helper
        // uses.
        deviceTotalRAM = SystemUtils.getTotalRAM(context);
        operator = SystemUtils.getProvidersName(context);
        root = SystemUtils.isRoot();
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAndroidSN() {
        return androidSN;
    }

    public String getMAC() {
        return MAC;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getIMEI2() {
        return IMEI2;
    }

    public String getDeviceABIS() {
        return deviceABIS;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceCPU() {
        return deviceCPU;
    }

    public String getDeviceGPU() {
        return deviceGPU;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public double getDeviceTotalRAM() {
        return deviceTotalRAM;
    }

    public String getOperator() {
        return operator;
    }

    public boolean isRoot() {
        return root;
    }

    @Override
    public String toString() {
        // One tab-indented row per field under a header line. The output includes raw identifiers
        // such as IMEI, MAC and serial number.
        return "设备信息：" +
            "\n\t\t系统版本：" + osVersion +
            "\n\t\t设备ID：" + deviceId +
            "\n\t\tandroidId：" + androidId +
            "\n\t\tandroidSN：" + androidSN +
            "\n\t\tMAC：" + MAC +
            "\n\t\tIMEI：" + IMEI +
            "\n\t\tIMEI2：" + IMEI2 +
            "\n\t\tCPU指令：" + deviceABIS +
            "\n\t\t设备型号" + deviceModel +
            "\n\t\t设备CPU型号：" + deviceCPU +
            "\n\t\t设备GPU型号：" + deviceGPU +
            "\n\t\t设备制造商：" + deviceBrand +
            "\n\t\t设备内存总量：" + deviceTotalRAM +
            "\n\t\t运营商：" + operator +
            "\n\t\tROOT：" + root;
    }
}
