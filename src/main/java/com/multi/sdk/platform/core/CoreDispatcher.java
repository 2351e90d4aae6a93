/*
 * Forwards application, activity and SDK events to a list of bases in insertion order. The
 * channel, created reflectively in the constructor, comes first, and plugins added through
 * addPlugin follow it. The Activity from onCreate is kept for the pay switcher and for killGame.
 * Some calls (init, wallow, the handle set in onAppCreate) go to the channel alone. pay can be
 * diverted by SwitcherManager into a delayed order verification instead of a channel payment.
 */
package com.multi.sdk.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.multi.sdk.common.utils.PlatformLog;
import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.api.code.Opcode;
import com.multi.sdk.platform.base.AbstractBase;
import com.multi.sdk.platform.base.AbstractChannel;
import com.multi.sdk.platform.base.AbstractPlugin;
import com.multi.sdk.platform.model.bean.DeviceInfo;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.OrderPay;
import com.multi.sdk.platform.model.bean.launch.LaunchBean;
import com.multi.sdk.platform.model.config.PlatformConfig;
import com.multi.sdk.platform.model.manager.SwitcherManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreDispatcher {

    /**
     * The loops iterate over this list, so the channel always handles an event before any plugin
     * does.
     */
    private List<AbstractBase> mAbstractBases = new ArrayList<>();
    /**
     * Stays null if reflection fails. Channel-only calls such as init, onAppCreate and wallow then
     * dereference null, and the list holds no bases.
     */
    private AbstractChannel mChannel;

    public Activity getActivity() {
        return activity;
    }

    /**
     * Null until onCreate has run; pay with switchers and killGame depend on it.
     */
    private Activity activity;

    CoreDispatcher() {
        try {
            // The class named by SDKPlatform.CHANNEL_IMPL_CLASS needs an accessible no-argument
            // constructor and must extend AbstractChannel, or the catch below logs the failure.
            mChannel = (AbstractChannel) Class.forName(SDKPlatform.CHANNEL_IMPL_CLASS).newInstance();
            mAbstractBases.add(mChannel);
        } catch (Exception e) {
            PlatformLog.e(e);
            PlatformLog.e("Platform实例化失败");
        }
    }

    public AbstractChannel getChannel() {
        return mChannel;
    }

    void addPlugin(AbstractPlugin plugin) {
        mAbstractBases.add(plugin);
    }

    /**
     * Only the channel is initialised here; plugins receive no init call.
     */
    public void init(LaunchBean launch) throws Exception {
        mChannel.initSDK(launch);
    }

    public void attachBaseContext(Context context, Activity activity) {
        for (AbstractBase base : mAbstractBases) {
            base.attachBaseContext(context, activity);
            PlatformLog.d("attachBaseContext:" + base.name());
        }
    }

    /**
     * The handle is attached before any base's onAppCreate, so the channel can already report
     * results during its own onAppCreate.
     */
    public void onAppCreate(Application application, ChannelHandle handle, PlatformConfig config, GameInfo gameInfo) {
        mChannel.setHandle(handle);
        for (AbstractBase base : mAbstractBases) {
            base.onAppCreate(application, config, gameInfo);
            PlatformLog.d("onAppCreate:" + base.name());
        }
    }

    /**
     * Unlike the other fan-out methods, this one logs nothing per base.
     */
    public void onDeviceOk(DeviceInfo deviceInfo) {
        for (AbstractBase base : mAbstractBases) {
            base.onDeviceOk(deviceInfo);
        }
    }

    public void onTerminate() {
        for (AbstractBase base : mAbstractBases) {
            base.onTerminate();
            PlatformLog.d("onTerminate:" + base.name());
        }
    }

    public void onStart() {
        for (AbstractBase base : mAbstractBases) {
            base.onStart();
            PlatformLog.d("onStart:" + base.name());
        }
    }

    /**
     * The activity is stored before forwarding, so bases that call back into getActivity during
     * onCreate see the new one.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        for (AbstractBase base : mAbstractBases) {
            base.onCreate(activity, savedInstanceState);
            PlatformLog.d("onCreate:" + base.name());
        }
    }

    public void onRestart() {
        for (AbstractBase base : mAbstractBases) {
            base.onRestart();
            PlatformLog.d("onRestart:" + base.name());
        }
    }

    public void onResume() {
        for (AbstractBase base : mAbstractBases) {
            base.onResume();
            PlatformLog.d("onResume:" + base.name());
        }
    }

    public void onPause() {
        for (AbstractBase base : mAbstractBases) {
            base.onPause();
            PlatformLog.d("onPause:" + base.name());
        }
    }

    public void onStop() {
        for (AbstractBase base : mAbstractBases) {
            base.onStop();
            PlatformLog.d("onStop:" + base.name());
        }
    }

    public void onDestroy() {
        for (AbstractBase base : mAbstractBases) {
            base.onDestroy();
            PlatformLog.d("onDestroy:" + base.name());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AbstractBase base : mAbstractBases) {
            base.onActivityResult(requestCode, resultCode, data);
            PlatformLog.d("onActivityResult:" + base.name());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (AbstractBase base : mAbstractBases) {
            base.onConfigurationChanged(newConfig);
            PlatformLog.d("onConfigurationChanged:" + base.name());
        }
    }

    public void onNewIntent(Intent intent) {
        for (AbstractBase base : mAbstractBases) {
            base.onNewIntent(intent);
            PlatformLog.d("onNewIntent:" + base.name());
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (AbstractBase base : mAbstractBases) {
            base.onSaveInstanceState(outState);
            PlatformLog.d("onSaveInstanceState:" + base.name());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (AbstractBase base : mAbstractBases) {
            base.onRestoreInstanceState(savedInstanceState);
            PlatformLog.d("onRestoreInstanceState:" + base.name());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (AbstractBase base : mAbstractBases) {
            base.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PlatformLog.d("onRequestPermissionsResult:" + base.name());
        }
    }

    /**
     * Login is sent to every base, plugins included, not only to the channel.
     */
    public void login() {
        for (AbstractBase base : mAbstractBases) {
            base.login();
            PlatformLog.d("login:" + base.name());
        }
    }

    public void verifySuccess() {
        for (AbstractBase base : mAbstractBases) {
            base.verifySuccess();
            PlatformLog.d("verifySuccess:" + base.name());
        }
    }

    public void verifyError(boolean prompt, int code, String msg) {
        for (AbstractBase base : mAbstractBases) {
            base.verifyError(prompt, code, msg);
            PlatformLog.d("verifyError:" + base.name());
        }
    }

    public void serverSelected() {
        for (AbstractBase base : mAbstractBases) {
            base.serverSelected();
            PlatformLog.d("serverSelected:" + base.name());
        }
    }

    public void gameStarted() {
        for (AbstractBase base : mAbstractBases) {
            base.gameStarted();
            PlatformLog.d("gameStarted:" + base.name());
        }
    }

    /**
     * Merges the maps from all bases, skipping null or empty ones. Later bases overwrite earlier
     * keys, for example a channel {a:1} followed by a plugin {a:2} yields {a:2}.
     */
    public Map<String, Object> prePay(Goods good) {
        Map<String, Object> result = new HashMap<>();
        for (AbstractBase base : mAbstractBases) {
            Map<String, Object> map = base.prePay(good);
            if (map != null && map.size() > 0) {
                result.putAll(map);
            }
            PlatformLog.d("prePay:" + base.name());
        }
        return result;
    }

    /**
     * Without switchers, every base is asked to pay right away. With switchers, SwitcherManager
     * decides the path, and the listener below handles both outcomes.
     */
    public void pay(final OrderPay orderPay, final Goods good) {
        if (orderPay.getSwitchers() == null || orderPay.getSwitchers().isEmpty()) {
            for (AbstractBase base : mAbstractBases) {
                base.pay(orderPay, good);
                PlatformLog.d("pay:" + base.name());
            }
        } else {
            SwitcherManager.me().doSwitch(activity, orderPay.getSwitchers(), new SwitcherManager.ISwitcherListener() {
                // Closed: no base pays; instead the order goes through payUnKnow's verification,
                // delayed by 3000 ms.
                @Override
                public void onClose() {
                    // 支付接口关闭的情况下 验证订单
                    mChannel.getHandle().payUnKnow(orderPay, good);
                }

                // Any other outcome continues with the normal payment to every base.
                @Override
                public void onOther() {
                    for (AbstractBase base : mAbstractBases) {
                        base.pay(orderPay, good);
                        PlatformLog.d("pay:" + base.name());
                    }
                }
            });
        }
    }

    public void roleUpgrade() {
        for (AbstractBase base : mAbstractBases) {
            base.roleUpgrade();
            PlatformLog.d("roleUpgrade:" + base.name());
        }
    }

    public void roleCreate() {
        for (AbstractBase base : mAbstractBases) {
            base.roleCreate();
            PlatformLog.d("roleCreate:" + base.name());
        }
    }

    /**
     * Kills the process after 1000 ms on the activity's main looper, so onCreate must have stored
     * an activity first.
     */
    public void killGame() {
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000);
    }

    /**
     * Only bases that are AbstractPlugin instances receive payment results.
     */
    public void onPayResult(Opcode opcode, OrderPay orderPay, Goods goods, String s) {
        for (AbstractBase base : mAbstractBases) {
            if (base instanceof AbstractPlugin) {
                ((AbstractPlugin) base).onPayResult(opcode, orderPay, goods, s);
            }
        }
    }

    /**
     * Sent only to the channel; plugins are not notified.
     */
    public void wallow() {
        mChannel.wallow();
    }


}
