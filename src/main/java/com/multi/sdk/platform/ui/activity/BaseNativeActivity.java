/*
 * Same lifecycle forwarding as the plain game activity, but for a NativeActivity whose game code
 * runs natively. Context attachment and creation reach SDKPlatform.lifecycle() after the
 * superclass call. The remaining callbacks reach the SDK before the framework, except permission
 * results, which go to the framework first. Back routes to SDKPlatform.game().exit() instead of
 * finishing.
 */
package com.multi.sdk.platform.ui.activity;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.multi.sdk.platform.SDKPlatform;

public class BaseNativeActivity extends NativeActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // After super, so the SDK receives a context that is already attached.
        SDKPlatform.lifecycle().attachBaseContext(newBase, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKPlatform.lifecycle().onCreate(this, savedInstanceState);
    }
    @Override
    public void onBackPressed() {
        // The default finish is skipped; closing is left to game().exit().
        SDKPlatform.game().exit();
    }

    @Override
    protected void onStart() {
        // The SDK is notified before the native side sees the start.
        SDKPlatform.lifecycle().onStart();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        SDKPlatform.lifecycle().onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        SDKPlatform.lifecycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        SDKPlatform.lifecycle().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKPlatform.lifecycle().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDKPlatform.lifecycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKPlatform.lifecycle().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKPlatform.lifecycle().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SDKPlatform.lifecycle().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKPlatform.lifecycle().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKPlatform.lifecycle().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Framework first, then the SDK, matching the game activity.
        SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
