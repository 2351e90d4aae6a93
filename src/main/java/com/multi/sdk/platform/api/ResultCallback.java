/*
 * Callback that receives one string response; UeActivity's initSDK passes it straight to native
 * code.
 */
package com.multi.sdk.platform.api;

public interface ResultCallback {

    void onResult(String response);


}
