/*
 * A WebDialog covering 90% of the screen's width and height that loads the given URL.
 */
package com.multi.sdk.platform.ui.dialog;

import android.app.Activity;

/**
 * 问卷调查
 */
public class QuestionnaireDialog extends WebDialog {

    public QuestionnaireDialog(Activity activity, String url) {
        super(activity, 0.9, 0.9, url);
    }
}
