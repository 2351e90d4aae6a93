/*
 * Callback that receives a crash's type, message and report text as three strings.
 */
package com.multi.sdk.platform.api;

public interface CrashCallback {


    public void onCrash(String type, String message, String crashReport);

}
