/*
 * Holds a group id and key for the group entry. parser returns null instead of an instance when
 * the key is blank or the text null, and LaunchBean then keeps no group info.
 */
package com.multi.sdk.platform.model.bean.launch;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群信息
 */
public class QqQun {

    /**
     * 群号
     */
    private final String qqGroupId;

    /**
     * 群密匙
     */
    private final String qqGroupKey;

    public QqQun(String qqGroupId, String qqGroupKey) {
        this.qqGroupId = qqGroupId;
        this.qqGroupKey = qqGroupKey;
    }

    public String getQqGroupId() {
        return qqGroupId;
    }

    public String getQqGroupKey() {
        return qqGroupKey;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text by concatenation; for example id 1 and key k give
        // {"QQQun":{"qqGroupId":"1", "qqGroupKey":"k"}}.
        return "{" +
                "\"QQQun\":" +
                "{\"qqGroupId\":\"" + qqGroupId + '\"' +
                ", \"qqGroupKey\":\"" + qqGroupKey + "\"}" +
                '}';
    }

    public static QqQun parser(JSONObject qqQun) throws JSONException {
        // The key is read first, so a blank key returns null without reading qqGroupId; otherwise
        // a missing qqGroupId throws JSONException.
        String qqGroupKey = qqQun.getString("qqGroupKey");
        if (TextUtils.isEmpty(qqGroupKey) || "null".equalsIgnoreCase(qqGroupKey)) {
            return null;
        } else {
            return new QqQun(
                    qqQun.getString("qqGroupId"),
                    qqQun.getString("qqGroupKey")
            );
        }
    }
}
