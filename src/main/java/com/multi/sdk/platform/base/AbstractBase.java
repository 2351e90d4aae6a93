/*
 * Template base for channels and plugins. The final onAppCreate, onCreate and onDeviceOk entry
 * points store what they receive and then call the subclass hook, so the hook can already read it
 * through the getters. Until each step has run, its getter returns null, for example getActivity
 * before onCreate or getDeviceInfo before onDeviceOk.
 */
package com.multi.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.multi.sdk.platform.model.bean.DeviceInfo;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.config.PlatformConfig;

public abstract class AbstractBase implements TemplateInterface {

  private Application application;

  private PlatformConfig config;

  private GameInfo gameInfo;

  private DeviceInfo deviceInfo;

  private Activity activity;

  /**
   * Fully qualified class name, so two subclasses with the same simple name still differ.
   */
  public String name() {
    return getClass().getName();
  }

  // 1、通知APP启动
  @Override
  public final void onAppCreate(Application application, PlatformConfig config, GameInfo gameInfo) {
    this.application = application;
    this.config = config;
    this.gameInfo = gameInfo;
    onAppCreate();
  }

  protected abstract void onAppCreate();

  // 2、最先通知APP绑定，此时还未onCreate
  public void attachBaseContext(Context base, Activity activity) {
  }

  // 3、通知APP创建
  @Override
  public final void onCreate(Activity activity, Bundle savedInstanceState) {
    this.activity = activity;
    onCreate(savedInstanceState);
  }

  // 4、设备信息初始化完毕
  @Override
  public final void onDeviceOk(DeviceInfo deviceInfo) {
    this.deviceInfo = deviceInfo;
    onDeviceOk();
  }

  protected abstract void onCreate(Bundle savedInstanceState);

  /**
   * Optional hook, empty by default; unlike onCreate(Bundle), subclasses need not override it.
   */
  public void onDeviceOk() {
  }

  @Override
  public void onTerminate() {

  }

  public Activity getActivity() {
    return activity;
  }

  public Application getApplication() {
    return application;
  }

  public PlatformConfig getConfig() {
    return config;
  }

  public GameInfo getGameInfo() {
    return gameInfo;
  }

  public DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }
}
