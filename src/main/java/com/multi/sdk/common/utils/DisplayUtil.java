/*
 * Converts dp to pixels and sizes a dialog window as a fraction of the screen width.
 */
package com.multi.sdk.common.utils;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * 尺寸换算与对话框窗口大小
 */
public class DisplayUtil {

    public static int dip2px(android.content.Context context, float dip) {
        // Adding 0.5 before truncating rounds: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 窗口宽度为屏幕宽度的比例：横屏取 landscape，竖屏取 portrait；高度自适应
     */
    public static void windowSize(Window window, float landscape, float portrait) {
        // A null window is ignored.
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = window.getContext().getResources().getDisplayMetrics();
        boolean isLandscape = window.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        WindowManager.LayoutParams params = window.getAttributes();
        // The ratio for the current orientation is used, so a width of 1080 px in portrait with
        // portrait 0.9 gives 972.
        params.width = (int) (metrics.widthPixels * (isLandscape ? landscape : portrait));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
