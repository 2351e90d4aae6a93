/*
 * Offers beta-tester rebates in two requests. betaQuery asks the server, and on success shows a
 * dialog that cannot be dismissed, with the server's text; choosing claim sends betaReturn and
 * shows the result as a toast. A failed query shows nothing.
 */
package com.multi.sdk.platform.model.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.multi.sdk.platform.model.network.NetCenter;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;

/**
 * Beta内测包返利相关
 */

public class BetaReturnManager {
    /**
     * Used as the context for both the dialog and the toasts.
     */
    private final Activity activity;

    public BetaReturnManager(Activity activity) {
        this.activity = activity;
    }

    //查询返利
    public void betaQuery() {
        NetCenter.getInstance().betaQuery(new OnRequestListener<String>() {
            @Override
            public void onSuccess(String value) {
                // The dialog body is the server's text exactly as returned.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog).setTitle("粉丝回馈").setMessage(value);
                builder.setPositiveButton("现在领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        betaReturn();
                    }
                });
                builder.setNegativeButton("下次再说", null);
                AlertDialog dialog = builder.create();
                // With both cancel paths off, only the two buttons can close the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onFailed(boolean isPrompt, int errorCode, String tip) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //增加返利
    private void betaReturn() {
        // Called only from the claim button. Success shows the server text as a long toast;
        // failure shows the tip as a short toast.
        NetCenter.getInstance().betaReturn(new OnRequestListener<String>() {
            @Override
            public void onSuccess(String value) {
                Toast.makeText(activity, value, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(boolean isPrompt, int errorCode, String tip) {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
