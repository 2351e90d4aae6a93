package com.multi.sdk.platform.api.unity;

import com.multi.sdk.platform.SDKPlatform;

/**
 * description : Config 桥接类
 */
public class UnityConfigBridge {

  // int 类型
  public static int gameId() {
    // Every getter reads SDKPlatform.config() on each call and nothing is cached here, so Unity
    // sees the value current at call time. The methods are static and return only primitives or
    // String, so they can be called directly from the Unity side.
    return SDKPlatform.config().gameId();
  }

  // string 类型
  public static String gameKey() {
    return SDKPlatform.config().gameKey();
  }

  // int 类型
  public static int channelId() {
    // The comments name the return type Unity must request. Asking for the wrong type on the Unity
    // side fails the call.
    return SDKPlatform.config().channelId();
  }

  // string 类型
  public static String deviceId() {
    return SDKPlatform.config().deviceId();
  }

  // string 类型
  public static String mediaId() {
    return SDKPlatform.config().mediaId();
  }

  // string 类型
  public static String mode() {
    return SDKPlatform.config().mode();
  }

  // string 类型
  public static String appName() {
    return SDKPlatform.config().appName();
  }

  // string 类型
  public static String networkType() {
    return SDKPlatform.config().networkType();
  }

  // boolean 类型
  public static boolean isLog() {
    return SDKPlatform.config().isLog();
  }

  // string 类型
  public static String ip() {
    return SDKPlatform.config().ip();
  }

  // boolean 类型
  public static boolean isLandscape() {
    return SDKPlatform.config().isLandscape();
  }

  // string 类型
  public static String appVersionName() {
    return SDKPlatform.config().appVersionName();
  }

  // int 类型
  public static int appVersionCode() {
    return SDKPlatform.config().appVersionCode();
  }

  // string 类型
  public static String deviceScreenSize() {
    return SDKPlatform.config().deviceScreenSize();
  }

  // string 类型
  public static String osVersion() {
    return SDKPlatform.config().osVersion();
  }

  // string 类型
  public static String androidId() {
    return SDKPlatform.config().androidId();
  }

  // string 类型
  public static String androidSN() {
    return SDKPlatform.config().androidSN();
  }

  // string 类型
  public static String MAC() {
    return SDKPlatform.config().MAC();
  }

  // string 类型
  public static String IMEI() {
    return SDKPlatform.config().IMEI();
  }

  // string 类型
  public static String IMEI2() {
    return SDKPlatform.config().IMEI2();
  }

  // string 类型
  public static String deviceABIS() {
    return SDKPlatform.config().deviceABIS();
  }

  // string 类型
  public static String deviceModel() {
    return SDKPlatform.config().deviceModel();
  }

  // string 类型
  public static String deviceCPU() {
    return SDKPlatform.config().deviceCPU();
  }

  // string 类型
  public static String deviceBrand() {
    return SDKPlatform.config().deviceBrand();
  }

  // double 类型
  public static double deviceTotalRAM() {
    // This is the only double here, so Unity must read it as a double, not as an int or float.
    return SDKPlatform.config().deviceTotalRAM();
  }
}
