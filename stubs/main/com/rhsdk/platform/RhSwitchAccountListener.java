/*
 * Stand-in for the channel SDK (com.rhsdk), a sign-in and billing service that is not served: only
 * the members this project calls.
 */
package com.rhsdk.platform;

import com.rhsdk.RhToken;

public interface RhSwitchAccountListener {
    void onSuccess(RhToken token);

    void onCancel();

    void onFailed(String msg);
}
