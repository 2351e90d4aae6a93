/*
 * Holds the fields common to every BI event and turns one event into JSON. Fields set at
 * construction cannot change. Server, user and role ids are set later through the setters and
 * appear in every event built afterwards. toJson adds the event code, its extra text and a server
 * time read on each call.
 */
package com.multi.sdk.mbi.core;

import android.content.Context;
import com.multi.sdk.mbi.utils.MbiLog;
import com.multi.sdk.mbi.utils.date.MbiServerDateUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BI 公共字段，每条事件都带上
 */
public class MBIEntity {

    private final int gameId;
    private final int channelId;
    private final String version;
    private final String platform;
    private final String deviceId;
    private final String appId;
    private final String appKey;
    private final String channel;
    private final String authId;
    private final String sign;
    private final boolean loginOrRegister;
    /**
     * Fixed when the entity is made, so a later network change is not reflected in events.
     */
    private final String netType;
    /**
     * 0 until setServerId is called; userId and roleId stay null until set.
     */
    private int serverId;
    private String userId;
    private String roleId;

    public MBIEntity(int gameId, int channelId, String version, String platform, String deviceId, String appId, String appKey, String channel, String authId, String sign, boolean loginOrRegister, String netType) {
        this.gameId = gameId;
        this.channelId = channelId;
        this.version = version;
        this.platform = platform;
        this.deviceId = deviceId;
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.authId = authId;
        this.sign = sign;
        this.loginOrRegister = loginOrRegister;
        this.netType = netType;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getGameId() {
        return gameId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getVersion() {
        return version;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 一条事件：公共字段、事件码、扩展内容与服务端时间
     */
    public JSONObject toJson(Context context, int code, String extend) {
        JSONObject object = new JSONObject();
        try {
            object.put("gameId", gameId);
            object.put("channelId", channelId);
            object.put("version", version);
            object.put("platform", platform);
            object.put("deviceId", deviceId);
            object.put("appId", appId);
            object.put("appKey", appKey);
            object.put("channel", channel);
            object.put("authId", authId);
            object.put("sign", sign);
            object.put("loginOrRegister", loginOrRegister);
            object.put("netType", netType);
            object.put("serverId", serverId);
            // put with a null value stores no key, so userId and roleId are left out of events
            // until their setters run.
            object.put("userId", userId);
            object.put("roleId", roleId);
            object.put("code", code);
            object.put("extend", extend);
            // Read on each call, so every event carries its own time.
            object.put("time", MbiServerDateUtils.getInstance(context).getServerDate());
        } catch (JSONException e) {
            // A failed put is only logged, and the object is returned with the fields added before
            // it.
            MbiLog.e(e);
        }
        return object;
    }
}
