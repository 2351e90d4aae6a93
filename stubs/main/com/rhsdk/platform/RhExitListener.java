/*
 * Stand-in for the channel SDK (com.rhsdk), a sign-in and billing service that is not served: only
 * the members this project calls.
 */
package com.rhsdk.platform;

public interface RhExitListener {
    void onSuccess();

    void onFailed(String msg);
}
