package com.multi.sdk.platform.base.extend;

import android.app.Dialog;

import com.multi.sdk.platform.api.code.Opcode;
import com.multi.sdk.platform.model.bean.ClientVerifyResult;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.OrderPay;

/**
 * 方法的处理结果返回
 */
public interface OnHandleCallback {

    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化失败
     */
    void onInitFailed(String msg);

    /**
     * 客户端校验成功
     * @param result
     */
    void onTokenVerifySuccess(ClientVerifyResult result);

    /**
     * 客户端认证失败
     * @param prompt
     * @param code
     * @param msg
     */
    void onTokenVerifyFailed(boolean prompt, int code, String msg);

    /**
     * 账号需要激活
     * @param result
     */
    void onNeedActivate(ClientVerifyResult result);

    /**
     * 回调 json 给主框架
     * @param json
     */
    void onResult(String json);

    /**
     * 构建 loading 框
     * @param title
     * @param message
     * @return
     */
    Dialog onShowLoadingDialog(String title, String message);

    /**
     * Called by ChannelHandle for every pay outcome, before that outcome's JSON reaches onResult.
     * pay is null when order creation failed, and info is the raw message, not the merged one.
     */
    void onPayResult(Opcode opcode, OrderPay pay, Goods good, String info);
}
