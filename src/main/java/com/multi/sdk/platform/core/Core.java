/*
 * Acts as the SDK's central facade: a Handler that takes application and activity lifecycle events
 * plus game calls, and forwards them to a CoreDispatcher and to a ChannelHandle whose callbacks
 * report back into this class. Setup must run in order: attachBaseContext creates the dispatcher,
 * onAppCreate builds config, the channel handle and plugins, onCreate stores the activity and
 * permission checker, and initSDK starts the chain. That chain runs permission check, GPU dialog,
 * device info, network check, launch request, optional update prompt, maintenance check, and
 * finally BI and channel init. Most game calls first reject work when init has failed, then
 * re-post themselves when called off the main thread. gameInfo, the goods maps and the
 * launch-derived fields are shared state that these flows fill and later calls such as pay,
 * servers and exit read.
 */
package com.multi.sdk.platform.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.multidex.MultiDex;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.multi.sdk.common.utils.NetWorkUtils;
import com.multi.sdk.common.utils.PlatformLog;
import com.multi.sdk.common.utils.ResourcesUtil;
import com.multi.sdk.common.utils.SystemUtils;
import com.multi.sdk.mbi.MBICenter;
import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.api.AppInterfaces;
import com.multi.sdk.platform.api.ConfigInterface;
import com.multi.sdk.platform.api.CrashCallback;
import com.multi.sdk.platform.api.GameInterface;
import com.multi.sdk.platform.api.LifecycleInterface;
import com.multi.sdk.platform.api.ResultCallback;
import com.multi.sdk.platform.api.code.Mode;
import com.multi.sdk.platform.api.code.Opcode;
import com.multi.sdk.platform.api.code.OpcodeList;
import com.multi.sdk.platform.base.AbstractPlugin;
import com.multi.sdk.platform.base.extend.OnHandleCallback;
import com.multi.sdk.platform.model.PhoneNumber;
import com.multi.sdk.platform.model.bean.ClientVerifyResult;
import com.multi.sdk.platform.model.bean.DeviceInfo;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.OrderPay;
import com.multi.sdk.platform.model.bean.ShareConfig;
import com.multi.sdk.platform.model.bean.launch.ActivityBean;
import com.multi.sdk.platform.model.bean.launch.Binding;
import com.multi.sdk.platform.model.bean.launch.Gateway;
import com.multi.sdk.platform.model.bean.launch.LaunchBean;
import com.multi.sdk.platform.model.bean.launch.OfficialPhone;
import com.multi.sdk.platform.model.bean.launch.QqQun;
import com.multi.sdk.platform.model.bean.launch.UpdateInfo;
import com.multi.sdk.platform.model.config.DebugDeviceConfig;
import com.multi.sdk.platform.model.config.PlatformConfig;
import com.multi.sdk.platform.model.manager.ActivityManager;
import com.multi.sdk.platform.model.manager.BetaReturnManager;
import com.multi.sdk.platform.model.manager.BindingManager;
import com.multi.sdk.platform.model.manager.ServiceCenterManager;
import com.multi.sdk.platform.model.network.HOST;
import com.multi.sdk.platform.model.network.NetCenter;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;
import com.multi.sdk.platform.permissions.OnPermissionsListener;
import com.multi.sdk.platform.permissions.SDKPermissions;
import com.multi.sdk.platform.ui.dialog.GpuDialog;
import com.multi.sdk.platform.ui.dialog.QuestionnaireDialog;
import com.multi.sdk.update.UpdateListener;
import com.multi.sdk.update.UpdateUIManager;
import com.multi.sdk.update.provider.ApkUpdateProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Handler so that post() can move a call onto this instance's looper. Each re-posted call
 * checks Looper.getMainLooper() again, so it only goes on once it runs on the main thread.
 */
