/*
 * Game-facing SDK operations: init, login, server and role reporting, payment and pay history,
 * account and service screens, sharing, surveys, chat, activities, analytics events and crash
 * hooks. Only initSDK and initCrash take a callback; the other members return void, or a boolean
 * for the five Available checks.
 */
package com.multi.sdk.platform.api;

public interface GameInterface {


    void initSDK(ResultCallback callback);

    void login();

    void servers();

    void serverSelected(int serverId, String serverName);

    /**
     * Ten values in a fixed order. Role gender comes before role level here, as in roleCreate.
     */
    void gameStarted(String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, long roleCreateTime);

    void goodsData();

    /**
     * Takes the first five role values of gameStarted plus the creation time, without the party,
     * balance or VIP values.
     */
    void roleCreate(String roleId, String roleName, String roleType, int roleGender, int roleLevel, long roleCreateTime);

    void roleUpgrade(int newRoleLevel);

    void payHistory(int pageIndex, int pageSize);

    /**
     * balance and vipLevel are the same two values that gameStarted also reports.
     */
    void pay(String gameGoodsId, String gameOrderId, String pushInfo, int balance, int vipLevel);

    void exit();

    void logout();

    void killGame();

    void showToast(String toast);

    boolean userCenterAvailable();

    boolean serviceCenterAvailable();

    void userCenter();

    void serviceCenter();

    void wallow();

    void biEvent(int eventId, String eventValue);

    boolean shareAvailable();

    void share(String title, String text, String imagePath);

    void requestReview();

    void questionnaire(String action);

    boolean questionnaireAvailable(String action);

    void chat(String type, String content);

    boolean activityAvailable(String activityKey);

    void activity(String activityKey);

    void initCrash(CrashCallback callback);

}
