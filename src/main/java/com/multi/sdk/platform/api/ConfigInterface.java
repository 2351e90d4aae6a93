/*
 * Read-only queries with no arguments for game, channel, app and device values. Most return
 * strings; gameId, channelId, sdkVersion and appVersionCode return ints, isLog and isLandscape
 * return booleans, and deviceTotalRAM returns a double.
 */
package com.multi.sdk.platform.api;

public interface ConfigInterface {


    int gameId();

    String gameKey();

    int channelId();

    String deviceId();

    String mediaId();

    String mode();

    String appName();

    String networkType();

    int sdkVersion();

    String channelSdkVersion();

    boolean isLog();

    String ip();

    boolean isLandscape();

    String appVersionName();

    int appVersionCode();

    String osVersion();

    String androidId();

    String androidSN();

    String MAC();

    String IMEI();

    String IMEI2();

    String deviceABIS();

    String deviceModel();

    String deviceCPU();

    String deviceBrand();

    double deviceTotalRAM();

    String deviceScreenSize();
}
