/*
 * A 90% by 90% WebDialog opened on the platform host's service page, with the game ID and the
 * URI-encoded encrypted string as query parameters.
 */
package com.multi.sdk.platform.ui.dialog;

import android.app.Activity;
import android.net.Uri;
import com.multi.sdk.platform.SDKPlatform;

/**
 * 客服中心，页面在平台域名下，带游戏ID与加密的角色信息
 */
public class ServiceDialog extends WebDialog {

    public ServiceDialog(Activity activity, int gameId, String encrypt) {
        super(activity, 0.9, 0.9, "https://" + SDKPlatform.HOST + "/service?gameId=" + gameId + "&data=" + Uri.encode(encrypt));
    }
}
