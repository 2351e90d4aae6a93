/*
 * Replacement for the XG push SDK (com.tencent.android.tpush), which is not served: it keeps the
 * access id, key and channel; registerPush answers a device token when id and key are set and fails
 * when not; setTag and bindAccount keep what they are given.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

    private static final Set<String> TAGS = new LinkedHashSet<>();
    private static String account;

    /** The device token is made once per install and kept. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        // The XG SDK registers with its push service over the network; this stub calls back at
        // once on the calling thread with a locally kept token.
        if (XGPushConfig.accessId <= 0 || TextUtils.isEmpty(XGPushConfig.accessKey)) {
            callback.onFail(null, 10001, "accessId or accessKey not configured");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("xg_stand_in", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).commit();
        }
        callback.onSuccess(token, 0);
    }

    public static void setTag(Context context, String tag) {
        TAGS.add(tag);
    }

    public static void bindAccount(Context context, String account) {
        XGPushManager.account = account;
    }

    public static Set<String> getTags() {
        return TAGS;
    }

    public static String getAccount() {
        return account;
    }
}
