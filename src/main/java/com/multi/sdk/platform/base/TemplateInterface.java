/*
 * Contract each channel or plugin implements: app and activity creation, device readiness, game
 * events such as login, role and server reports, payment, the Activity lifecycle, and verification
 * outcomes. AbstractBase fixes the creation and device steps, and AbstractChannel and
 * AbstractPlugin fill in defaults for much of the rest.
 */
package com.multi.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.multi.sdk.platform.model.bean.DeviceInfo;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.OrderPay;
import com.multi.sdk.platform.model.config.PlatformConfig;

import java.util.Map;

/**
 * description : 渠道接入模板
 */

public interface TemplateInterface {

    // app 创建
    void onAppCreate(Application app, PlatformConfig config, GameInfo gameInfo);

    // activity 创建
    void onCreate(Activity activity, Bundle savedInstanceState);

    // 设备信息初始化完毕
    void onDeviceOk(DeviceInfo deviceInfo);

    // 登录
    void login();

    // 上报角色创建
    void roleCreate();

    // 上报角色升级
    void roleUpgrade();

    // 游戏启动
    void gameStarted();

    // 选择区服
    void serverSelected();

    // 支付准备
    Map<String, Object> prePay(Goods goods);

    // 支付
    void pay(OrderPay orderPay, Goods goods);

    /**
     * These mirror the Android Activity callbacks with the same names and arguments.
     */
    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Outcome of a verification; verifyError carries whether to prompt, a code and a message.
     */
    void verifySuccess();

    void verifyError(boolean prompt, int code, String msg);

    /**
     * AbstractBase gives this an empty body.
     */
    void onTerminate();
}
