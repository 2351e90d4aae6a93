/*
 * Immutable result of a client login verification, built from a JSON reply by parserJson. It
 * carries the platform user ID, the channel's user ID and token, a billing token, and flags for
 * activation, new registration and phone binding.
 */
package com.multi.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVerifyResult {
    //token激活状态
    private final boolean activate;
    //账号ID（用户唯一标识）
    private final String userId;
    //渠道用户ID
    private final String openId;
    //渠道token
    private final String channelToken;
    //计费token
    private final String billingToken;
    //是否为新注册用户
    private final boolean newUser;
    //是否绑定了手机号
    private final boolean binding;


    public ClientVerifyResult(boolean activate, String userId, String openId, String channelToken, String billingToken, boolean newUser, boolean binding) {
        this.activate = activate;
        this.userId = userId;
        this.openId = openId;
        this.channelToken = channelToken;
        this.billingToken = billingToken;
        this.newUser = newUser;
        this.binding = binding;
    }

    public boolean isActivate() {
        return activate;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getBillingToken() {
        return billingToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isBinding() {
        return binding;
    }


    /**
     * All seven keys are required. getBoolean and getString throw JSONException when a key is
     * missing or its value cannot be converted, so a partial reply fails as a whole instead of
     * yielding defaults. Invalid JSON text also throws, from the JSONObject constructor. The
     * arguments follow the constructor's parameter order: activate, userId, openId, channelToken,
     * billingToken, newUser, binding.
     */
    public static ClientVerifyResult parserJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new ClientVerifyResult(object.getBoolean("activate"), object.getString("userId"), object.getString("openId"), object.getString("channelToken"), object.getString("billingToken"), object.getBoolean("newUser"), object.getBoolean("binding"));
    }
}
