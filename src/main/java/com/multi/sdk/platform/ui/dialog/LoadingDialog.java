/*
 * A bare spinner dialog that neither the back key nor a touch outside can close, so the code that
 * shows it must also dismiss it.
 */
package com.multi.sdk.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * 加载中，不可取消
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        setContentView(new ProgressBar(activity));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
