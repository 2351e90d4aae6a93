/*
 * Event reporting: init takes the fixed fields and report URL, update methods change server, user
 * and role for later events, and log sends one event.
 */
package com.multi.sdk.mbi;

import android.content.Context;

/**
 * BI 统计接口
 */
public interface MBI {

    void init(Context context, boolean debugLog, int gameId, int channelId, String version, String platform, String deviceId, String appId, String appKey, String channel, String authId, String sign, boolean loginOrRegister, String url);

    void updateServer(int serverId);

    void updateUserId(String userId);

    void updateRoleId(String roleId);

    void onResume();

    void onStop();

    void onDestroy();

    void log(int code, String extend);
}
