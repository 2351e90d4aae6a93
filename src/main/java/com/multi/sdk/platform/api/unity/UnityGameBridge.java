/*
 * Static pass-through layer between Unity and SDKPlatform.game(). Each method forwards its
 * arguments unchanged, and the availability checks return the SDK's answer as is. The only state
 * is the result callback. UnityActivity.onCreate installs it and initSDK hands it to the SDK, so
 * initSDK belongs after that activity has been created. No other method here takes a callback.
 */
package com.multi.sdk.platform.api.unity;

import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.api.ResultCallback;

/**
 * description : Game Bridge 类
 */
public class UnityGameBridge {

  /**
   * Shared static slot; each setCallback replaces the previous value.
   */
  private static ResultCallback callback;

  public static void setCallback(ResultCallback callback){
    UnityGameBridge.callback = callback;
  }

  // 初始化SDK
  public static void initSDK() {
    // Reads the field at call time, so calling this before setCallback initialises the SDK with a
    // null callback.
    SDKPlatform.game().initSDK(callback);
  }

  // 账号登录
  public static void login() {
    SDKPlatform.game().login();
  }

  // 获取区服信息
  public static void servers() {
    SDKPlatform.game().servers();
  }

  // 服务器被选中
  public static void serverSelected(int serverId, String serverName) {
    // The order here is id, then name.
    SDKPlatform.game().serverSelected(serverId, serverName);
  }

  // 游戏启动
  public static void gameStarted(String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, long roleCreateTime) {
    // The arguments pass straight through in the same order.
    SDKPlatform.game().gameStarted(roleId, roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, roleCreateTime);
  }

  // 获取商品信息
  public static void goodsData() {
    SDKPlatform.game().goodsData();
  }

  // 角色创建
  public static void roleCreate(String roleId, String roleName, String roleType, int roleGender, int roleLevel, long roleCreateTime) {
    // Same order as gameStarted: role type, then gender, then level and creation time.
    SDKPlatform.game().roleCreate(roleId, roleName, roleType, roleGender, roleLevel, roleCreateTime);
  }

  // 角色升级
  public static void roleUpgrade(int newRoleLevel) {
    SDKPlatform.game().roleUpgrade(newRoleLevel);
  }

  // 用户消费记录
  public static void payHistory(int pageIndex, int pageSize) {
    // pageIndex and pageSize are passed on unchecked, so any paging limits are enforced by the
    // SDK, not here.
    SDKPlatform.game().payHistory(pageIndex, pageSize);
  }

  // 支付
  public static void pay(String gameGoodsId, String gameOrderId, String pushInfo, int balance, int vipLevel) {
    SDKPlatform.game().pay(gameGoodsId, gameOrderId, pushInfo, balance, vipLevel);
  }

  // 退出
  public static void exit() {
    // Same call as UnityActivity.exit and the Android back key, so a Unity exit and a back press
    // enter the one SDK exit flow.
    SDKPlatform.game().exit();
  }

  // 注销
  public static void logout() {
    SDKPlatform.game().logout();
  }

  // 用户中心
  public static void userCenter() {
    SDKPlatform.game().userCenter();
  }

  // 客服中心
  public static void serviceCenter() {
    SDKPlatform.game().serviceCenter();
  }

  // 退出游戏
  public static void killGame() {
    SDKPlatform.game().killGame();
  }

  // 吐司
  public static void showToast(String toast) {
    SDKPlatform.game().showToast(toast);
  }

  // 防沉迷
  public static void wallow() {
    SDKPlatform.game().wallow();
  }

  //事件上报
  public static void biEvent(int eventId, String eventValue) {
    SDKPlatform.game().biEvent(eventId, eventValue);
  }

  //分享
  public static void share(String title, String text, String imagePath) {
    SDKPlatform.game().share(title, text, imagePath);
  }

  //判断是否有用户中心
  public static boolean userCenterAvailable() {
    // The availability checks for user center, service center and share return the SDK's answer
    // directly, so Unity can check before calling userCenter, serviceCenter or share.
    return SDKPlatform.game().userCenterAvailable();
  }

  //判断是否有客服中心
  public static boolean serviceCenterAvailable() {
    return SDKPlatform.game().serviceCenterAvailable();
  }

  //判断是否有分享
  public static boolean shareAvailable() {
    return SDKPlatform.game().shareAvailable();
  }

  //进入问卷调查
  public static void questionnaire(String action) {
    SDKPlatform.game().questionnaire(action);
  }

  //判断是否有问卷调查
  public static boolean questionnaireAvailable(String action) {
    // Availability is asked per action string, the same string later given to questionnaire.
    return SDKPlatform.game().questionnaireAvailable(action);
  }

  //请求评价
  public static void requestReview() {
    SDKPlatform.game().requestReview();
  }

  //进入聊天
  public static void chat(String type, String content) {
    SDKPlatform.game().chat(type, content);
  }

  //判断是否有活动
  public static boolean activityAvailable(final String activityKey) {
    // Like questionnaireAvailable, this is keyed by the same activityKey that activity takes.
    return SDKPlatform.game().activityAvailable(activityKey);
  }

  //进入活动
  public static void activity(final String activityKey) {
    SDKPlatform.game().activity(activityKey);
  }

}
