/*
 * Replacement for the XG push SDK (com.tencent.android.tpush), which is not served: it keeps the
 * access id, key and channel; registerPush answers a device token when id and key are set and fails
 * when not; setTag and bindAccount keep what they are given.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
