/*
 * Stand-in for the channel SDK (com.rhsdk), a sign-in and billing service that is not served: only
 * the members this project calls.
 */
package com.rhsdk.platform;

public interface RhPayListener {
    void onSuccess();

    void onFailed(String msg);

    void onCancel();
}
