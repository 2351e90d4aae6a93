/*
 * Base activity for a game screen that forwards its lifecycle callbacks to SDKPlatform.lifecycle()
 * and routes the back button to SDKPlatform.game().exit(). Context attachment and creation are
 * forwarded after the superclass call. From start through destroy, and for activity results,
 * configuration, new intents and saved state, the SDK runs before the framework. Permission
 * results go to the framework first.
 */
package com.multi.sdk.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.multi.sdk.platform.SDKPlatform;

public class BaseGameActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Called after super so the base context is attached before the SDK receives it together
        // with this activity.
        SDKPlatform.lifecycle().attachBaseContext(newBase, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKPlatform.lifecycle().onCreate(this, savedInstanceState);
    }

    /**
     * Public so game code can trigger the same exit flow as the back button.
     */
    public void exit() {
        SDKPlatform.game().exit();
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back never finishes the activity by itself; exiting is
        // left to game().exit().
        exit();
    }

    @Override
    protected void onStart() {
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
        // Here the framework handles the result before the SDK sees it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
