/*
 * Immutable pair of a share target address and a QR value, built directly or from a JSON string by
 * parserJson.
 */
package com.multi.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享配置
 */

public class ShareConfig {

    /**
     * 分享地址
     */
    private final String targetUrl;

    /**
     * 二维码
     */
    private final String qr;

    public ShareConfig(String targetUrl, String qr) {
        this.targetUrl = targetUrl;
        this.qr = qr;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getQr() {
        return qr;
    }

    @Override
    public String toString() {
        return "ShareConfig{" +
                "targetUrl='" + targetUrl + '\'' +
                ", qr='" + qr + '\'' +
                '}';
    }

    /**
     * Parses the whole string as one JSON object and needs both the targetUrl and qr keys;
     * malformed text or a missing key raises JSONException rather than returning null.
     */
    public static ShareConfig parserJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String targetUrl = jsonObject.getString("targetUrl");
        String qr = jsonObject.getString("qr");
        return new ShareConfig(targetUrl, qr);
    }
}
