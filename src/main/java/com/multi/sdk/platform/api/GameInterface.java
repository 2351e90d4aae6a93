package com.multi.sdk.platform.api;

/**
 * Game-facing calls into the platform. initSDK reports its result through the given callback.
 */
public interface GameInterface {


    void initSDK(ResultCallback callback);

    void login();

    void servers();

    void serverSelected(int serverCode, String serverName);

    /**
     * Ten values in a fixed order. Role level comes before server code here, unlike roleCreate.
     */
    void gameStarted(String userId, String sdkToken, String serverId, int role_level, int serverCode, String sdkUserId, String roleName, int role_vip_level, int role_career, long serverOpenedAt);

    void goodsData();

    void roleCreate(String roleId, String roleName, String serverId, int role_career, int role_level, long createAt);

    void roleUpgrade(int level);

    void payHistory(int page, int pageSize);

    void pay(String orderId, String productId, String serverId, int price, int count);

    void exit();

    void logout();

    void killGame();

    void showToast(String string);

    /**
     * The availability checks are meant to be queried before the matching call is made, e.g.
     * userCenter or share.
     */
    boolean userCenterAvailable();

    boolean serviceCenterAvailable();

    void userCenter();

    void serviceCenter();

    void wallow();

    void biEvent(int eventId, String eventData);

    boolean shareAvailable();

    void share(String media, String path, String url);

    void requestReview();

    void questionnaire(String config);

    boolean questionnaireAvailable(String config);

    void chat(String accountId, String config);

    boolean activityAvailable(String config);

    void activity(String config);

    /**
     * Registers the callback that receives crash reports.
     */
    void initCrash(CrashCallback callback);

}
