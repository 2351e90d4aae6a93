/*
 * Requests the runtime permissions listed in SDKPlatform.permissions until each is granted, then
 * calls the listener. The constructor records the missing ones, and check requests them. The host
 * activity must forward onRequestPermissionsResult and onActivityResult here. These either re-ask
 * through a dialog, send the user to the app's settings page, or report success. The
 * needPermissions set is the shared state, shrinking as grants arrive.
 */
package com.multi.sdk.platform.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.multi.sdk.platform.SDKPlatform;

import java.util.HashSet;
import java.util.Set;

public class SDKPermissions {
    /**
     * The two request codes tell this class's results apart from the activity's other requests.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 99999;
    private static final int ACTIVITY_REQUEST_CODE = 99998;
    private final Activity activity;
    private final OnPermissionsListener permissionsListener;
    /**
     * Permissions still missing: filled only in the constructor and only removed from afterwards.
     */
    private final Set<String> needPermissions = new HashSet<>();

    public SDKPermissions(Activity activity, OnPermissionsListener permissionsListener) {
        this.activity = activity;
        this.permissionsListener = permissionsListener;
        // Below API 23 permissions are granted at install, so the set stays empty and check
        // reports success at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : SDKPlatform.permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permission);
                }
            }
        }
    }

    /**
     * Asks for every still-missing permission in one request; the answer arrives later through
     * onRequestPermissionsResult. With none missing, or below API 23, it calls onGranted directly.
     */
    public void check() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!needPermissions.isEmpty()) {
                String[] permissions = needPermissions.toArray(new String[0]);
                activity.requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
                return;
            }
        }
        permissionsListener.onGranted();
    }

    /**
     * Runs when the settings screen opened by goToAppSetting closes; check asks again, and any
     * permission enabled there comes back granted and leaves the set.
     */
    public void onActivityResult(int requestCode, @SuppressWarnings("unused") int resultCode, @SuppressWarnings("unused") Intent data) {
        if (ACTIVITY_REQUEST_CODE == requestCode) {
            check();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PERMISSIONS_REQUEST_CODE == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A denial for which shouldShowRequestPermissionRationale is false, right after
            // asking, is treated as one the system will no longer prompt for.
            Set<String> deniedForGood = new HashSet<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    needPermissions.remove(permission);
                } else if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedForGood.add(permission);
                }
            }
            // Any such denial leads to the settings dialog; otherwise remaining denials get an
            // explanation dialog; only an empty set reports success. Example: two requested, one
            // granted and one denied with rationale available, gives the dialog, and its button
            // requests just the one left.
            if (!deniedForGood.isEmpty()) {
                toSetting();
            } else if (!needPermissions.isEmpty()) {
                // Not cancelable, so the only way out is the button that requests again.
                AlertDialog alertDialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog).
                        setTitle("游戏权限申请").
                        setMessage("为了游戏的正常运行，请允许我们申请一些手机权限").
                        setPositiveButton("点击授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                check();
                            }
                        }).
                        setCancelable(false).
                        create();
                alertDialog.show();
            } else {
                permissionsListener.onGranted();
            }
        }
    }

    /**
     * Not cancelable either; its single button leads to the app's settings page.
     */
    private void toSetting() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog).
                setTitle("游戏无法正常运行").
                setMessage("请在-应用设置-权限-中，允许APP使用游戏所需要的权限").
                setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                }).
                setCancelable(false).
                create();
        alertDialog.show();
    }

    /**
     * Started for result so that returning from settings reaches onActivityResult with
     * ACTIVITY_REQUEST_CODE.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }
}
