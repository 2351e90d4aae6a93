/*
 * Shows an activity page in a dialog. Role data is encrypted, a URL is built from the activity
 * bean plus game id and token, and an ActivityDialog is opened. The last dialog is kept so that
 * activity results can be forwarded to it. The singleton is created lazily on the first call to
 * me().
 */
package com.multi.sdk.platform.model.manager;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.multi.sdk.platform.model.RoleEncrypt;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.bean.launch.ActivityBean;
import com.multi.sdk.platform.model.config.PlatformConfig;
import com.multi.sdk.platform.ui.dialog.ActivityDialog;

/**
 * 打开活动的管理器
 */

public class ActivityManager {
    private static ActivityManager activityManager;

    /**
     * Holds the most recently opened dialog. It is never cleared, so onActivityResult forwards to
     * that dialog even after it has closed.
     */
    private ActivityDialog activityDialog;

    private ActivityManager() {

    }

    public static ActivityManager me() {
        if (activityManager == null) {
            activityManager = new ActivityManager();
        }
        return activityManager;
    }

    /**
     * 拼接url（角色加密)
     */
    public void open(Activity activity, PlatformConfig config, GameInfo gameInfo, ActivityBean activityBean) {
        final RoleEncrypt roleEncrypt = new RoleEncrypt(activity, config, gameInfo);
        String encrypt = roleEncrypt.encrypt();
        // Only null is rejected here; an empty string still goes into the URL.
        if (encrypt == null) {
            Toast.makeText(activity, "活动打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The token is appended as given. For example, base "B", game id 100 and token "E" give
        // "B?gameId=100&encrypt=E"; this assumes the base URL has no query string of its own.
        String url = activityBean.getActivityUrl() + "?gameId=" + config.getGameId() + "&encrypt=" + encrypt;
        activityDialog = new ActivityDialog(activity, activityBean.getWidthPercent(), activityBean.getHeightPercent(), url);
        activityDialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityDialog != null) {
            activityDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
