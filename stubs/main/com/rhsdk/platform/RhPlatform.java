/*
 * Stand-in for the channel SDK (com.rhsdk), a sign-in and billing service that is not served: only
 * the members this project calls. init and logout succeed; login signs in a guest whose uid is made
 * once per install and whose token is "uid:md5(uid:rhsdk-stand-in)[0,16]" (the platform stand-in
 * checks it the same way); pay answers unpaid (onFailed) unless a test's own call switches it with
 * setPayAnswer; there is no exit dialog. Answers come on the main thread, as a channel UI's would.
 */
package com.rhsdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.rhsdk.PayParams;
import com.rhsdk.RhToken;
import com.rhsdk.data.RoleInfo;
import java.security.MessageDigest;
import java.util.Random;

public class RhPlatform {

    private static final String TAG = "RhPlatform stand-in";
    private static final RhPlatform INSTANCE = new RhPlatform();

    /** What pay answers: the default is unpaid. */
    public enum PayAnswer { UNPAID, PAID, CANCEL }

    private final Handler main = new Handler(Looper.getMainLooper());
    private RhInitListener initListener;
    private RhLogoutListener logoutListener;
    private RhLoginListener loginListener;
    private RhPayListener payListener;
    private PayAnswer payAnswer = PayAnswer.UNPAID;
    private boolean loginCancel;
    private PayParams lastPay;
    private RoleInfo lastRole;

    public static RhPlatform getInstance() {
        return INSTANCE;
    }

    /** Test switch: how the next pays answer. */
    public void setPayAnswer(PayAnswer payAnswer) {
        this.payAnswer = payAnswer;
    }

    /** Test switch: the player closes the login window. */
    public void setLoginCancel(boolean loginCancel) {
        this.loginCancel = loginCancel;
    }

    public PayParams getLastPay() {
        return lastPay;
    }

    public RoleInfo getLastRole() {
        return lastRole;
    }

    public void setInitListener(RhInitListener listener) {
        this.initListener = listener;
    }

    public void setLogoutListener(RhLogoutListener listener) {
        this.logoutListener = listener;
    }

    public void setLoginListener(RhLoginListener listener) {
        this.loginListener = listener;
    }

    public void setSwitchAccountListener(RhSwitchAccountListener listener) {
    }

    public void setPayListener(RhPayListener listener) {
        this.payListener = listener;
    }

    public void setExitListener(RhExitListener listener) {
    }

    public void init(Activity activity) {
        main.post(() -> initListener.onSuccess());
    }

    public void login(Activity activity) {
        if (loginCancel) {
            main.post(() -> loginListener.onCancel());
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences("rhsdk_stand_in", Context.MODE_PRIVATE);
        long uid = preferences.getLong("uid", 0);
        if (uid == 0) {
            uid = 10000000L + new Random().nextInt(90000000);
            preferences.edit().putLong("uid", uid).commit();
        }
        RhToken token = new RhToken(uid, "guest" + uid, uid + ":" + md5(uid + ":rhsdk-stand-in").substring(0, 16));
        main.post(() -> loginListener.onSuccess(token));
    }

    public void logout(Activity activity) {
        main.post(() -> logoutListener.onSuccess());
    }

    public void pay(Activity activity, PayParams payParams) {
        lastPay = payParams;
        Log.d(TAG, "pay " + payParams.productId + " order " + payParams.cpOrderId + " -> " + payAnswer);
        main.post(() -> {
            if (payAnswer == PayAnswer.PAID) {
                payListener.onSuccess();
            } else if (payAnswer == PayAnswer.CANCEL) {
                payListener.onCancel();
            } else {
                payListener.onFailed("未支付");
            }
        });
    }

    public boolean hasExitGameDialog() {
        return false;
    }

    public void exit(Activity activity) {
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        lastRole = roleInfo;
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        lastRole = roleInfo;
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        lastRole = roleInfo;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
