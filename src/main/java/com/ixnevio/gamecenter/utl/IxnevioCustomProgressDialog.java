/*
 * Shows a download progress dialog whose views, handler and scale live in static fields, so calls
 * always drive the dialog from the latest createDialog. createDialog inflates the layout, caches
 * the message, bar, percentage and cancel-button views, and creates the Handler that applies
 * updates. setProgress posts a what=100 message carrying the position. The handler sets the bar
 * and writes the percentage as pos / maxNum * 100, truncated to an int. setProgressMax changes
 * both that divisor and the bar's maximum. setProgress and setProgressMax both need createDialog
 * to have run first, or they dereference null statics.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @name IxnevioCustomProgressDialog
 * 下载自定义进进度条对话框
 */

public class IxnevioCustomProgressDialog extends Dialog {

    /**
     * Static, so the resource lookups share the context passed to the latest createDialog.
     */
    public static Context context;
    static Handler handler;
    private static IxnevioCustomProgressDialog customProgressDialog;
    private static ProgressBar mProgress;
    private static TextView mProgressPercent;
    private static TextView tvMsg;
    private static Button cancelBt;
    static int progress;
    /**
     * Divisor for the percentage, defaulting to 100. createDialog never resets it, so a value set
     * by setProgressMax carries over to later dialogs.
     */
    static int maxNum = 100;

    public IxnevioCustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.setTitle("标题");
    }

    public IxnevioCustomProgressDialog(Context context) {
        super(context);
        this.setTitle("标题");
    }

    public static IxnevioCustomProgressDialog createDialog(Context context1) {
        context = context1;
        customProgressDialog = new IxnevioCustomProgressDialog(context,
                ResourceUtils.getStyleId(context, "Ixnevio_CommProgressDialog"));
        customProgressDialog.setContentView(ResourceUtils.getLayoutId(context, "ixnevio_custom_progress_dialog"));
        customProgressDialog.setTitle("标题");

        tvMsg = customProgressDialog
                .findViewById(ResourceUtils.getId(context, "ixnevio_id_tv_loadingmsg"));
        mProgress = customProgressDialog.findViewById(ResourceUtils.getId(context, "ixnevio_progress"));
        mProgressPercent = customProgressDialog.findViewById(ResourceUtils.getId(context, "ixnevio_progress_percent"));
        cancelBt = customProgressDialog.findViewById(ResourceUtils.getId(context, "ixnevio_progress_closeBt"));

        // The no-argument Handler binds to the looper of the thread that calls createDialog.
        // Messages, and the view updates inside them, run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only code 100, the code setProgress sends, is handled; other messages change
                // nothing.
                if (msg.what == 100) {
                    // 刷新界面.
                    int pos = (Integer) msg.obj;
                    mProgress.setProgress(pos);

                    // 百分比
                    if (pos != 0) {
                        // The 1.0 forces floating-point division so the ratio is not truncated to
                        // 0 before scaling. Example: pos 37 with maxNum 200 gives 0.185 * 100 =
                        // 18.5, shown as 18%.
                        double v = pos * 1.0 / maxNum * 100;
                        mProgressPercent.setText("下载中... " + (int) v + "%");
                    } else {
                        mProgressPercent.setText("下载中... " + 0 + "%");
                    }
                    Log.d("msg", pos + "");

                }
            }
        };

        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {
            return;
        }

    }


    /**
     * The button is made visible only here, and only if createDialog found it in the layout.
     */
    public void setCacelButton(String cancelStr, View.OnClickListener click) {
        if (cancelBt != null) {
            cancelBt.setText(cancelStr);
            cancelBt.setVisibility(View.VISIBLE);
            cancelBt.setOnClickListener(click);
        }
    }

    public IxnevioCustomProgressDialog setMessage(String strMessage) {

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return customProgressDialog;
    }

    /**
     * This can be called from a worker thread, because the update is posted to handler. It requires
     * createDialog first.
     */
    public void setProgress(int pos) {
        Message msg = new Message();
        msg.what = 100;
        // The int is boxed to an Integer here, and the handler casts it back.
        msg.obj = pos;
        handler.sendMessage(msg);
    }

    public void setProgressMax(int max) {
        maxNum = max;
        // Throws NullPointerException if createDialog has not run, because mProgress is assigned
        // only there.
        mProgress.setMax(maxNum);
    }


    public IxnevioCustomProgressDialog setTitile(String strTitle) {
        // Returns the shared dialog and leaves the title unchanged.
        return customProgressDialog;
    }

}
