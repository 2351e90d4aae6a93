/*
 * Static entry point that exposes one shared Core, created when the class loads, through four
 * accessors, alongside fixed constants for permissions, hosts and the channel class name.
 */
package com.multi.sdk.platform;

import android.Manifest;

import com.multi.sdk.platform.api.AppInterfaces;
import com.multi.sdk.platform.api.ConfigInterface;
import com.multi.sdk.platform.api.GameInterface;
import com.multi.sdk.platform.api.LifecycleInterface;
import com.multi.sdk.platform.core.Core;

public class SDKPlatform {

    public static final String COMPANY_NAME = "SampleCo";


    public static final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};


    /**
     * Every accessor reads from this one instance, so app(), lifecycle(), game() and config() all
     * reach the same Core state.
     */
    private static final Core PLATFORM_CORE = new Core();


    public static final String HOST = "gateway.sdk-host.example";

    public static final String BI = "bi.sdk-host.example";

    /**
     * Held as a class-name string rather than as a class reference.
     */
    public static final String CHANNEL_IMPL_CLASS = "com.multi.sdk.channel.ChannelImpl";


    /**
     * Returns the Core itself typed as AppInterfaces; the other accessors return interfaces
     * obtained from it.
     */
    public static AppInterfaces app() {
        return PLATFORM_CORE;
    }


    public static LifecycleInterface lifecycle() {
        return PLATFORM_CORE.getLifecycleInterface();
    }

    public static GameInterface game() {
        return PLATFORM_CORE.getGameInterface();
    }

    public static ConfigInterface config() {
        return PLATFORM_CORE.getConfigInterface();
    }


}
