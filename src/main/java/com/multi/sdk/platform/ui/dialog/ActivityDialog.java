/*
 * A WebDialog that loads the given URL at caller-chosen fractions of the screen's width and
 * height.
 */
package com.multi.sdk.platform.ui.dialog;

import android.app.Activity;

/**
 * 活动页面，宽高为屏幕的比例
 */
public class ActivityDialog extends WebDialog {

    public ActivityDialog(Activity activity, double widthPercent, double heightPercent, String url) {
        super(activity, widthPercent, heightPercent, url);
    }
}
