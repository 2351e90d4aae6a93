/*
 * Application class that first runs the RhApplication hook for attach, create and terminate, then
 * forwards the same event to SDKPlatform.app(), passing the base context or itself.
 */
package com.multi.sdk.channel;

import android.content.Context;

import com.multi.sdk.platform.SDKPlatform;
import com.rhsdk.RhApplication;

public class ChannelApplication extends RhApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKPlatform.app().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKPlatform.app().onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SDKPlatform.app().onTerminate();
    }
}
