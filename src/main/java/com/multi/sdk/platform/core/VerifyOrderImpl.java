/*
 * Receives the result of one order's verification request and, on failure, re-sends it through
 * NetCenter after a growing delay, then gives up. NetCenter reports back through onSuccess or
 * onFailed, with this object passed as the listener. Success goes straight to
 * ChannelHandle.payVerifySuccess, and each failure goes through retry. All fields are fixed to one
 * order except the attempt counter, so one instance serves one order. Retries are posted on this
 * Handler, so they run on the Looper of the thread that built it.
 */
package com.multi.sdk.platform.core;

import android.os.Handler;
import android.os.Message;

import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.OrderPay;
import com.multi.sdk.platform.model.network.NetCenter;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;

import java.util.Map;

/**
 * 订单校验实现
 */
public class VerifyOrderImpl extends Handler implements OnRequestListener<Boolean> {

    //重试间隔基数 毫秒
    private static final int           RETRY_INTERVAL = 2000;
    //重试次数
    private static final int           RETRY_COUNT = 2;
    private ChannelHandle              channelHandle;
    private final GameInfo             gameInfo;
    private final OrderPay             orderPay;
    private final Goods goods;
    private final Map<String, Object> extend;
    private final boolean        unKnow;
    /**
     * Number of the next retry, starting at 1. It scales the delay and decides when retrying
     * stops.
     */
    private int count = 1;

    public VerifyOrderImpl(ChannelHandle channelHandle, GameInfo gameInfo, Map<String, Object> extend,
                           OrderPay orderPay, Goods goods, boolean unKnow) {
        this.channelHandle = channelHandle;
        this.gameInfo = gameInfo;
        this.orderPay = orderPay;
        this.goods = goods;
        this.extend = extend;
        this.unKnow = unKnow;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public void onSuccess(Boolean verified) {
        channelHandle.payVerifySuccess(orderPay, goods);
    }

    @Override
    public void onFailed(boolean isPrompt, int code, String message) {
        retry(code, message);
    }

    @Override
    public void onComplete() {

    }

    //重发
    private void retry(int code, final String message) {

        // With RETRY_COUNT at 2, two re-sends are allowed. The third failure sees count 3 and ends
        // here, routed by code to one of three ChannelHandle outcomes. Only the last branch passes
        // the message on.
        if (count > RETRY_COUNT) {
            if (12 == code) {
                channelHandle.payVerifyNoDispatch(orderPay, goods);
            } else if (13 == code) {
                channelHandle.payVerifyHanding(orderPay, goods);
            } else {
                channelHandle.payVerifyFailed(orderPay, goods, message);
            }
            //不再请求
            return;
        }
        // The delay grows linearly: the first retry waits 1 × 2000 = 2000 ms and the second waits
        // 2 × 2000 = 4000 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                NetCenter.getInstance().requestVerifyOrder(gameInfo.getUserId(), gameInfo.getRoleId(),
                        gameInfo.getServerId(), orderPay.getOrderId(), unKnow, extend, VerifyOrderImpl.this);
            }
        }, count * RETRY_INTERVAL);
        // Incremented after posting, so the delay just scheduled used the old value.
        count++;
    }
}
