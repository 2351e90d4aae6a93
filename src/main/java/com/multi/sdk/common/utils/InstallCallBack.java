/*
 * Receives installAPK's outcome: launch success, or the exception raised.
 */
package com.multi.sdk.common.utils;

public interface InstallCallBack {

    void onSuccess();

    void onFail(Exception e);
}
