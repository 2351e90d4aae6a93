/*
 * Activity lifecycle hooks to be forwarded from a host activity. Only attachBaseContext and
 * onCreate receive the Activity, so an implementation that needs it later has to keep it from one
 * of those calls; the other hooks get only the framework's own arguments.
 */
package com.multi.sdk.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface LifecycleInterface {

    void attachBaseContext(Context context, Activity activity);


    void onCreate(Activity activity, Bundle savedInstanceState);


    void onStart();


    void onResume();


    void onPause();


    void onStop();


    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);


    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);


    void onActivityResult(int requestCode, int resultCode, Intent data);


    void onRestart();

    void onNewIntent(Intent data);


}
