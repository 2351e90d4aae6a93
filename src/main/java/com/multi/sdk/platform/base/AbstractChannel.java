/*
 * Base for a channel integration that adds a ChannelHandle for reporting results and a fixed login
 * sequence on top of AbstractBase. login() first asks preLogin() for parameters. If it returns a
 * Bundle, a NetCenter pre-login request runs and its JSON goes to login(JSONObject); otherwise
 * login(JSONObject) gets an empty object at once. Any failure on either path reaches the handle's
 * loginFailed. pay and the Activity lifecycle methods of TemplateInterface are not implemented
 * here, so each channel must supply them.
 */
package com.multi.sdk.platform.base;

import android.os.Bundle;

import com.multi.sdk.platform.core.ChannelHandle;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.launch.LaunchBean;
import com.multi.sdk.platform.model.network.NetCenter;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractChannel extends AbstractBase {

  private ChannelHandle handle;

  private LaunchBean launchBean;

  public final void setHandle(ChannelHandle handle) {
    this.handle = handle;
  }

  public ChannelHandle getHandle() {
    return handle;
  }

  // 初始化
  public abstract void initSDK() throws Exception;

  /**
   * Stores the bean before calling the subclass initSDK, so getLaunchBean already returns it
   * inside that call.
   */
  public final void initSDK(LaunchBean launchBean) throws Exception {
    this.launchBean = launchBean;
    initSDK();
  }

  public LaunchBean getLaunchBean() {
    return launchBean;
  }

  // 登录回调
  public abstract void login(JSONObject jsonParams) throws Exception;

  public void logout() {
    getHandle().logout();
  }

  public boolean exit() {
    return false;
  }

  /**
   * Reports success straight to the handle, with no check of its own.
   */
  public void wallow() {
    handle.wallowSuccess();
  }

  // 可以抽象上报服务端方法
  public void chat(String platform, String params) {
  }

  /**
   * some channel need extra param for create order
   */
  @Override
  public Map<String, Object> prePay(Goods goods) {
    return null;
  }

  @Override
  public void roleCreate() {

  }

  @Override
  public void roleUpgrade() {

  }

  @Override
  public void serverSelected() {

  }

  @Override
  public void gameStarted() {

  }

  // 登录
  @Override
  public final void login() {
    Bundle loginParams = preLogin();
    if (loginParams != null) {
      NetCenter.getInstance().preLogin(loginParams, new OnRequestListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonParams) {
          // An exception thrown by the subclass login is reported through its message, which may
          // be null.
          try {
            login(jsonParams);
          } catch (Exception e) {
            e.printStackTrace();
            getHandle().loginFailed(e.getMessage());
          }
        }

        @Override
        public void onFailed(boolean isPrompt, int errorCode, String msg) {
          getHandle().loginFailed(msg);
        }

        @Override
        public void onComplete() {
        }
      });
    } else {
      try {
        login(new JSONObject());
      } catch (Exception e) {
        e.printStackTrace();
        getHandle().loginFailed(e.getMessage());
      }
    }
  }

  // 用于子类实现登录时需要的预参
  public Bundle preLogin() {
    return null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
  }

  @Override
  public void verifySuccess() {

  }

  @Override
  public void verifyError(boolean prompt, int code, String msg) {

  }
}
