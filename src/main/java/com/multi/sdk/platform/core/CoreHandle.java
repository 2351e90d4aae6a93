/*
 * Process-wide singleton, reached through me(), that holds one CrashCallback for exception
 * capture.
 */
package com.multi.sdk.platform.core;

import com.multi.sdk.platform.api.CrashCallback;

/**
 * 异常捕获回调
 */
public class CoreHandle {

    private static final CoreHandle handle = new CoreHandle();

    private CoreHandle() {

    }

    public static CoreHandle me() {
        return handle;
    }

    public CrashCallback getCrashCallback() {
        return crashCallback;
    }

    public void setCrashCallback(CrashCallback crashCallback) {
        this.crashCallback = crashCallback;
    }

    /**
     * Null until setCrashCallback runs; each later call replaces the stored callback.
     */
    private CrashCallback crashCallback;


}
