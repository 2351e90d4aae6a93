/*
 * Opens the customer-service dialog from encrypted role data, and forwards activity results to it
 * while it is open. The singleton is created eagerly. A null or empty token stops with a toast and
 * no dialog.
 */
package com.multi.sdk.platform.model.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.multi.sdk.platform.model.RoleEncrypt;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.config.PlatformConfig;
import com.multi.sdk.platform.ui.dialog.ServiceDialog;

/**
 * 客服管理器
 */

public class ServiceCenterManager {

    private final static ServiceCenterManager CENTER_MANAGER = new ServiceCenterManager();

    /**
     * Non-null only while a dialog is showing; the dismiss listener resets it.
     */
    private ServiceDialog serviceDialog;

    private ServiceCenterManager() {
    }

    public static ServiceCenterManager me() {
        return CENTER_MANAGER;
    }

    public void open(Activity activity, PlatformConfig config, GameInfo gameInfo) {
        final RoleEncrypt roleEncrypt = new RoleEncrypt(activity, config, gameInfo);
        String encrypt = roleEncrypt.encrypt();
        // Unlike ActivityManager, both null and an empty string are rejected here.
        if (TextUtils.isEmpty(encrypt)) {
            Toast.makeText(activity, "打开客服失败，用户数据编码失败", Toast.LENGTH_LONG).show();
        } else {
            serviceDialog = new ServiceDialog(activity, config.getGameId(), encrypt);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference on dismiss stops later results from reaching a closed
                    // dialog.
                    serviceDialog = null;
                }
            });
            serviceDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (serviceDialog != null) {
            serviceDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
