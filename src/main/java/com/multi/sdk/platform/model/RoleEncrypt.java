/*
 * Packs the platform config IDs and the current user and role fields into a JSON object, then
 * encrypts its text with Des keyed by the config's game key. Any failure while building or
 * encrypting is shown as a long Toast and makes encrypt return null. Callers must handle that
 * null.
 */
package com.multi.sdk.platform.model;

import android.app.Activity;
import android.widget.Toast;

import com.multi.sdk.common.sec.des.Des;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.config.PlatformConfig;

import org.json.JSONObject;

public class RoleEncrypt {

    /**
     * Context for the failure Toast.
     */
    private final Activity activity;

    private final PlatformConfig config;

    private final GameInfo info;

    public RoleEncrypt(Activity activity, PlatformConfig config, GameInfo info) {
        this.activity = activity;
        this.config = config;
        this.info = info;
    }

    /**
     * 角色信息加密
     */
    public String encrypt() {
        try {
            JSONObject ret = new JSONObject();
            ret.put("gameId", config.getGameId());
            ret.put("channelId", config.getChannelId());
            ret.put("mediaId", config.getMediaId());
            ret.put("userId", info.getUserId());
            ret.put("serverId", info.getServerId());
            ret.put("serverName", info.getServerName());
            ret.put("roleId", info.getRoleId());
            ret.put("roleName", info.getRoleName());
            return new Des(config.getGameKey()).encrypt(ret.toString());
        } catch (Exception e) {
            // The exception message is appended to the Toast text, and the method then falls
            // through to return null.
            Toast.makeText(activity, "编码操作失败" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return null;
    }

    @Override
    public String toString() {
        return "RoleEncrypt{" +
                "activity=" + activity +
                ", config=" + config +
                ", info=" + info +
                '}';
    }
}
