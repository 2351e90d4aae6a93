/*
 * Registers the device with XG push when the plugin is created, using the access id and key from
 * the config params. After login it tags the device with its device id and binds the push account
 * to the game user id. Registration results are only logged.
 */
package com.multi.sdk.plugin.push;

import android.os.Bundle;

import com.multi.sdk.common.utils.PlatformLog;
import com.multi.sdk.platform.base.AbstractPlugin;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPlugin extends AbstractPlugin {

    @Override
    protected void onAppCreate() {
        super.onAppCreate();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getInt throws JSONException when xgAccessId is missing or not numeric; the catch only
        // prints it, so push registration never happens.
        try {
            JSONObject param = getConfig().getParam();
            int accessId = param.getInt("xgAccessId");
            String accessKey = param.getString("xgAccessKey");
            // All XGPushConfig settings are applied before registerPush so that registration uses
            // them.
            XGPushConfig.setAccessId(getApplication(), accessId);
            XGPushConfig.setAccessKey(getApplication(), accessKey);
            XGPushConfig.setInstallChannel(getApplication(), String.valueOf(getConfig().getChannelId()));
            XGPushConfig.enableDebug(getApplication(), getConfig().isLog());
            XGPushManager.registerPush(getApplication(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    PlatformLog.d("PushPlugin", "注册成功，设备token为：" + data);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    PlatformLog.d("PushPlugin", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void verifySuccess() {
        super.verifySuccess();
        XGPushManager.setTag(getApplication(), getDeviceInfo().getDeviceId());
        // bindAccount is given the current Activity, whereas the other calls use the Application.
        XGPushManager.bindAccount(getActivity(), getGameInfo().getUserId());
    }
}