public class Core extends Handler implements
        GameInterface, AppInterfaces, LifecycleInterface {

    /**
     * Single mutable record of the signed-in user and current role. It is handed by reference to
     * ChannelHandle, the dispatcher and NetCenter during setup, and updated in place by
     * verification, serverSelected, roleCreate, roleUpgrade and gameStarted. Being final keeps
     * those shared references pointing at the same object.
     */
    private final GameInfo gameInfo = new GameInfo();// 用户信息
    /**
     * Server goods keyed by their numeric goodsId, rebuilt by goodsData and read by doPay; an
     * empty array means the list has not been fetched yet.
     */
    private final SparseArray<Goods> goodsArray = new SparseArray<>();// 商品列表
    /**
     * Maps the game's own goods id string to the numeric goodsId used as the key of goodsArray, so
     * a pay call resolves gameGoodsId to goodsId here and then goodsId to Goods there.
     */
    private final Map<String, Integer> goodsMap = new HashMap<>();// 商品列表映射
    /**
     * Questionnaire action name to the value handed to QuestionnaireDialog; replaced whenever
     * launch returns a non-null map, even an empty one.
     */
    private final Map<String, String> questionnaireMap = new HashMap<>();// 问卷列表映射
    /**
     * Activity key to its bean; replaced only when launch returns a non-empty map, so an empty or
     * missing response keeps the previous entries.
     */
    private final Map<String, ActivityBean> activityMap = new HashMap<>();// 活动列表映射
    /**
     * Built in onAppCreate; stays null if building it threw or onAppCreate skipped setup, and
     * isInitFailed and startInit then treat the SDK as not initialised.
     */
    private PlatformConfig config;
    private Application application;
    /**
     * Set in onCreate; every dialog and most toasts in this class are built on it, so they need
     * onCreate to have run.
     */
    private Activity activity;
    /**
     * Created in onAppCreate by initHandle; its callbacks write back into config, gameInfo,
     * resultCallback and the dispatcher.
     */
    private ChannelHandle channelHandle;// 渠道调用句柄
    /**
     * Created in attachBaseContext(Context), which therefore must run before onAppCreate and every
     * other method that uses the dispatcher.
     */
    private CoreDispatcher dispatcher;// 核心的事件调度者
    private DebugDeviceConfig debugDeviceConfig;
    /**
     * Created in onCreate; initSDK, onActivityResult and onRequestPermissionsResult all call it,
     * so they need onCreate to have run first.
     */
    private SDKPermissions sdkPermissions;//权限
    /**
     * Set from a successful launch response; servers() refuses to run while it is still null.
     */
    private Gateway gateway;//网关参数
    /**
     * Set from a successful launch response; when its location matches pay or game start and the
     * user is not bound, a bind dialog runs before that action continues.
     */
    private Binding binding;//帐号绑定配置
    /**
     * Only created when the launch response carries update info, and destroyed in onDestroy.
     */
    private UpdateUIManager uiManager;//更新界面UI
    private ConfigInterface configInterface;//参数的抽象接口
    /**
     * Stored by initSDK and given every JSON result the channel reports through onResult; results
     * that arrive before initSDK are logged and dropped.
     */
    private ResultCallback resultCallback;//初始化结果回调
    /**
     * This flag and the next one stay false until a successful launch response sets them.
     */
    private boolean shareAvailable = false;// 是否开启打包分享
    private boolean serviceCenterAvailable = false;// 是否开启打包客服中心

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public PlatformConfig getConfig() {
        return config;
    }

    /**
     * MultiDex failures surface as Error, not Exception, so they are caught as Error and ignored
     * to let startup continue. The dispatcher is created only once, even if this method is called
     * again.
     */
    @Override
    public void attachBaseContext(Context base) {
        PlatformLog.d("attachBaseContext() -> Start");
        try {
            MultiDex.install(base);
        } catch (Error ignored) {
        }

        if (dispatcher == null) {
            dispatcher = new CoreDispatcher();
        }

        PlatformLog.d("attachBaseContext() -> Complete");
    }

    @Override
    public void onAppCreate(Application application) {
        // In processes other than the main one all setup is skipped, which leaves config,
        // configInterface and channelHandle null in those processes.
        if (!SystemUtils.shouldInit(application)) {
            Log.e(application.getPackageName(),
                    "Current Process is not Application Main Process");
            return;
        }

        PlatformLog.d("onAppCreate() -> Start");
        this.application = application;
        ResourcesUtil.init(application);
        // 初始化调试配置读取对象
        try {
            // The four setup steps share one try, so a failure in any step stops the ones after
            // it. For example, if DebugDeviceConfig throws, config stays null and no channel
            // handle is built.
            this.debugDeviceConfig = new DebugDeviceConfig(application);

            // 初始化配置，包含DebugConfig
            config = new PlatformConfig(application, debugDeviceConfig.isLog());

            // 初始化配置接口
            configInterface = new ConfigImpl(config);

            // 初始化渠道句柄
            channelHandle = initHandle(config);

            // 设置日志输出状态
            PlatformLog.setDebugLog(config.isLog());
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e(e);
            PlatformLog.e("初始化参数失败");
            // Stores the config-failure code in config for later init checks; a config that failed
            // to build stays null, and startInit reports that.
            if (config != null) {
                config.setInit(OpcodeList.INIT_FAILED_CONFIG.getErrorCode());
            }
        }

        // 加载扩展插件
        try {
            // Each name in the pluginClass array must resolve with Class.forName, cast to
            // AbstractPlugin and have a public no-argument constructor. The loop sits inside one
            // try, so the first failing entry stops the loading of the remaining ones. Any failure
            // here, including a missing config, is caught so onAppCreate still reaches the
            // dispatcher call.
            JSONObject jsonObject = config.getParam();
            if (jsonObject.has("pluginClass")) {
                JSONArray array = jsonObject.getJSONArray("pluginClass");
                for (int i = 0; i < array.length(); i++) {
                    String className = array.getString(i);
                    Class<?> loadClass = Class.forName(className);
                    PlatformLog.d("获取到插件：" + className);
                    AbstractPlugin plugin = (AbstractPlugin) loadClass
                            .newInstance();
                    dispatcher.addPlugin(plugin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 调度者执行应用的创建
        dispatcher.onAppCreate(application, channelHandle, config, gameInfo);

        PlatformLog.d("onAppCreate() -> Complete");
    }

    /**
     * 初始化Handle
     *
     * @param config 配置文件
     */
    private ChannelHandle initHandle(final PlatformConfig config) {
        // The callback object is the only route from the channel back into Core. It shows loading
        // dialogs, records init results in config, fills gameInfo after token verification, runs
        // account activation and verify-failure prompts, and forwards pay results and raw JSON
        // results.
        ChannelHandle handle = new ChannelHandle(config, gameInfo,
                new OnHandleCallback() {
                    // Returns the shown, non-cancelable spinner so the caller owns dismissing it;
                    // the activation flow below dismisses its spinner in onComplete.
                    @Override
                    public Dialog onShowLoadingDialog(String title, String msg) {
                        ProgressDialog progress = new ProgressDialog(getActivity(),
                                android.R.style.Theme_DeviceDefault_Dialog);
                        progress.setTitle(title);
                        progress.setMessage(msg);
                        progress.setIndeterminate(true);
                        progress.setCancelable(false);
                        progress.show();
                        return progress;
                    }

                    @Override
                    public void onInitSuccess() {
                        // An init code of 0 is stored on channel success; the failure paths store
                        // OpcodeList error codes instead.
                        config.setInit(0);
                    }

                    @Override
                    public void onInitFailed(String msg) {
                        // Stores the channel failure code, then shows the init error dialog with
                        // retry enabled, which reruns startInit.
                        int errorCode = OpcodeList.INIT_FAILED_CHANNEL
                                .getErrorCode();
                        config.setInit(errorCode);
                        showInitErrorDialog(true, msg);
                    }

                    @Override
                    public void onTokenVerifySuccess(ClientVerifyResult verifyResult) {
                        // Identity fields are copied into the shared gameInfo before the BI center
                        // and dispatcher are told. Listeners reached through verifySuccess
                        // therefore already see the new user id, open id and tokens.
                        gameInfo.setUserId(verifyResult.getUserId())
                                .setOpenId(verifyResult.getOpenId())
                                .setChannelToken(verifyResult.getChannelToken())
                                .setNewUser(verifyResult.isNewUser())
                                .setBinding(verifyResult.isBinding())
                                .setBillingToken(verifyResult.getBillingToken());

                        MBICenter.mbi().updateUserId(verifyResult.getUserId());

                        PlatformLog.d(gameInfo.toString());
                        dispatcher.verifySuccess();
                    }

                    @Override
                    public void onNeedActivate(final ClientVerifyResult verifyResult) {
                        // Shows a non-cancelable dialog asking for an activation code. Cancel
                        // aborts the login, and a valid code is checked with the server before the
                        // channel is told the activation succeeded.
                        Toast.makeText(getActivity(), "账号需要激活", Toast.LENGTH_SHORT).show();

                        AlertDialog.Builder builder = new AlertDialog
                                .Builder(getActivity(),
                                android.R.style.Theme_DeviceDefault_Dialog)
                                .setTitle("请输入激活码");

                        // The EditText uses the builder's themed context so it matches the dialog
                        // style, and input is forced to capital letters.
                        final EditText editText = new EditText(builder.getContext());
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        // The positive button gets a null listener here and its real listener
                        // after show(). An AlertDialog button listener always dismisses the
                        // dialog, while a View listener set later keeps it open after an invalid
                        // code or a failed request.
                        builder.setView(editText)
                                .setPositiveButton("确定", null)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling activation cancels the whole login through
                                        // the channel.
                                        channelHandle.loginCancel();
                                    }
                                });

                        final AlertDialog alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        // 重新给Button添加onClick监听
                        Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        // getButton only returns the button once the dialog has been shown, which
                        // is why this follows alertDialog.show().
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String code = editText.getText().toString();
                                // Codes shorter than six characters are rejected locally: "ABC12"
                                // (5 characters) shows the format toast, while "ABC123" (6
                                // characters) is sent to the server.
                                if (TextUtils.isEmpty(code) || code.length() < 6) {
                                    Toast.makeText(getActivity(), "激活码格式不正确", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The spinner is dismissed in onComplete, while the activation
                                    // dialog is dismissed only on success. A failure toast
                                    // therefore leaves the dialog open for another attempt.
                                    final Dialog dialog = onShowLoadingDialog("激活账号", "正在激活账号中...");
                                    NetCenter.getInstance().activate(verifyResult, code,
                                            new OnRequestListener<String>() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    alertDialog.dismiss();
                                                    // The channel continues its login with the same
                                                    // verify result once the server has accepted the
                                                    // code.
                                                    channelHandle.activateSuccess(verifyResult);
                                                    Toast.makeText(getActivity(), "激活成功", Toast.LENGTH_SHORT).show();

                                                }

                                                @Override
                                                public void onFailed(boolean isPrompt, int errorCode, String error) {
                                                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onComplete() {
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            }
                        });
                    }

                    @Override
                    public void onTokenVerifyFailed(boolean prompt, int code, String msg) {
                        // 校验没通过，请重新登录
                        if (prompt) {
                            AlertDialog.Builder builder = new AlertDialog
                                            .Builder(getActivity(),
                                            android.R.style.Theme_DeviceDefault_Dialog)
                                    .setTitle("登录信息验证失败")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(msg);

                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SDKPlatform.game().logout();
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        // Dispatcher listeners are only told about the verify failure when the
                        // init check passes.
                        if (isInitFailed("verifyError")) {
                            return;
                        }

                        PlatformLog.d("verifyError() -> Start:"
                                + String.format(Locale.getDefault(),
                                "code=%d, msg=%s", code, msg));
                        PlatformLog.d(gameInfo.toString());

                        dispatcher.verifyError(prompt, code, msg);

                        PlatformLog.d("verifyError() -> Complete");
                    }

                    @Override
                    public void onPayResult(Opcode opcode, OrderPay payResult,
                                            Goods goods, String msg) {
                        // Pay results go straight to the dispatcher on whatever thread the channel
                        // calls from, without the main-thread hop used for onResult.
                        dispatcher.onPayResult(opcode, payResult, goods, msg);
                    }

                    @Override
                    public void onResult(final String json) {
                        PlatformLog.d("onResult = " + json);
                        // Results from other threads are re-posted to this Handler, so
                        // resultCallback is called from the main thread.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            PlatformLog.d("onResult(),this is work thread,post to main thread");

                            post(new Runnable() {
                                public void run() {
                                    onResult(json);
                                }
                            });
                            return;
                        }
                        // resultCallback is null until initSDK stores one; JSON arriving earlier
                        // is only logged.
                        if (resultCallback != null) {
                            resultCallback.onResult(json);
                        } else {
                            PlatformLog.e("resultCallback is Null,skip json:"
                                    + json);
                        }
                    }
                });

        return handle;
    }

    @Override
    public void onTerminate() {
        PlatformLog.d("onTerminate() -> Start");
        // Forwards only; nothing in this class is released here.
        dispatcher.onTerminate();
        PlatformLog.d("onTerminate() -> Complete");
    }

    @Override
    public void attachBaseContext(Context context, Activity activity) {
        // Forwards only; unlike the one-argument overload, this does not install MultiDex or
        // create the dispatcher.
        dispatcher.attachBaseContext(context, activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The activity must be stored before anything else, because the permission checker and
        // every later dialog are built on it.
        this.activity = activity;

        PlatformLog.d("onCreate() -> Start");
        // Hands the activity to PlatformConfig's static setup before the permission checker and
        // dispatcher see it.
        PlatformConfig.config(activity);

        // From initSDK, startInit is reached only through this grant callback; the retry buttons
        // on failure dialogs call startInit directly.
        sdkPermissions = new SDKPermissions(activity,
                new OnPermissionsListener() {
                    @Override
                    public void onGranted() {
                        startInit();
                    }
                });

        dispatcher.onCreate(activity, savedInstanceState);

        PlatformLog.d("onCreate() -> Complete");
    }

    @Override
    public void onStart() {
        PlatformLog.d("onStart() -> Start");
        dispatcher.onStart();
        PlatformLog.d("onStart() -> Complete");
    }

    @Override
    public void onRestart() {
        PlatformLog.d("onRestart() -> Start");
        dispatcher.onRestart();
        PlatformLog.d("onRestart() -> Complete");
    }

    @Override
    public void onResume() {
        PlatformLog.d("onResume() -> Start");
        dispatcher.onResume();
        // BI resume follows the dispatcher's resume; stop and destroy use the same order.
        MBICenter.mbi().onResume();
        PlatformLog.d("onResume() -> Complete");
    }

    @Override
    public void onPause() {
        PlatformLog.d("onPause() -> Start");
        dispatcher.onPause();
        PlatformLog.d("onPause() -> Complete");
        // 角色已进入游戏时上报用户信息
        if (!TextUtils.isEmpty(gameInfo.getRoleId()) && !TextUtils.isEmpty(gameInfo.getUserId())) {
            NetCenter.getInstance().pushUserInfo();
        }
    }

    @Override
    public void onStop() {
        PlatformLog.d("onStop() -> Start");
        dispatcher.onStop();
        MBICenter.mbi().onStop();
        PlatformLog.d("onStop() -> Complete");
    }

    @Override
    public void onDestroy() {
        PlatformLog.d("onDestroy() -> Start");
        // uiManager exists only if launch reported an update, hence the null check.
        if (uiManager != null) {
            uiManager.destroy();
        }
        dispatcher.onDestroy();
        MBICenter.mbi().onDestroy();
        PlatformLog.d("onDestroy() -> Complete");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformLog.d("onActivityResult() -> Start");
        // Every result is passed to all four receivers in turn; none of these calls filters by
        // request code here.
        sdkPermissions.onActivityResult(requestCode, resultCode, data);
        dispatcher.onActivityResult(requestCode, resultCode, data);
        ServiceCenterManager.me().onActivityResult(requestCode, resultCode, data);
        ActivityManager.me().onActivityResult(requestCode, resultCode, data);
        PlatformLog.d("onActivityResult() -> Complete");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformLog.d("onConfigurationChanged() -> Start");
        dispatcher.onConfigurationChanged(newConfig);
        PlatformLog.d("onConfigurationChanged() -> Complete");
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformLog.d("onNewIntent() -> Start");
        dispatcher.onNewIntent(intent);
        PlatformLog.d("onNewIntent() -> Complete");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PlatformLog.d("onSaveInstanceState() -> Start");
        dispatcher.onSaveInstanceState(outState);
        PlatformLog.d("onSaveInstanceState() -> Complete");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        PlatformLog.d("onRestoreInstanceState() -> Start");
        dispatcher.onRestoreInstanceState(savedInstanceState);
        PlatformLog.d("onRestoreInstanceState() -> Complete");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        PlatformLog.d("onRequestPermissionsResult() -> Start");
        // The permission checker is given the result before the dispatcher.
        sdkPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        dispatcher.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        PlatformLog.d("onRequestPermissionsResult() -> Complete");
    }

    public ConfigInterface getConfigInterface() {
        // Logs and returns null when onAppCreate never built the config, for example outside the
        // main process or when config building threw.
        if (configInterface == null) {
            PlatformLog.e("SDK初始化失败，请检查Application和activity的生命周期方法");
        }
        return configInterface;
    }

    @Override
    public void initSDK(final ResultCallback callback) {
        // The callback is stored before the thread check, so a call from a worker thread registers
        // it at once; the permission check itself runs on the main thread.
        resultCallback = callback;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("initSDK(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    initSDK(callback);
                }
            });
            return;
        }

        PlatformLog.d("initSDK() -> Start");
        // check() starts the chain that ends in startInit through the onGranted callback. It needs
        // onCreate to have created sdkPermissions.
        sdkPermissions.check();
        PlatformLog.d("initSDK() -> Complete");
    }

    @Override
    public void initCrash(final CrashCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("initCrash(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    initCrash(callback);
                }
            });
            return;
        }

        PlatformLog.d("initCrash() -> Start");
        // Only stores the crash callback in CoreHandle, on the main thread; unlike the game calls
        // there is no init check.
        CoreHandle.me().setCrashCallback(callback);
        PlatformLog.d("initCrash() -> Complete");
    }

    /**
     * Runs the asynchronous init chain. Retry buttons on the launch-failure, maintenance and
     * init-error dialogs re-enter it, and each run repeats every step from the GPU dialog onward,
     * including a fresh launch request.
     */
    private void startInit() {
        if (config == null) {
            // A null config means onAppCreate failed, so only exit is offered; retrying startInit
            // could not rebuild it.
            PlatformLog.e("SDK初始化失败：Config为NULL");
            showInitErrorDialog(false, "游戏配置初始化失败，请检查必要权限是否被禁用或重新安装游戏");
        } else {
            // Device info needs the GPU string reported by GpuDialog, so all later steps happen
            // inside its callback.
            new GpuDialog(activity, new GpuDialog.GPUListener() {
                @Override
                public void onGPU(String gpu) {
                    // 初始化设备信息
                    final DeviceInfo deviceInfo = new DeviceInfo(activity, gpu);

                    // 告诉Config设备信息
                    ((ConfigImpl) configInterface).initDeviceInfo(deviceInfo);

                    // 回调设备信息
                    dispatcher.onDeviceOk(deviceInfo);

                    // 日志
                    Log.d(PlatformLog.TAG, deviceInfo.toString());

                    // 判断网络可达
                    if (!NetWorkUtils.isNetworkConnected(application)) {
                        // The network is checked only after the device info has gone to config and
                        // the dispatcher. On failure the retry button reruns startInit, including
                        // the GPU dialog.
                        PlatformLog.e("SDK初始化失败：网络未连接");
                        showInitErrorDialog(true,
                                "手机网络未连接或者网络连接权限被禁用，请检查手机网络");
                        return;
                    }

                    // 初始化网络中心
                    NetCenter.getInstance().initialize(application, gameInfo, config, deviceInfo);
                    // Config重置IP
                    config.attemptUpdateIp();

                    // 请求启动参数
                    NetCenter.getInstance().launch(new OnRequestListener<LaunchBean>() {
                        @Override
                        public void onSuccess(LaunchBean launchBean) {
                            // The three operator phone lists are copied into new ArrayLists before
                            // PhoneNumber keeps them; when officialPhone is null PhoneNumber is
                            // left unchanged.
                            OfficialPhone officialPhone = launchBean.getOfficialPhone();
                            if (officialPhone != null) {
                                PhoneNumber.me().init(
                                        new ArrayList<>(officialPhone.getMobile().getArrays()),
                                        new ArrayList<>(officialPhone.getTelecom().getArrays()),
                                        new ArrayList<>(officialPhone.getUnicom().getArrays())
                                );
                            }


                            // The gateway is stored for servers() and also handed to the channel
                            // as JSON; secondInit reads the gateway again from the launch bean.
                            gateway = launchBean.getGateway();
                            channelHandle.updateGateway(gateway.toJsonObject());
                            binding = launchBean.getBinding();
                            shareAvailable = launchBean.isShareAvailable();
                            serviceCenterAvailable = launchBean.isServiceCenterAvailable();
                            // 调试状态
                            debugDeviceConfig.update(launchBean.isLog());

                            Map<String, ActivityBean> activities = launchBean.getActivityMap();
                            // Activities are replaced only by a non-empty map, whereas
                            // questionnaires below are replaced by any non-null map.
                            if (activities != null && !activities.isEmpty()) {
                                activityMap.clear();
                                activityMap.putAll(activities);
                            }

                            Map<String, String> questionnaires = launchBean.getQuestionnaire();
                            if (questionnaires != null) {
                                questionnaireMap.clear();
                                questionnaireMap.putAll(questionnaires);
                            }

                            UpdateInfo updateInfo = launchBean.getUpdateInfo();
                            // When launch reports an update, init pauses in the update UI. It
                            // resumes at secondInit only when the user picks the later option
                            // through onNextTimes. Without update info it proceeds straight to
                            // secondInit.
                            if (updateInfo != null) {
                                // 提示更新
                                uiManager = new UpdateUIManager(activity, updateInfo.isForceUpdate(), updateInfo.getUpdateMsg(), updateInfo.getDownloadUrl(), new UpdateListener() {
                                    @Override
                                    public void onNextTimes() {
                                        secondInit(deviceInfo, launchBean);
                                    }
                                });
                            } else {
                                secondInit(deviceInfo, launchBean);
                            }
                        }

                        @Override
                        public void onFailed(boolean isPrompt, int errorCode, String error) {
                            // Launch failures show a retry dialog titled with the error code; for
                            // example, isPrompt false with code 500 gives the title "出错了-500".
                            // Retry reruns the whole startInit chain and exit kills the game.
                            AlertDialog alertDialog = new AlertDialog
                                    .Builder(getActivity(),
                                    android.R.style.Theme_DeviceDefault_Dialog)
                                    .setTitle((isPrompt ? "提示" : "出错了") + "-" + errorCode)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setMessage(error)
                                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startInit();
                                        }
                                    })
                                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SDKPlatform.game().killGame();
                                        }
                                    })
                                    .create();

                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }).show();
        }
    }

    private void secondInit(final DeviceInfo deviceInfo, final LaunchBean launchBean) {
        // 维护工作
        Gateway gateway = launchBean.getGateway();
        // The maintenance flag blocks init with a non-cancelable dialog; without it init continues
        // to thirdInit. Retry reruns startInit from the GPU dialog with a new launch request, so
        // the flag is read again from the server.
        if (gateway.isMaintenance()) {
            AlertDialog.Builder builder = new AlertDialog
                    .Builder(getActivity(),
                    android.R.style.Theme_DeviceDefault_Dialog)
                    .setTitle("游戏维护中")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(gateway.getMaintenanceMsg())
                    .setPositiveButton("点我重试", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            startInit();
                        }
                    })
                    .setNegativeButton("退出游戏",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    SDKPlatform.game().killGame();
                                }
                            });
            // The group button is added only when launch supplied a non-empty group key. Its null
            // listener is replaced after show(), so tapping it opens the link without closing the
            // blocking dialog.
            if (launchBean.getQqQun() != null
                    && !TextUtils.isEmpty(launchBean.getQqQun().getQqGroupKey())) {
                builder.setNeutralButton("官方QQ群", null);
            }
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            final QqQun qqQun = launchBean.getQqQun();
            if (qqQun != null && !TextUtils.isEmpty(qqQun.getQqGroupKey())) {
                //官方QQ群，回调
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The intent carries only a data URI built by appending the group
                                // key to a fixed URI. If no installed app handles it,
                                // startActivity throws and a toast explains.
                                Intent intent = new Intent();
                                intent.setData(Uri
                                        .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                                                + qqQun.getQqGroupKey()));
                                try {
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // 未安装手Q或安装的版本不支持
                                    Toast.makeText(getActivity(),
                                            "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
            }
        } else {
            thirdInit(deviceInfo, launchBean);
        }
    }

    /**
     * Final init step: starts BI with config and device fields, shows a mode toast outside release
     * builds, then lets the dispatcher initialise the channel with the launch data.
     */
    public void thirdInit(DeviceInfo deviceInfo, LaunchBean launchBean) {
        // 初始化BI统计
        String url = HOST
                .bi(config, "/receive/log");
        // The BI endpoint is built by HOST.bi from config and the fixed receive path.
        MBICenter.mbi().init(
                activity,
                config.isLog(),
                config.getGameId(),
                config.getChannelId(),
                config.getMediaId(),
                config.getAppVersionName(),
                deviceInfo.getDeviceId(),
                deviceInfo.getOsVersion(),
                deviceInfo.getDeviceModel(),
                deviceInfo.getDeviceABIS(),
                deviceInfo.getOperator(),
                config.getDeviceScreenSize(),
                deviceInfo.isRoot(),
                url);

        // 开发者模式一些错误输出
        StringBuilder stringBuilder = new StringBuilder();

        // 发布模式不提示
        if (config.getMode() != Mode.RELEASE) {
            // The toast text is built in parts. Develop mode with logging gives "开发者模式", then
            // "--SDK版本:" and the version, then "--已开启了日志". Test mode without logging gives "测试模式"
            // followed only by the version part.
            if (config.getMode() == Mode.DEVELOP) {
                stringBuilder.append("开发者模式");
            } else if (config.getMode() == Mode.TEST) {
                stringBuilder.append("测试模式");
            }

            try {
                PlatformLog.d("Version:0.1.6");
                stringBuilder.append("--").append("SDK版本:").append("0.1.6");
            } catch (Error e) {
                e.printStackTrace();
            }

            if (config.isLog()) {
                // The separator is added only when text precedes it; after the version part, text
                // always precedes it.
                stringBuilder.append(stringBuilder.length() > 0 ? "--" : "").append("已开启了日志");
            }
            // Uses the application context, so the toast does not depend on the activity.
            Toast.makeText(application, stringBuilder.toString(), Toast.LENGTH_LONG).show();
        }

        // Any exception from the dispatcher's channel init becomes the init error dialog with
        // retry, which restarts from startInit.
        try {
            // 初始化SDK
            dispatcher.init(launchBean);
        } catch (Exception e) {
            e.printStackTrace();
            showInitErrorDialog(true, "游戏渠道初始化失败，请检查网络和手机权限，如果问题依旧存在请联系客服");
        }
    }

    @Override
    public void login() {
        // The init check runs on the calling thread first, so a failed init is reported without a
        // post, and the posted rerun checks again before dispatching. Most game calls below follow
        // the same check-then-post pattern.
        if (isInitFailed("login")) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("login(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    Core.this.login();
                }
            });
            return;
        }

        PlatformLog.d("login() -> Start");
        dispatcher.login();
        PlatformLog.d("login() -> Complete");
    }

    @Override
    public void servers() {
        if (isInitFailed("servers")) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("servers(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    servers();
                }
            });
            return;
        }

        PlatformLog.d("servers() -> Start");

        // Before a successful launch there is no gateway, so the call returns after logging, and
        // the channel receives neither a success nor a failure.
        if (gateway == null) {
            PlatformLog.e("gateway is null，获取服务器列表失败");
            return;
        }
        // The request uses the verified user id and the gateway's prefecture id; success passes
        // the raw server array to the channel unchanged.
        NetCenter.getInstance().servers(gameInfo.getUserId(), gateway.getPrefectureId(), new OnRequestListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray serverArray) {
                channelHandle.serversSuccess(serverArray);
            }

            @Override
            public void onFailed(boolean isPrompt, int errorCode, String error) {
                // Failure shows a blocking dialog with a retry that calls servers() again, or an
                // exit; the server message gets a fixed "try later" suffix.
                AlertDialog alertDialog = new AlertDialog
                        .Builder(getActivity(),
                        android.R.style.Theme_DeviceDefault_Dialog)
                        .setTitle(isPrompt ? "提示" : "错误")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(error + "，请稍后再试！")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                servers();
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SDKPlatform.game().killGame();
                            }
                        })
                        .create();

                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }

            @Override
            public void onComplete() {

            }
        });
        PlatformLog.d(gameInfo.toString());
        PlatformLog.d("servers() -> Complete");
    }

    @Override
    public void serverSelected(final int serverId, final String serverName) {
        if (isInitFailed("serverSelected")) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("serverSelected(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    serverSelected(serverId, serverName);
                }
            });
            return;
        }
        // Server id and name are written to gameInfo before BI and the dispatcher are told, so
        // both see the new server.
        gameInfo.setServerId(serverId).setServerName(serverName);

        MBICenter.mbi().updateServer(serverId);

        PlatformLog.d("serverSelected() -> Start:"
                + String.format(Locale.getDefault(),
                "serverId=%d, serverName=%s", serverId, serverName));
        PlatformLog.d(gameInfo.toString());

        dispatcher.serverSelected();

        PlatformLog.d("serverSelected() -> Complete");
    }

    @Override
    public void roleCreate(final String roleId, final String roleName,
                           final String roleType, final int roleGender, final int roleLevel,
                           final long roleCreateTime) {
        if (isInitFailed("roleCreate")) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("roleCreate(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    roleCreate(roleId, roleName, roleType, roleGender, roleLevel,
                            roleCreateTime);
                }
            });
            return;
        }
        // Role fields are stored in gameInfo first; the server report below takes no role
        // arguments.
        gameInfo.setRoleType(roleType).setRoleGender(roleGender)
                .setRoleId(roleId).setRoleName(roleName)
                .setRoleLevel(roleLevel).setRoleCreateTime(roleCreateTime);

        PlatformLog.d("roleCreate() -> start:"
                + String.format(Locale.getDefault(),
                "roleId=%s, roleName=%s,"
                        + "roleType=%s, roleGender=%d, roleLevel=%d, roleCreateTime=%d",
                roleId, roleName, roleType, roleGender, roleLevel,
                roleCreateTime));
        PlatformLog.d(gameInfo.toString());

        // The server report's outcome is ignored, and dispatcher.roleCreate runs without waiting
        // for it.
        NetCenter.getInstance().roleCreate(new OnRequestListener<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailed(boolean prompt, int errorCode, String message) {

            }

            @Override
            public void onComplete() {

            }
        });

        dispatcher.roleCreate();

        PlatformLog.d("roleCreate() -> Complete");
    }

    @Override
    public void goodsData() {
        if (isInitFailed("goodsData")) {
            return;
        }
        // Unlike most game calls this one does not move to the main thread; the list callbacks run
        // wherever NetCenter delivers them.
        PlatformLog.d("goodsData() -> start");
        NetCenter.getInstance().goodsList(new OnRequestListener<List<Goods>>() {
            @Override
            public void onSuccess(List<Goods> goodsList) {
                // Both maps are cleared and rebuilt together on success, so they describe the same
                // list; on failure they keep the previous list. A later entry with the same id
                // overwrites an earlier one.
                goodsArray.clear();
                goodsMap.clear();
                for (Goods goods : goodsList) {
                    goodsArray.put(goods.getGoodsId(), goods);
                    goodsMap.put(goods.getGameGoodsId(), goods.getGoodsId());
                }

                // The channel receives the fetched list re-encoded as JSON by Goods.toJsonArray.
                channelHandle.goodsDataSuccess(Goods.toJsonArray(goodsList));
            }

            @Override
            public void onFailed(boolean isPrompt, int errorCode, String error) {
                PlatformLog.e(error);
                channelHandle.goodsDataFailed(error);
            }

            @Override
            public void onComplete() {
            }
        });
        PlatformLog.d("goodsData() -> Complete");
    }

    @Override
    public void pay(final String gameGoodsId, final String gameOrderId,
                    final String pushInfo, final int balance, final int vipLevel) {
        if (isInitFailed("pay")) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("pay(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    pay(gameGoodsId, gameOrderId, pushInfo, balance, vipLevel);
                }
            });
            return;
        }

        PlatformLog.d("pay() -> start:"
                + String.format(Locale.getDefault(),
                "gameGoodsId=%s, gameOrderId=%s,"
                        + "pushInfo=%s, balance=%s, vipLevel=%d",
                gameGoodsId, gameOrderId, pushInfo, balance, vipLevel));
        PlatformLog.d(gameInfo.toString());

        // Unknown goods are rejected before any order is created: a null id, an id missing from
        // goodsMap, or an empty map (list never fetched) each report payCreateFailed with null
        // goods.
        if (gameGoodsId == null || goodsMap.get(gameGoodsId) == null
                || goodsMap.isEmpty()) {
            PlatformLog.e("商品不存在或者支付前未拉取商品列表");
            channelHandle.payCreateFailed(null,
                    "商品不存在，未拉取商品列表" + "或者billing商品未配置");
            PlatformLog.d("pay() -> Complete");
            return;
        }

        final Integer goodsId = goodsMap.get(gameGoodsId);
        if (goodsId == null) {
            PlatformLog.e("商品不存在或者支付前未拉取商品列表");
            channelHandle.payCreateFailed(null,
                    "商品不存在，未拉取商品列表" + "或者billing商品未配置");
            return;
        }

        // When the user is not bound and binding is set for the pay location, the order waits for
        // the bind dialog's continue callback; otherwise it is placed at once. In the deferred
        // case pay() logs completion before doPay runs.
        if (!gameInfo.isBinding() && binding != null && Binding.LOCATION_PAY.equalsIgnoreCase(binding.getLocation())) {
            BindingManager manager = new BindingManager(getActivity(), binding, new BindingManager.OnContinueListener() {
                @Override
                public void onContinue() {
                    doPay(goodsId, gameOrderId, pushInfo);
                }
            });
            manager.showBindDialog();
        } else {
            doPay(goodsId, gameOrderId, pushInfo);
        }

        PlatformLog.d("pay() -> Complete");
    }

    /**
     * Resolves the goods, asks the dispatcher for channel-specific parameters, creates the server
     * order, then hands the created order to the dispatcher to start the channel payment.
     */
    private void doPay(int goodsId, final String gameOrderId, final String pushInfo) {
        // An empty array here means the list was cleared or never fetched between the goodsMap
        // lookup and this point.
        if (goodsArray.size() == 0) {
            PlatformLog.e("商品不存在或者支付前未拉取商品列表");
            channelHandle.payCreateFailed(null, "商品不存在，未拉取商品列表" + "或者billing商品未配置");
            return;
        }
        final Goods goods = goodsArray.get(goodsId);
        if (goods == null) {
            PlatformLog.e("商品ID不存在");
            channelHandle.payCreateFailed(null, "商品ID不存在");
            return;
        }
        // prePay runs before the order request so its map of channel extras can be sent with the
        // order.
        Map<String, Object> payMap = dispatcher.prePay(goods);
        NetCenter.getInstance().requestCreateOrder(goodsId, gameOrderId, pushInfo, payMap, new OnRequestListener<OrderPay>() {
            @Override
            public void onSuccess(OrderPay orderPay) {
                // The dispatcher receives both the server order and the goods it was created for.
                dispatcher.pay(orderPay, goods);
            }

            @Override
            public void onFailed(boolean isPrompt, int errorCode, String error) {
                // A failed order both shows a dismiss-only dialog and reports the goods and error
                // to the channel.
                AlertDialog alertDialog = new AlertDialog
                        .Builder(getActivity(),
                        android.R.style.Theme_DeviceDefault_Dialog)
                        .setTitle(isPrompt ? "提示" : "错误")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(error)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();

                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                // 回调
                channelHandle.payCreateFailed(goods, error);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void roleUpgrade(final int newRoleLevel) {
        if (isInitFailed("roleUpgrade")) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("roleUpgrade(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    roleUpgrade(newRoleLevel);
                }
            });
            return;
        }

        PlatformLog.d("roleUpgrade() -> start");

        // Only the level changes; every other role field keeps what roleCreate or gameStarted
        // stored.
        gameInfo.setRoleLevel(newRoleLevel);

        dispatcher.roleUpgrade();

        PlatformLog.d(gameInfo.toString());
        PlatformLog.d("roleUpgrade() -> Complete");
    }

    @Override
    public void gameStarted(final String roleId, final String roleName,
                            final String roleType, final int roleGender, final int roleLevel,
                            final String partyId, final String partyName, final int balance,
                            final int vipLevel, final long roleCreateTime) {
        if (isInitFailed("gameStarted")) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("gameStarted(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    gameStarted(roleId, roleName, roleType, roleGender, roleLevel,
                            partyId, partyName, balance, vipLevel, roleCreateTime);
                }
            });
            return;
        }

        PlatformLog.d("gameStarted() -> Start:"
                + String.format(
                Locale.getDefault(),
                "roleId=%s, roleName=%s,roleGender=%s, roleLevel=%d, roleLevel=%d, partyId=%s, "
                        + "partyName=%s, balance=%d, vipLevel=%d, roleCreateTime=%d",
                roleId, roleName, roleType, roleGender, roleLevel, partyId,
                partyName, balance, vipLevel, roleCreateTime));

        // Overwrites every role field in gameInfo, including those roleCreate stored earlier.
        gameInfo.setRoleId(roleId).setRoleName(roleName).setRoleType(roleType)
                .setRoleGender(roleGender).setRoleLevel(roleLevel)
                .setPartyId(partyId).setPartyName(partyName)
                .setBalance(balance).setVipLevel(vipLevel)
                .setRoleCreateTime(roleCreateTime);

        // The BI center gets the role id here; roleCreate does not send the role id to BI.
        MBICenter.mbi().updateRoleId(roleId);


        PlatformLog.d(gameInfo.toString());

        // Binding at game start defers only the beta-return query. dispatcher.gameStarted and the
        // server report below run at once, without waiting for the bind dialog.
        if (!gameInfo.isBinding() && binding != null && Binding.LOCATION_START.equalsIgnoreCase(binding.getLocation())) {
            BindingManager manager = new BindingManager(getActivity(), binding, new BindingManager.OnContinueListener() {
                @Override
                public void onContinue() {
                    BetaReturnManager manager = new BetaReturnManager(Core.this.activity);
                    manager.betaQuery();
                }
            });
            manager.showBindDialog();
        } else {
            BetaReturnManager manager = new BetaReturnManager(activity);
            manager.betaQuery();
        }

        dispatcher.gameStarted();

        NetCenter.getInstance().gameStart();

        PlatformLog.d("gameStarted() -> Complete");
    }

    @Override
    public void payHistory(final int pageIndex, final int pageSize) {
        if (isInitFailed("payHistory")) {
            return;
        }
        // Not moved to the main thread; page index and size pass through unchanged, and a failure
        // reaches the channel without code or message.
        PlatformLog.d("payHistory() -> start");

        NetCenter.getInstance().requestBuyHistory(gameInfo.getUserId(), pageIndex, pageSize, new OnRequestListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
                channelHandle.payHistorySuccess(data);
            }

            @Override
            public void onFailed(boolean prompt, int errorCode, String message) {
                channelHandle.payHistoryFailed();
            }

            @Override
            public void onComplete() {
            }
        });
        PlatformLog.d("payHistory() -> Complete");
    }

    @Override
    public void logout() {
        // On the main thread, user info is pushed when role and user are known, then the channel
        // is asked to log out unless init failed; from any other thread the call re-posts itself.
        // The push runs before the init check, so it happens even when init has failed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("logout(),this is work thread,post to main thread");

            if (!TextUtils.isEmpty(gameInfo.getRoleId()) && !TextUtils.isEmpty(gameInfo.getUserId())) {
                NetCenter.getInstance().pushUserInfo();
            }

            if (isInitFailed("logout")) {
                return;
            }
            PlatformLog.d("logout() -> start");
            dispatcher.getChannel().logout();
            PlatformLog.d("logout() -> Complete");
        } else {
            post(new Runnable() {
                public void run() {
                    logout();
                }
            });
        }
    }

    @Override
    public void exit() {
        if (isInitFailed("exit")) {
            return;
        }

        // Besides the init check, exit requires config.isInit(); when that is false, exit returns
        // quietly with no dialog.
        if (config == null || !config.isInit()) {
            PlatformLog.d("not init,skip exit()");
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("exit(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    exit();
                }
            });
        } else {
            PlatformLog.d("exit() -> start");

            if (!TextUtils.isEmpty(gameInfo.getRoleId()) && !TextUtils.isEmpty(gameInfo.getUserId())) {
                NetCenter.getInstance().pushUserInfo();
            }

            // When the channel's exit() returns false, the SDK shows its own blocking confirm
            // dialog named after the app. For an app name X the message reads 您要退出《X》游戏么？. Confirm
            // kills the game and the other button just closes the dialog.
            if (!dispatcher.getChannel().exit()) {
                AlertDialog alertDialog = new AlertDialog
                        .Builder(activity,
                        android.R.style.Theme_DeviceDefault_Dialog)
                        .setTitle(config.getAppName())
                        .setMessage(String.format("您要退出《%s》游戏么？", config.getAppName()))
                        .setPositiveButton("确定退出",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        SDKPlatform.game().killGame();
                                    }
                                })
                        .setNegativeButton("继续游戏",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // USER CANCEL
                                    }
                                })
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }

            PlatformLog.d("exit() -> Complete");
        }
    }

    @Override
    public void requestReview() {
        //评分
    }

    @Override
    public void userCenter() {
        if (isInitFailed("userCenter")) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("userCenter(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    userCenter();
                }
            });
            return;
        }
        PlatformLog.d("userCenter() -> start");
        PlatformLog.d("userCenter() -> Complete");
    }

    @Override
    public boolean userCenterAvailable() {
        //是否开启用户中心
        return false;
    }

    @Override
    public void serviceCenter() {
        if (isInitFailed("serviceCenter")) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("serviceCenter(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    serviceCenter();
                }
            });
            return;
        }

        PlatformLog.d("serviceCenter() -> start");
        // Needs both a user id and a role id, so it opens only after login and after roleCreate or
        // gameStarted; otherwise a toast asks the player to start the game first.
        if (TextUtils.isEmpty(gameInfo.getUserId()) || TextUtils.isEmpty(gameInfo.getRoleId())) {
            Toast.makeText(getActivity(), "请在开始游戏后调用客服", Toast.LENGTH_SHORT).show();
        } else {
            ServiceCenterManager.me().open(getActivity(), config, gameInfo);
            PlatformLog.d("serviceCenter() -> Complete");
        }
    }

    @Override
    public boolean serviceCenterAvailable() {
        // Reflects the launch response; false until launch succeeds.
        return serviceCenterAvailable;
    }

    @Override
    public void killGame() {
        // No init check, so the exit buttons on init error dialogs can still kill the game when
        // init failed.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("killGame(),this is work thread,post to main thread");

            post(new Runnable() {
                @Override
                public void run() {
                    killGame();
                }
            });
        } else {
            PlatformLog.d("killGame() -> start");
            dispatcher.killGame();
            PlatformLog.d("killGame() -> Complete");
        }
    }

    @Override
    public void wallow() {
        // Like killGame, this has no init check and only forwards to the dispatcher on the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("wallow(),this is work thread,post to main thread");

            post(new Runnable() {
                @Override
                public void run() {
                    wallow();
                }
            });
        } else {
            PlatformLog.d("wallow() -> start");
            dispatcher.wallow();
            PlatformLog.d("wallow() -> Complete");
        }
    }

    @Override
    public void biEvent(int eventId, String eventValue) {
        // Passes straight to BI from any thread, with no init check.
        PlatformLog.d("biEvent() -> start:"
                + String.format(Locale.getDefault(), "code=%d, extend=%s",
                eventId, eventValue));

        MBICenter.mbi().log(eventId, eventValue);
        PlatformLog.d("biEvent() -> Complete");
    }

    @Override
    public void share(final String title, final String text, final String imagePath) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("share(),this is work thread,post to main thread");

            post(new Runnable() {
                public void run() {
                    share(title, text, imagePath);
                }
            });
            return;
        }
        PlatformLog.d("share() -> start:"
                + String.format(Locale.getDefault(), "title=%s,text=%s, imagePath=%s", title, text, imagePath));

        // The file is decoded here only to size the QR code and to reject paths that do not
        // decode; the listener decodes it again for drawing.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Toast.makeText(getActivity(), "分享失败,分享文件为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The QR side is 10% of the longer image side: a 1080×1920 image gives a longerSide of
        // 1920 and a qrSize of 192.
        double longerSide = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        final int qrSize = (int) (longerSide * 0.1);// 二维码0.1比例显示

        // 请求接口，获取二维码。如果二维码为空，直接分享原图，否则二维码转bitmap
        NetCenter.getInstance().shareConfig(qrSize, new OnRequestListener<ShareConfig>() {
            @Override
            public void onSuccess(ShareConfig data) {
                // An empty QR string means the original image is shared unchanged.
                String qrHex = data.getQr();
                if (TextUtils.isEmpty(qrHex)) {
                    toShare(title, text, imagePath);
                } else {
                    // 把16进制字符串转成byte数组
                    byte[] qrBytes = qrHex.getBytes();
                    // The hex string is read two characters per byte, so a string of length n
                    // yields n/2 bytes; for example "0aff" becomes bytes 10 and -1 once each int
                    // is cast to byte.
                    int length = qrBytes.length;
                    byte[] qrPng = new byte[length / 2];
                    for (int i = 0; i < length; i += 2) {
                        String subStr = new String(qrBytes, i, 2);
                        // 按16进制解析
                        qrPng[i / 2] = (byte) Integer.parseInt(subStr, 16);
                    }

                    // Padding is 10dp rounded to pixels: density 3.0 gives 3.0*10+0.5 = 30.5,
                    // which truncates to 30.
                    int padding = (int) (Core.this.getActivity().getResources().getDisplayMetrics().density * 10 + 0.5f);
                    Bitmap qrBitmap = BitmapFactory.decodeByteArray(qrPng, 0, qrPng.length);

                    // 处理分享图片
                    Bitmap shareBitmap = BitmapFactory.decodeFile(imagePath);
                    // The composed bitmap takes the source's size and config, draws the source at
                    // the origin, then the QR in the bottom-right corner. For 1080×1920 with
                    // qrSize 192 and padding 30 the QR lands at (858, 1698).
                    Bitmap composedBitmap = Bitmap.createBitmap(shareBitmap.getWidth(), shareBitmap.getHeight(), shareBitmap.getConfig());
                    Canvas canvas = new Canvas(composedBitmap);
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    canvas.drawBitmap(shareBitmap, new Matrix(), paint);
                    canvas.drawBitmap(qrBitmap, shareBitmap.getWidth() - qrSize - padding, shareBitmap.getHeight() - qrSize - padding, paint);

                    // 回收原图
                    shareBitmap.recycle();
                    // Both sources are no longer needed once drawn into composedBitmap.
                    qrBitmap.recycle();

                    // 保存新图，然后传给系统
                    try {
                        // The new PNG is written beside the source with a timestamp prefix on its
                        // name, so the source file is left untouched. Any write failure becomes a
                        // toast and nothing is shared.
                        File old = new File(imagePath);
                        File file = new File(old.getParent(), System.currentTimeMillis() + old.getName());
                        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                        composedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                        stream.close();

                        // 分享图片
                        toShare(title, text, file.getPath());
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "分享出现问题", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(boolean prompt, int errorCode, String message) {
                // A failed QR request shows the server message and shares nothing; it does not
                // fall back to the original image.
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });

        PlatformLog.d("biEvent() -> Complete");
    }

    @Override
    public boolean shareAvailable() {
        // Reflects the launch response; false until launch succeeds.
        return shareAvailable;
    }

    /**
     * Builds one explicit ACTION_SEND intent for each installed activity that matches a fixed list
     * of five package and activity name pairs, then lets the user choose among them.
     */
    private void toShare(final String title, final String text, final String imagePath) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("share(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    toShare(title, text, imagePath);
                }
            });
            return;
        }

        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        // Only activities that accept image ACTION_SEND are listed, and each one is then checked
        // against the fixed pairs.
        List<ResolveInfo> resInfo = getActivity().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resInfo != null && resInfo.size() > 0) {
            for (ResolveInfo info : resInfo) {
                if (("com.tencent.mobileqq"
                        .equals(info.activityInfo.packageName) && "com.tencent.mobileqq.activity.JumpActivity"
                        .equals(info.activityInfo.name))
                        || ("com.tencent.mm"
                        .equals(info.activityInfo.packageName) && "com.tencent.mm.ui.tools.ShareImgUI"
                        .equals(info.activityInfo.name))
                        || ("com.tencent.mm"
                        .equals(info.activityInfo.packageName) && "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                        .equals(info.activityInfo.name))
                        || ("com.qzone"
                        .equals(info.activityInfo.packageName) && "com.qzonex.module.operation.ui.QZonePublishMoodActivity"
                        .equals(info.activityInfo.name))
                        || ("com.sina.weibo"
                        .equals(info.activityInfo.packageName) && "com.sina.weibo.composerinde.ComposerDispatchActivity"
                        .equals(info.activityInfo.name))) {
                    File f = new File(imagePath);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String packageName = getActivity().getPackageName() + ".provider.ApkUpdateProvider";
                        uri = ApkUpdateProvider.getUriForFile(getActivity(), packageName, f);
                        getActivity().grantUriPermission(getActivity().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(f);
                    }
                    Intent targeted = new Intent();
                    // Each targeted intent carries the read-grant flag so the receiving app can
                    // open the content URI.
                    targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    targeted.setAction(android.content.Intent.ACTION_SEND);
                    targeted.putExtra(Intent.EXTRA_STREAM, uri);
                    targeted.putExtra(Intent.EXTRA_TEXT, text);
                    targeted.setType("image/*");
                    targeted.setComponent(new ComponentName(
                            info.activityInfo.packageName, info.activityInfo.name));
                    targetedShareIntents.add(targeted);
                }
            }
        }
        // The first matching intent becomes the chooser's main target and the rest become initial
        // intents: three matches give one target plus two extras. With no match a toast asks the
        // user to install an app that can share.
        if (!targetedShareIntents.isEmpty()) {
            Intent chooserIntent = Intent.createChooser(
                    targetedShareIntents.remove(0), title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[]{}));
            getActivity().startActivity(chooserIntent);
        } else {
            Toast.makeText(getActivity(), "未安装可分享的软件，请安装微信、QQ等再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void questionnaire(final String action) {
        PlatformLog.d("questionnaire() -> start");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("questionnaire(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    questionnaire(action);
                }
            });
            PlatformLog.d("questionnaire() -> Complete");
            return;
        }

        // A missing action shows a toast instead of an empty dialog; availability is just key
        // presence in questionnaireMap.
        if (!questionnaireAvailable(action)) {
            Toast.makeText(getActivity(), "未设置问卷，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        QuestionnaireDialog dialog = new QuestionnaireDialog(getActivity(), questionnaireMap.get(action));
        dialog.show();
        PlatformLog.d("questionnaire() -> Complete");
    }

    @Override
    public boolean questionnaireAvailable(String action) {
        // Key presence alone decides availability, so an action mapped to an empty value still
        // counts as available.
        boolean question = questionnaireMap.containsKey(action);
        PlatformLog.d("questionnaire() -> " + question);
        return question;
    }

    @Override
    public void chat(final String type, final String content) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("chat(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    chat(type, content);
                }
            });
            return;
        }
        // Forwards to the channel with no init check; the dispatcher supplies the current channel.
        dispatcher.getChannel().chat(type, content);
    }

    @Override
    public boolean activityAvailable(String activityKey) {
        // Key presence in the launch-provided map; false for every key until launch succeeds with
        // a non-empty map.
        return activityMap.containsKey(activityKey);
    }

    @Override
    public void activity(final String activityKey) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("activity(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    activity(activityKey);
                }
            });
            return;
        }

        PlatformLog.d("activity(),activityKey:" + activityKey);

        // Keys not in activityMap, including any asked for before launch, show a "not open yet"
        // toast.
        ActivityBean activityBean = activityMap.get(activityKey);
        if (activityBean != null) {
            ActivityManager.me().open(activity, config, gameInfo, activityBean);
        } else {
            Toast.makeText(activity, "活动尚未开启", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(final String toast) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("showToast(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    showToast(toast);
                }
            });
            return;
        }
        // Uses the application context, so it works whether or not an activity is showing.
        Toast.makeText(application, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断是否初始被化失败，只要初始化操作之前都需要判断下。
     *
     * @param action 触发者的动作
     * @return 初始化结果
     */
    private boolean isInitFailed(String action) {
        // Blocks when config is null, or when config.isInit() is true and isOK() is false. While
        // isInit() is false the call passes, so calls made before an init result is stored are not
        // blocked here.
        if (config == null || (config.isInit() && !config.isOK())) {
            PlatformLog.e("InitFailed:" + action);
            showInitErrorDialog(false, "游戏未初始化或者初始化失败，无法进行操作：" + action);
            return true;
        }
        return false;
    }

    /**
     * 显示初始化错误信息
     */
    public void showInitErrorDialog(final boolean allowRetry, final String errorMsg) {
        // The dialog is always built on the main thread, on the current activity, and cannot be
        // dismissed by back or outside taps. Retry reruns startInit and is offered only when
        // allowRetry is true; exit is always offered.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showInitErrorDialog(allowRetry, errorMsg);
                }
            });
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog
                    .Builder(activity,
                    android.R.style.Theme_DeviceDefault_Dialog)
                    .setTitle("游戏初始化失败")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(errorMsg);
            if (allowRetry) {
                alertDialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startInit();
                    }
                });
            }
            alertDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SDKPlatform.game().killGame();
                }
            });
            AlertDialog dialog = alertDialog.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    // 游戏接口
    public GameInterface getGameInterface() {
        // Returns this instance, which implements the game interface directly.
        return this;
    }

    // 生命周期接口
    public LifecycleInterface getLifecycleInterface() {
        // Returns this instance, which receives the lifecycle calls directly.
        return this;
    }

}
