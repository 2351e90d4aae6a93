/*
 * Drives a runtime request for one dangerous permission at a time, with explanatory and settings
 * dialogs, and reports the outcome through PermissionCallBack. A caller gets the shared instance
 * via getInstance and calls request. It must also forward the host Activity's
 * onRequestPermissionsResult and onActivityResult here; those handlers act only when the request
 * code matches the one saved by request. A refusal the system will still re-ask about loops back
 * into request, while a permanent refusal leads to the settings dialog and from there to the app's
 * details screen.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.Arrays;

public class SinglePermissionRequest {

    /**
     * 第一次请求权限 被拒绝
     */
    public static final int FIRST_STEP = 1001;
    /**
     * 第二次被拒绝
     */
    public static final int SECOND_STEP = 1002;
    /**
     * Replaced on every getInstance call, so dialogs and permission checks use the most recently
     * passed Activity.
     */
    private Activity context;
    /**
     * 权限请求回调
     */
    private PermissionCallBack callBack;

    /**
     * 请求跳转详情
     */
    public static boolean SettingsOpen = false;

    private static SinglePermissionRequest singleInstance;

    /**
     * Code and permission of the pending request, saved by request so the result handlers can
     * match the reply and re-check the same permission.
     */
    private int PERMISSION_REQEST_CODE = 0;
    private String request_permission = "";

    /**
     * 私有构造函数
     */
    private SinglePermissionRequest(Activity context, PermissionCallBack callBack) {
        // The parameter is already typed Activity, so this only catches null, which is printed and
        // not thrown.
        if (!(context instanceof Activity)) {
            try {
                throw new Exception("context must be Activity child");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callBack == null) {
            throw new NullPointerException("PermissionCallBack can not be null !");
        }
        this.context = context;
        this.callBack = callBack;
    }


    /**
     * 判断是Android 是否已经有权限
     */
    private boolean IsHasPermission(String p) {

        boolean hasPesmission = ActivityCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        return hasPesmission;
    }

    /**
     * 判断是不是第一次被拒绝
     */
    private boolean IsNeedNotice(String p) {

        System.out.println("isNeedNotice...p:" + p);
        boolean isconsent = ActivityCompat.shouldShowRequestPermissionRationale(context, p);
        return isconsent;
    }


    /**
     * Double-checked creation builds the instance once; context and callback are then overwritten
     * on every call, so the constructor's null check covers only the first caller.
     */
    public static SinglePermissionRequest getInstance(Activity context, PermissionCallBack callBack) {

        if (singleInstance == null) {
            synchronized (SinglePermissionRequest.class) {
                if (singleInstance == null) {
                    singleInstance = new SinglePermissionRequest(context, callBack);
                }
            }
        }
        // the latest activity and its callback
        singleInstance.context = context;
        singleInstance.callBack = callBack;
        return singleInstance;

    }

    /**
     * Shown after a permanent refusal; the negative button reports SECOND_STEP, and the positive
     * one opens the app's details screen with the same code so onActivityResult can re-check.
     */
    private void openSettingDialog(final int code) {
        new android.app.AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("拒絕【录音】权限将无法使用语音聊天功能。")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.reject(SECOND_STEP, code);
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        detailSetting(code);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 弹框确认 返回 打开权限申请的弹框
     */
    private void showDialog(final int code, final String p) {
        // Shown when the system says a rationale is due; the negative button reports FIRST_STEP,
        // and the positive one asks the system again with the same code.
        new android.app.AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("游戏的语音聊天需要使用您的麦克风。")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.reject(FIRST_STEP, code);
                    }
                })
                .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(context, new String[]{p}, code);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 跳转权限 详情设置
     */
    public void detailSetting(int code) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivityForResult(intent, code);
    }

    /**
     * 从应用程序详情页面 返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the settings screen: a grant is accepted, otherwise request runs again, which
        // may show the rationale dialog or re-ask.
        if (requestCode == PERMISSION_REQEST_CODE) {

            if (IsHasPermission(request_permission)) {
                callBack.accept();
            } else {
                request(requestCode, request_permission);
            }
        }

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("onRequestPermissionsResult....code =" + requestCode + " permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults) + "  PackageManager.PERMISSION_GRANTED=" + PackageManager.PERMISSION_GRANTED);

        if (PERMISSION_REQEST_CODE == requestCode) {
            // An empty grantResults array, which the platform delivers when the request is
            // interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("同意了这个权限。。。。");
                callBack.accept();
            } else {

                //用户曾经已拒绝过一次，返回true
                if (!IsNeedNotice(request_permission)) {
                    System.out.println("拒绝了这个权限 ......点了不在提示  让他设置中打开权限");
                    SettingsOpen = true;
                    //不再询问
                    openSettingDialog(requestCode);
                } else {
                    System.out.println("拒绝了这个权限 ......重新申请");
                    request(requestCode, request_permission);
                }

            }
        }
    }

    public void request(final int code, final String p) {

        // Below Android 6.0, or when targeting an older SDK, permissions are granted at install
        // time, so the callback accepts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            //还没有需要的權限
            if (!IsHasPermission(p)) {
                request_permission = p;
                PERMISSION_REQEST_CODE = code;
                //第一次被拒绝 需要告诉用户
                if (IsNeedNotice(p)) {
                    // Example: on the first call after a fresh install the rationale flag is
                    // false, so the system prompt opens directly; after one refusal it becomes
                    // true and the explanatory dialog comes first.
                    showDialog(code, p);
                } else {
                    System.out.println("开始申请");
                    System.out.println("code= " + code + " p=" + p);
                    ActivityCompat.requestPermissions(context, new String[]{p}, code);
                }
            } else {
                System.out.println("已經具備 不需要申请权限");
                callBack.accept();
            }
        } else {
            System.out.println("低于6.0 不需要申请权限");
            callBack.accept();
        }
    }

    public interface PermissionCallBack {

        /**
         * 允许
         */
        void accept();

        /**
         * 拒绝 参数1是当时已拒绝的次数
         */
        void reject(int times, int code);
    }


}
