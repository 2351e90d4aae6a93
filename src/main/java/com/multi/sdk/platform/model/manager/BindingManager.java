/*
 * Runs a two-step phone binding prompt. The first dialog shows the binding message and reward
 * list; its bind button opens a second dialog with phone and SMS-code input that calls the bind
 * request. Each way the flow can end calls onContinue once: cancelling, a cancel button, or a
 * successful bind. When binding is forced, both dialogs drop the cancel button and back-press
 * cancelling, so the only way forward is a successful bind.
 */
package com.multi.sdk.platform.model.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.multi.sdk.common.utils.DisplayUtil;
import com.multi.sdk.platform.model.bean.launch.Binding;
import com.multi.sdk.platform.model.network.NetCenter;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;
import com.multi.sdk.platform.ui.dialog.LoadingDialog;
import com.multi.sdk.platform.ui.view.BindingPhoneView;

/**
 * 绑定
 */

public class BindingManager {

    private final Activity activity;
    private final Binding binding;
    /**
     * Resumes the caller's flow; it is called from cancel listeners, cancel buttons and bind
     * success, never from a failed bind.
     */
    private final OnContinueListener onContinueListener;


    public BindingManager(Activity activity, Binding binding, OnContinueListener onContinueListener) {
        this.activity = activity;
        this.binding = binding;
        this.onContinueListener = onContinueListener;
    }

    public void showBindDialog() {
        // Builds the message line by line. For example, message "M" with one prop named "gold" and
        // count 100 gives "M\r\ngold---100个\r\n".
        StringBuilder propsString = new StringBuilder(binding.getBindingMsg());
        propsString.append("\r\n");
        for (Binding.Props props : binding.getPropsList()) {
            propsString.append(props.getPropsName()).append("---").append(props.getPropsCount())
                    .append("个").append("\r\n");
        }
        AlertDialog.Builder bindBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog);
        bindBuilder.setTitle(binding.getBindingTitle());
        bindBuilder.setMessage(propsString.toString());
        // When forced, back-press cannot cancel, so the cancel listener below never fires and no
        // cancel button is added.
        bindBuilder.setCancelable(!binding.getForce());
        bindBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onContinueListener.onContinue();
            }
        });
        if (!binding.getForce()) {
            bindBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onContinueListener.onContinue();
                }
            });
        }
        // Pressing the positive button closes this dialog through the default AlertDialog
        // behaviour, then opens the input dialog.
        bindBuilder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doBind();
            }
        });
        AlertDialog alertDialog = bindBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        DisplayUtil.windowSize(alertDialog.getWindow(), 0.6F, 0.9F);
        alertDialog.show();
    }

    private void doBind() {
        AlertDialog.Builder bindBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog);
        // The view uses the builder's themed context so that it matches the dialog style.
        final BindingPhoneView bindingPhoneView = new BindingPhoneView(bindBuilder.getContext());
        // A cancelled input dialog destroys the view before continuing; cancelling is possible
        // only when binding is not forced.
        bindBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bindingPhoneView.destroy();
                onContinueListener.onContinue();
            }
        });
        if (!binding.getForce()) {
            bindBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bindingPhoneView.destroy();
                    onContinueListener.onContinue();
                }
            });
        }
        // The positive listener is left null here and replaced after show. The default handler
        // would close the dialog on every tap, while the replacement keeps it open when input is
        // missing or the request fails. getButton returns null until show has run, so this order
        // is required.
        bindBuilder.setTitle("手机号绑定")
                .setView(bindingPhoneView)
                .setPositiveButton("确定", null);
        final AlertDialog alertDialog = bindBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(!binding.getForce());
        DisplayUtil.windowSize(alertDialog.getWindow(), 0.7F, 0.9F);
        alertDialog.show();
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = bindingPhoneView.getPhone();
                String smsCode = bindingPhoneView.getSmsCode();
                // If either getter returns null, the tap does nothing and the dialog stays open.
                if (phone != null && smsCode != null) {
                    final LoadingDialog loadingDialog = new LoadingDialog(activity);
                    loadingDialog.show();
                    NetCenter.getInstance().bindDo(phone, smsCode, new OnRequestListener<String>() {
                        @Override
                        public void onSuccess(String value) {
                            // On success the caller continues first; then the dialog is closed and
                            // the view destroyed.
                            onContinueListener.onContinue();
                            Toast.makeText(activity, value, Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            bindingPhoneView.destroy();
                        }

                        @Override
                        public void onFailed(boolean isPrompt, int errorCode, String tip) {
                            // On failure only the tip is shown; the input dialog stays open so the
                            // user can retry.
                            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            // The loading dialog is closed in onComplete, not in the success or
                            // failure branches.
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 绑定流程结束后继续的回调接口
     */
    public interface OnContinueListener {

        void onContinue();//绑定完成回调
    }
}
