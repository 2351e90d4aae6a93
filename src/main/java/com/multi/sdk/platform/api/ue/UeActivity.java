/*
 * Activity that bridges native code to the SDK. Each public instance method forwards its arguments
 * unchanged to SDKPlatform.config() or SDKPlatform.game() and returns that result. The interface
 * is fetched again on every call, so nothing is cached here. The only route back into native code
 * is the static native onResult, which initSDK's callback feeds with the raw response string.
 */
package com.multi.sdk.platform.api.ue;

import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.api.ResultCallback;
import com.multi.sdk.platform.ui.activity.BaseNativeActivity;

public class UeActivity extends BaseNativeActivity {

    /**
     * Each config getter asks SDKPlatform.config() anew, so it returns whatever the shared Core
     * reports at that moment.
     */
    public int gameId() {
        return SDKPlatform.config().gameId();
    }

    public String gameKey() {
        return SDKPlatform.config().gameKey();
    }

    public int channelId() {
        return SDKPlatform.config().channelId();
    }

    public String deviceId() {
        return SDKPlatform.config().deviceId();
    }

    public String mediaId() {
        return SDKPlatform.config().mediaId();
    }

    public String mode() {
        return SDKPlatform.config().mode();
    }

    public String appName() {
        return SDKPlatform.config().appName();
    }

    public String networkType() {
        return SDKPlatform.config().networkType();
    }

    public boolean isLog() {
        return SDKPlatform.config().isLog();
    }

    public String ip() {
        return SDKPlatform.config().ip();
    }

    public boolean isLandscape() {
        return SDKPlatform.config().isLandscape();
    }

    public String appVersionName() {
        return SDKPlatform.config().appVersionName();
    }

    public int appVersionCode() {
        return SDKPlatform.config().appVersionCode();
    }

    public String osVersion() {
        return SDKPlatform.config().osVersion();
    }

    public String androidId() {
        return SDKPlatform.config().androidId();
    }

    public String androidSN() {
        return SDKPlatform.config().androidSN();
    }

    public String MAC() {
        return SDKPlatform.config().MAC();
    }

    public String IMEI() {
        return SDKPlatform.config().IMEI();
    }

    public String IMEI2() {
        return SDKPlatform.config().IMEI2();
    }

    public String deviceABIS() {
        return SDKPlatform.config().deviceABIS();
    }

    public String deviceModel() {
        return SDKPlatform.config().deviceModel();
    }

    public String deviceCPU() {
        return SDKPlatform.config().deviceCPU();
    }

    public String deviceBrand() {
        return SDKPlatform.config().deviceBrand();
    }

    /**
     * Total RAM is passed through as the double the config returns, with no unit conversion here.
     */
    public double deviceTotalRAM() {
        return SDKPlatform.config().deviceTotalRAM();
    }

    public String deviceScreenSize() {
        return SDKPlatform.config().deviceScreenSize();
    }

    public void initSDK() {
        // The anonymous callback adds no handling of its own: the response string goes to onResult
        // exactly as received, including null.
        SDKPlatform.game().initSDK(new ResultCallback() {
            @Override
            public void onResult(String response) {
                UeActivity.onResult(response);
            }
        });
    }

    /**
     * No callback is passed here, so login gives nothing back through onResult from this method.
     */
    public void login() {
        SDKPlatform.game().login();
    }

    public void servers() {
        SDKPlatform.game().servers();
    }

    public void serverSelected(int serverId, String serverName) {
        SDKPlatform.game().serverSelected(serverId, serverName);
    }

    /**
     * All ten values keep GameInterface's order, so swapping same-typed ints such as balance and
     * vipLevel still compiles but reports wrong data.
     */
    public void gameStarted(String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, long roleCreateTime) {
        SDKPlatform.game().gameStarted(roleId, roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, roleCreateTime);
    }

    public void goodsData() {
        SDKPlatform.game().goodsData();
    }

    /**
     * Gender comes before level, as in gameStarted. Both are ints, so a swapped order still
     * compiles but sends the wrong values.
     */
    public void roleCreate(String roleId, String roleName, String roleType, int roleGender, int roleLevel, long roleCreateTime) {
        SDKPlatform.game().roleCreate(roleId, roleName, roleType, roleGender, roleLevel, roleCreateTime);
    }

    public void roleUpgrade(int newRoleLevel) {
        SDKPlatform.game().roleUpgrade(newRoleLevel);
    }

    /**
     * Page index and size go through with no range check in this method.
     */
    public void payHistory(int pageIndex, int pageSize) {
        SDKPlatform.game().payHistory(pageIndex, pageSize);
    }

    /**
     * Balance and VIP level are passed through as ints. This method does no validation of them.
     */
    public void pay(String gameGoodsId, String gameOrderId, String pushInfo, int balance, int vipLevel) {
        SDKPlatform.game().pay(gameGoodsId, gameOrderId, pushInfo, balance, vipLevel);
    }

    public void exit() {
        SDKPlatform.game().exit();
    }

    public void logout() {
        SDKPlatform.game().logout();
    }

    /**
     * Availability checks return the game interface's answer unchanged and open nothing;
     * userCenter and serviceCenter are separate calls.
     */
    public boolean userCenterAvailable() {
        return SDKPlatform.game().userCenterAvailable();
    }

    public boolean serviceCenterAvailable() {
        return SDKPlatform.game().serviceCenterAvailable();
    }

    public void userCenter() {
        SDKPlatform.game().userCenter();
    }

    public void serviceCenter() {
        SDKPlatform.game().serviceCenter();
    }

    /**
     * killGame, exit and logout are independent forwards; this class imposes no order between
     * them.
     */
    public void killGame() {
        SDKPlatform.game().killGame();
    }

    public void showToast(String toast) {
        SDKPlatform.game().showToast(toast);
    }

    public void wallow() {
        SDKPlatform.game().wallow();
    }

    /**
     * Event id and value are forwarded as given, with no mapping here.
     */
    public void biEvent(int eventId, String eventValue) {
        SDKPlatform.game().biEvent(eventId, eventValue);
    }

    public boolean shareAvailable() {
        return SDKPlatform.game().shareAvailable();
    }

    public void share(String title, String text, String imagePath) {
        SDKPlatform.game().share(title, text, imagePath);
    }


    public void questionnaire(String action) {
        SDKPlatform.game().questionnaire(action);
    }

    /**
     * Takes the same action string that questionnaire accepts.
     */
    public boolean questionnaireAvailable(String action) {
        return SDKPlatform.game().questionnaireAvailable(action);
    }

    public void requestReview() {
        SDKPlatform.game().requestReview();
    }

    public void chat(String type, String content) {
        SDKPlatform.game().chat(type, content);
    }

    /**
     * activityAvailable and activity take the same activityKey.
     */
    public boolean activityAvailable(String activityKey) {
        return SDKPlatform.game().activityAvailable(activityKey);
    }

    public void activity(String activityKey) {
        SDKPlatform.game().activity(activityKey);
    }

    /**
     * Implemented in native code through JNI; the library that provides it must be loaded before
     * the initSDK callback fires, or the call throws UnsatisfiedLinkError.
     */
    public static native void onResult(String response);

}
