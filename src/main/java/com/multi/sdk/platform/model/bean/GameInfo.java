/*
 * Mutable holder for the current account and its selected role, filled through chained setters
 * that each return this. setUserId clears every role and server field before storing the new ID,
 * so role fields must be set after the user ID. Fields set earlier would be wiped. Tokens, openId,
 * newUser and binding survive that reset. toJson exports the account and role fields but no tokens
 * or flags. toString includes the billing token but not the channel token.
 */
package com.multi.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo {


    //渠道token
    private String channelToken;
    //计费token
    private String billingToken;
    //是否绑定用户手机号
    private boolean binding;
    //是否为新注册用户
    private boolean newUser;
    //渠道用户ID
    private String openId;
    //用户ID
    private String userId;
    //角色id
    private String roleId;
    //角色名称
    private String roleName;
    //角色类型
    private String roleType;
    //角色性别
    private int roleGender;
    //服务器id
    private int serverId;
    //服务器名称
    private String serverName;
    //工会、组织ID
    private String partyId;
    //工会、组织名称
    private String partyName;
    //金币、元宝
    private int balance;
    //VIP等级
    private int vipLevel;
    //角色等级
    private int roleLevel;
    //角色创建时间
    private long roleCreateTime;

    public String getChannelToken() {
        return channelToken;
    }

    public GameInfo setChannelToken(String channelToken) {
        this.channelToken = channelToken;
        return this;
    }

    public String getBillingToken() {
        return billingToken;
    }

    public GameInfo setBillingToken(String billingToken) {
        this.billingToken = billingToken;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public GameInfo setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Call order matters. For example, setRoleId("r1").setUserId("u2") leaves roleId null, while
     * setUserId("u2").setRoleId("r1") keeps it. The reset runs even when the same user ID is set
     * again.
     */
    public GameInfo setUserId(String userId) {
        //用户切换后,自动重置角色信息
        reset();
        this.userId = userId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public GameInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public GameInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleType() {
        return roleType;
    }

    public GameInfo setRoleType(String roleType) {
        this.roleType = roleType;
        return this;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public GameInfo setRoleGender(int roleGender) {
        this.roleGender = roleGender;
        return this;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * Stored as an int, and 0 is also the value reset leaves, so 0 cannot be told apart from "not
     * set".
     */
    public GameInfo setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public GameInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getPartyId() {
        return partyId;
    }

    public GameInfo setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public GameInfo setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public int getBalance() {
        return balance;
    }

    public GameInfo setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public GameInfo setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public GameInfo setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public GameInfo setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
        return this;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public GameInfo setNewUser(boolean newUser) {
        this.newUser = newUser;
        return this;
    }

    public boolean isBinding() {
        return binding;
    }

    public GameInfo setBinding(boolean binding) {
        this.binding = binding;
        return this;
    }

    /**
     * Sets the role, server, party and numeric stats back to null or 0. It does not touch
     * channelToken, billingToken, openId, userId, newUser or binding.
     */
    private void reset() {
        this.roleId = null;
        this.roleName = null;
        this.roleType = null;
        this.roleGender = 0;
        this.serverId = 0;
        this.serverName = null;
        this.partyId = null;
        this.partyName = null;
        this.balance = 0;
        this.vipLevel = 0;
        this.roleLevel = 0;
        this.roleCreateTime = 0;
    }

    @Override
    public String toString() {
        // Debug text uses Chinese labels. The serverName row has a stray opening quote and no
        // closing one.
        return "\nToken:" + billingToken +
                "\n新注册用户:" + newUser +
                "\n绑定手机:" + binding +
                "\n渠道用户ID(openId):" + openId +
                "\n用户ID(userId):" + userId +
                "\n角色ID(roleId):" + roleId +
                "\n角色名称(roleName):" + roleName +
                "\n角色类型(roleType):" + roleType +
                "\n角色性别(roleGender):" + roleGender +
                "\n服务器ID(serverId):" + serverId +
                "\n服务器名称(serverName):'" + serverName +
                "\n工会、组织ID(partyId):" + partyId +
                "\n工会组织名称(partyName):" + partyName +
                "\n金币、元宝(balance):" + balance +
                "\nVIP等级(vipLevel):" + vipLevel +
                "\n角色等级(roleLevel):" + roleLevel +
                "\n角色创建时间(roleCreateTime):" + roleCreateTime +
                "\n";
    }

    /**
     * org.json's put removes the key when the value is null. Any unset string field, such as
     * roleId after a user switch, is therefore missing from the output rather than present as
     * null. Numeric fields are always present, 0 when unset.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("openId", getOpenId());
        obj.put("userId", getUserId());
        obj.put("roleId", getRoleId());
        obj.put("roleName", getRoleName());
        obj.put("roleType", getRoleType());
        obj.put("roleGender", getRoleGender());
        obj.put("serverId", getServerId());
        obj.put("serverName", getServerName());
        obj.put("partyId", getPartyId());
        obj.put("partyName", getPartyName());
        obj.put("balance", getBalance());
        obj.put("vipLevel", getVipLevel());
        obj.put("roleLevel", getRoleLevel());
        // Exported as a long exactly as stored. Its unit is whatever the caller passed to
        // setRoleCreateTime.
        obj.put("roleCreateTime", getRoleCreateTime());
        return obj;
    }
}
