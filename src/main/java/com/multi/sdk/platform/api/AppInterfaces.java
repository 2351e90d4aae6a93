/*
 * Application-level hooks for attaching the base context, app creation and termination.
 */
package com.multi.sdk.platform.api;

import android.app.Application;
import android.content.Context;

public interface AppInterfaces {


    void attachBaseContext(Context base);

    void onAppCreate(Application application);

    void onTerminate();


}
