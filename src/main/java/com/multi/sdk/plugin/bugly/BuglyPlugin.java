/*
 * Sets up Bugly crash reporting when the plugin is created, then tags reports with the user,
 * device and role as the session moves on. Each crash is also logged through MBICenter and passed
 * to the CrashCallback held by CoreHandle, if one is set.
 */
package com.multi.sdk.plugin.bugly;

import android.os.Bundle;

import com.multi.sdk.mbi.MBICenter;
import com.multi.sdk.platform.api.CrashCallback;
import com.multi.sdk.platform.core.CoreHandle;
import com.multi.sdk.platform.base.AbstractPlugin;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuglyPlugin extends AbstractPlugin {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean isDebug = getConfig().isLog();
        // A missing or non-string buglyId throws JSONException, which is only printed; Bugly is
        // then never initialised and the crash hook is never installed.
        try {
            JSONObject param = getConfig().getParam();
            String appId = param.getString("buglyId");
            String channelId = String.valueOf(getConfig().getChannelId());
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplication());
            // Every report carries the configured channel id as its app channel.
            userStrategy.setAppChannel(channelId);
            userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    MBICenter.mbi().log(999, errorMessage);
                    CrashCallback crashCallback = CoreHandle.me().getCrashCallback();
                    if (crashCallback != null) {
                        crashCallback.onCrash(errorType, errorMessage, errorStack);
                    }
                    return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                }
            });
            CrashReport.initCrashReport(getApplication(), appId, isDebug, userStrategy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void verifySuccess() {
        super.verifySuccess();
        // Runs after login verification; the user id goes in both as Bugly's user id and as custom
        // user data.
        CrashReport.setUserId(getGameInfo().getUserId());
        CrashReport.putUserData(getApplication(), "mediaId", getConfig().getMediaId());
        CrashReport.putUserData(getApplication(), "deviceId", getDeviceInfo().getDeviceId());
        CrashReport.putUserData(getApplication(), "userId", getGameInfo().getUserId());
    }

    @Override
    public void gameStarted() {
        super.gameStarted();
        // roleId is added to the report data only when the game reports that it has started.
        CrashReport.putUserData(getApplication(), "roleId", getGameInfo().getRoleId());
    }
}
