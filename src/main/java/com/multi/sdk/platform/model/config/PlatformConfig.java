/*
 * Collects app identity and SDK settings once, at construction: the app label and version come
 * from the PackageManager, and game id, game key, mode, media id and the log flag come from
 * SDKPlatform.json in assets. Channel values are then merged in from SdkConfig. Orientation and
 * screen size are static, so every instance shares them; they keep their defaults until
 * config(Activity) runs. The ip starts as the local address and may later be replaced in the
 * background by attemptUpdateIp. The init field holds a status code set from outside through
 * setInit.
 */
package com.multi.sdk.platform.model.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import com.multi.sdk.common.utils.NetWorkUtils;
import com.multi.sdk.common.utils.PlatformLog;
import com.multi.sdk.platform.api.code.Mode;
import com.multi.sdk.platform.model.bean.IP;
import com.multi.sdk.platform.model.network.NetCenter;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class PlatformConfig {
    private final Context context;

    private final boolean log;
    private final String appName;
    private final String appVersionName;
    private final int appVersionCode;
    /**
     * Static and shared by all instances; it stays true until config(Activity) has been called.
     */
    private static boolean landscape = true;

    /**
     * Static; it keeps the placeholder "NAN" until config(Activity) measures the display.
     */
    private static String deviceScreenSize = "NAN";

    //网络环境
    private String ip;

    //配置
    private final JSONObject param;

    private final Mode mode;

    //游戏id
    private final int gameId;

    //游戏key
    private final String gameKey;

    //渠道id
    private final int channelId;

    private final String mediaId;

    private final boolean isParent;

    private final int sdkVersion;

    private final String channelSdkVersion;

    /**
     * -1 means no result yet. After setInit, 0 counts as OK in isOK, and any other value still
     * makes isInit true but isOK false.
     */
    private int init = -1;


    /**
     * Fails if the asset has no gameId or gameKey. inputPlatformJson returns an empty JSONObject
     * on any read error, so getInt("gameId") then throws a JSONException out of this constructor.
     */
    public PlatformConfig(Context context, boolean showLog) throws Exception {
        this.context = context;
        this.ip = NetWorkUtils.getLocalIpAddress(context);
        this.appName = getApplicationName(context);
        this.appVersionName = getAppVersionName(context);
        this.appVersionCode = getAppVersionCode(context);

        this.param = inputPlatformJson(context);

        // Logging is on if the caller asks for it or the file says so. For example, showLog false
        // with {"log":true} gives true, and showLog true with no "log" key also gives true.
        this.log = showLog || (param.has("log") && param.getBoolean("log"));
        // The string must match a Mode constant name exactly, case included; any other value makes
        // Mode.valueOf throw IllegalArgumentException out of the constructor.
        this.mode = param.has("mode") ? Mode.valueOf(param.getString("mode")) : Mode.RELEASE;
        this.gameId = param.getInt("gameId");
        this.gameKey = param.getString("gameKey");
        // mediaId stays a String and defaults to "0" when the key is absent.
        this.mediaId = param.has("mediaId") ? param.getString("mediaId") : "0";

        if (log) {
            PlatformLog.d(param.toString());
        }
        Log.d(PlatformLog.TAG, "Log = " + log);
        // SdkConfig.newInstance does not throw; on any asset problem it returns parent-package
        // defaults, so these four fields are always filled.
        SdkConfig sdkConfig = SdkConfig.newInstance(context);
        this.channelId = sdkConfig.getChannelId();
        this.isParent = sdkConfig.isParent();
        this.sdkVersion = sdkConfig.getSdkVersion();
        this.channelSdkVersion = sdkConfig.getChannelSdkVersion();
        if (log) {
            PlatformLog.d(sdkConfig.toString());
            PlatformLog.d(this.param.toString());
        }
        PlatformLog.d("初始化参数成功");
    }

    public boolean isInit() {
        return init != -1;
    }

    /**
     * True only for status 0, so a status set to 1 reads as initialized but not OK.
     */
    public boolean isOK() {
        return init == 0;
    }

    public void setInit(int init) {
        this.init = init;
    }

    public Context getContext() {
        return context;
    }

    public boolean isLog() {
        return log;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getIp() {
        return ip;
    }

    public Mode getMode() {
        return mode;
    }

    private void setIp(String ip) {
        this.ip = ip;
    }

    public JSONObject getParam() {
        return param;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public boolean isParent() {
        return isParent;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    /**
     * Only SCREEN_ORIENTATION_SENSOR_LANDSCAPE counts as landscape; a plain
     * SCREEN_ORIENTATION_LANDSCAPE or an unset orientation sets landscape to false. Because the
     * fields are static, the result is seen by every PlatformConfig instance, and the method
     * returns the same value it stores.
     */
    public static boolean config(Activity activity) {
        landscape = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                == activity.getRequestedOrientation();
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // getRealSize, available from API 17, includes system bars; older devices fall back to
        // getSize, which can report a smaller area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        // Stored as width*height in the display's current rotation, for example "1920*1080" on a
        // landscape screen.
        deviceScreenSize = point.x + "*" + point.y;
        return landscape;
    }

    /**
     * An instance getter over static state, so its value changes whenever any caller runs
     * config(Activity).
     */
    public boolean isLandscape() {
        return landscape;
    }

    public String getDeviceScreenSize() {
        return deviceScreenSize;
    }


    public String getNetworkType() {
        return NetWorkUtils.getNetType(context);
    }

    /**
     * 获取Application的名字
     */
    private static String getApplicationName(Context mContext) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Returns "unKnow" when the package lookup fails; otherwise it returns versionName as stored,
     * which can itself be null.
     */
    private static String getAppVersionName(Context context) {
        String appVersionName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            appVersionName = "unKnow";
        } else {
            appVersionName = packageInfo.versionName;
        }
        return appVersionName;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    private static int getAppVersionCode(Context context) {
        int appVersionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            appVersionCode = packageInfo.versionCode;
        }
        return appVersionCode;
    }

    /**
     * Asynchronous. The ip field keeps the local address until onSuccess replaces it with the
     * address the server reports; a failure only logs and leaves the local address in place.
     */
    public void attemptUpdateIp() {
        PlatformLog.d("初始化配置信息成功");
        NetCenter.getInstance().requestIp(new OnRequestListener<IP>() {
            @Override
            public void onSuccess(IP ip) {
                PlatformConfig.this.setIp(ip.getCip());
                PlatformLog.e("外网ip：" + ip.toString());
            }

            @Override
            public void onFailed(boolean isPrompt, int errorCode, String tip) {
                PlatformLog.e("请求外网ip失败：" + tip);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Reads the whole asset in 4 KB chunks and decodes it as UTF-8. On any failure it returns an
     * empty JSONObject instead of throwing, which moves the failure to the constructor's
     * required-key lookups.
     */
    private static JSONObject inputPlatformJson(Context context) {
        try (InputStream is = context.getAssets().open("SDKPlatform.json")) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buff = new byte[1024 * 4];
            int count = 0;
            while ((count = is.read(buff, 0, buff.length)) != -1) {
                os.write(buff, 0, count);
            }
            String json = new String(os.toByteArray(), "utf-8");
            return new JSONObject(json);
        } catch (Exception e) {
            PlatformLog.e("SDKPlatform.json读取失败,请检查assets目录下文件是否正确存在");
            e.printStackTrace();
        } catch (Error e) {
            PlatformLog.e("SDKPlatform.json解析失败,请检查文件配置是否正确");
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String toString() {
        return "游戏ID：" + this.gameId +
                "\n游戏KEY：" + this.gameKey +
                "\n渠道ID：" + this.channelId +
                "\n媒体ID:" + this.mediaId +
                "\n应用名称：" + this.appName +
                "\n应用版本：" + this.appVersionName +
                "\n应用版本号：" + this.appVersionCode +
                "\n屏幕分辨率：" + deviceScreenSize +
                "\n模式：" + this.mode +
                "\nIP:" + this.ip +
                "\nLOG开启" + this.log +
                "\n配置文件参数：" + this.param +
                "\n";
    }
}
