package com.multi.sdk.platform.api.unity;

import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.api.ResultCallback;

/**
 * description : Game Bridge 类
 */
public class UnityGameBridge {

  /**
   * There is one shared callback for the whole process. Each setCallback replaces the previous
   * one.
   */
  private static ResultCallback callback;

  public static void setCallback(ResultCallback callback){
    UnityGameBridge.callback = callback;
  }

  // 初始化SDK
  public static void initSDK() {
    // This passes the callback held at this moment. If setCallback has not run yet, null is
    // passed.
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
  public static void serverSelected(int serServerId, String serServerName) {
    // The order here is id, then name. gameStarted and roleCreate take the server name before the
    // server id.
    SDKPlatform.game().serverSelected(serServerId, serServerName);
  }

  // 游戏启动
  public static void gameStarted(String gsRoleId, String gsRoleName, String gsServerName, int gsServerId, int gsLevel, String gsGuildName,String gsVipLevel, int gsBalance, int gsDiamond, long gsCreateTime) {
    // The arguments pass straight through in the same order. Server name comes before server id,
    // the opposite of serverSelected.
    SDKPlatform.game().gameStarted(gsRoleId, gsRoleName,gsServerName, gsServerId, gsLevel,gsGuildName,  gsVipLevel,gsBalance,gsDiamond,  gsCreateTime);
  }

  // 获取商品信息
  public static void goodsData() {
    SDKPlatform.game().goodsData();
  }

  // 角色创建
  public static void roleCreate(String rcRoleId, String rcRoleName, String rcServerName, int rcServerId, int rcLevel, long rcCreateTime) {
    // Same order as gameStarted: server name, then server id, then level and creation time.
    SDKPlatform.game().roleCreate(rcRoleId, rcRoleName,rcServerName, rcServerId, rcLevel,  rcCreateTime);
  }

  // 角色升级
  public static void roleUpgrade(int ruLevel) {
    SDKPlatform.game().roleUpgrade(ruLevel);
  }

  // 用户消费记录
  public static void payHistory(int phPage, int phPageSize) {
    SDKPlatform.game().payHistory(phPage, phPageSize);
  }

  // 支付
  public static void pay(String roleName,String goodsId,  String desc,  int serverId, int money ) {
    // This is a plain passthrough. The parameter order must stay in step with
    // SDKPlatform.game().pay.
    SDKPlatform.game().pay(roleName,goodsId,  desc,  serverId, money );
  }

  // 退出
  public static void exit() {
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
  public static void showToast(String msg) {
    SDKPlatform.game().showToast(msg);
  }

  // 防沉迷
  public static void wallow() {
    SDKPlatform.game().wallow();
  }

  //事件上报
  public static void biEvent(int eventCode, String params) {
    SDKPlatform.game().biEvent(eventCode,params);
  }

  //分享
  public static void share(String title, String imgUrl, String content) {
    SDKPlatform.game().share(title, imgUrl, content);
  }

  //判断是否有用户中心
  public static boolean userCenterAvailable() {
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
  public static void questionnaire(String param) {
    SDKPlatform.game().questionnaire(param);
  }

  //判断是否有问卷调查
  public static boolean questionnaireAvailable(String param) {
    return SDKPlatform.game().questionnaireAvailable(param);
  }

  //请求评价
  public static void requestReview() {
    SDKPlatform.game().requestReview();
  }

  //进入聊天
  public static void chat(String id, String name) {
    SDKPlatform.game().chat(id,name);
  }

  //判断是否有活动
  public static boolean activityAvailable(final String param) {
    // The final modifier has no effect on callers. The value is forwarded unchanged.
    return SDKPlatform.game().activityAvailable(param);
  }

  //进入活动
  public static void activity(final String param) {
    SDKPlatform.game().activity(param);
  }

}
