/*
 * Finds drawable ids by name using an application context saved by init.
 */
package com.multi.sdk.common.utils;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResourcesUtil {

    /**
     * Null until init runs, so getDrawable needs init first; the application context is kept
     * rather than the caller's.
     */
    private static Context context;

    public static void init(Context context) {
        ResourcesUtil.context = context.getApplicationContext();
    }

    /**
     * 资源 id，不存在时为 0
     */
    public static int getDrawable(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
