/*
 * Stand-in for the channel SDK (com.rhsdk), a sign-in and billing service that is not served: only
 * the members this project calls.
 * The role reported to the channel; RhPlatform keeps the last one.
 */
package com.rhsdk.data;

public class RoleInfo {

    public int moneyNum;
    public long roleCreateTime;
    public long roleLevelUpTime;
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String vip;
    public int roleGender;
    public int serverID;
    public String serverName;
    public String professionID;
    public String professionName;
    public String power;
    public String partyID;
    public String partyName;
    public String partyRoleId;
    public String partyRoleName;
    public String partyMasterID;
    public String partyMasterName;
    public String friendList;

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }
}
