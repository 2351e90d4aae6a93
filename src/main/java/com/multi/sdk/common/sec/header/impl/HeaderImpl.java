/*
 * Builds the signed header map for one request. The request parameter string and the current time
 * go through SignKit's two MD5 stages, and the result is returned with the identity fields
 * captured at construction. Every field is final, so one instance can serve all requests.
 */
package com.multi.sdk.common.sec.header.impl;

import android.text.TextUtils;

import com.multi.sdk.common.sec.header.HeaderAble;
import com.multi.sdk.common.sec.kit.SignKit;

import java.util.HashMap;
import java.util.Map;

public class HeaderImpl implements HeaderAble {

    private final int    gameId;
    private final String gameKey;

    private final int    channelId;
    private final String mediaId;
    private final String deviceId;

    private final String packageName;
    private final String apkSign;

    public HeaderImpl(int gameId, String gameKey, int channelId, String mediaId, String deviceId, String packageName, String apkSign) {
        this.gameId      = gameId;
        this.gameKey     = gameKey;
        this.channelId   = channelId;
        this.mediaId     = mediaId;
        this.deviceId    = deviceId;
        this.packageName = packageName;
        this.apkSign     = apkSign;
    }

    @Override
    public Map<String, String> signHeaderParams(String param) {
        // Calls on the same instance run one at a time.
        synchronized (this) {
            Map<String, String> map = new HashMap<String, String>();
            if (TextUtils.isEmpty(param)) {
                // Null and empty parameters both sign as the empty string, so they give the same
                // signature for the same timestamp.
                param = "";
            }
            // The single clock reading feeds both the signature and the timestamp header; reading
            // the clock twice could make them differ.
            long time = System.currentTimeMillis();
            String sign1;
            try {
                sign1 = SignKit.createGatewaySign(gameId, gameKey, param, time);
                sign1 = SignKit.createGatewaySign2(sign1, packageName, apkSign);
            } catch (Exception e) {
                // If either signing step throws, an empty map comes back instead of a partial one.
                return map;
            }
            // gameKey, packageName and apkSign are never sent; they only feed the signature.
            map.put("sign",      sign1);
            map.put("gameId",    String.valueOf(gameId));
            map.put("channelId", String.valueOf(channelId));
            map.put("mediaId",   mediaId);
            map.put("deviceId",  deviceId);
            map.put("timestamp", String.valueOf(time));
            return map;
        }
    }

}
