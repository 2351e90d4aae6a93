/*
 * Unity host activity that passes every Android lifecycle event to SDKPlatform.lifecycle() and
 * sends SDK results back into Unity. In onCreate it registers a callback with UnityGameBridge.
 * That callback turns each result string into a UnitySendMessage call on the GameObject named
 * SDK_PLATFORM, invoking the method CB_RESULT. Most lifecycle hooks notify the SDK before calling
 * super. attachBaseContext, onCreate and onRequestPermissionsResult call super first.
 */
package com.multi.sdk.platform.api.unity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.api.ResultCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * description : Unity 请继承此Activity, 或者自己实现
 */
public class UnityActivity extends UnityPlayerActivity {

  /**
   * UnitySendMessage finds its target GameObject by name, so the scene must hold an object named
   * exactly this for results to arrive.
   */
  public static final String SDK_PLATFORM = "SDKPlatform";

  public static final String CB_RESULT = "onResult";

  public void sendCallback(String result) {
    sendCallback(CB_RESULT, result);
  }

  /**
   * A null result is sent as an empty string, so the Unity method always gets a string argument.
   * cbFunc picks which method on the SDK_PLATFORM object runs.
   */
  public void sendCallback(String cbFunc, String result) {
    if (null == result) {
      result = "";
    }
    UnityPlayer.UnitySendMessage(SDK_PLATFORM, cbFunc, result);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    SDKPlatform.lifecycle().attachBaseContext(base, this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before the SDK's onCreate runs, so the callback is in place by the time
    // UnityGameBridge.initSDK hands it to the SDK.
    UnityGameBridge.setCallback(new ResultCallback() {
      @Override
      public void onResult(String result) {
        sendCallback(result);
      }
    });
    SDKPlatform.lifecycle().onCreate(this, savedInstanceState);
  }


  public void exit() {
    SDKPlatform.game().exit();
  }

  /**
   * super.onBackPressed is never called, so the back key does not finish the activity here; it
   * goes to SDKPlatform.game().exit() instead.
   */
  @Override
  public void onBackPressed() {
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
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions,
      int[] grantResults) {
    // Unlike the other forwarded events, super runs first here, so the activity's own permission
    // handling completes before the SDK sees the result.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
