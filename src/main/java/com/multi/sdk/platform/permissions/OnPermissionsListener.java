/*
 * Callback SDKPermissions invokes once no required permission is missing.
 */
package com.multi.sdk.platform.permissions;

public interface OnPermissionsListener {
    void onGranted();
}
