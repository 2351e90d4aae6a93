/*
 * Immutable update notice holding an id, a message, a forced flag and a download address, created
 * by parserJson from the update section of the launch JSON.
 */
package com.multi.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新
 */

public class UpdateInfo {

    /**
     * 更新ID
     */
    private final int updateId;

    /**
     * 更新内容
     */
    private final String updateMsg;

    /**
     * 是否强制更新
     */
    private final boolean forceUpdate;

    /**
     * 下载地址
     */
    private final String downloadUrl;

    /**
     * No field is validated, so a null message or address passes through.
     */
    public UpdateInfo(int updateId, String updateMsg, boolean forceUpdate, String downloadUrl) {
        this.updateId = updateId;
        this.updateMsg = updateMsg;
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;
    }

    public int getUpdateId() {
        return updateId;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return "UpdateEntity{" +
                "updateId=" + updateId +
                ", updateMsg='" + updateMsg + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }

    /**
     * All four keys are required and read in constructor order. updateId must be coercible to int
     * and forceUpdate to boolean; otherwise JSONException stops the whole of LaunchBean.parser.
     */
    public static UpdateInfo parserJson(JSONObject object) throws JSONException {

        return new UpdateInfo(
                object.getInt("updateId"),
                object.getString("updateMsg"),
                object.getBoolean("forceUpdate"),
                object.getString("downloadUrl")
        );
    }
}
