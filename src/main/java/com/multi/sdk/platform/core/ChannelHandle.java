/*
 * Turns channel SDK events into JSON result strings of the form {opcode, errorCode, msg, data} and
 * hands them to the OnHandleCallback. The init and login entry points re-post themselves to the
 * main thread when called from another thread. Login first runs a client verify request through
 * NetCenter behind a loading dialog, and only then reports success, activation or failure. Payment
 * success and unknown outcomes are not reported directly: after 3000 ms an order verification is
 * requested, and a VerifyOrderImpl built around this instance handles the answer. The gateway JSON
 * stored by updateGateway becomes the data of the init-success result.
 */
package com.multi.sdk.platform.core;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.multi.sdk.common.utils.PlatformLog;
import com.multi.sdk.platform.api.code.Opcode;
import com.multi.sdk.platform.api.code.OpcodeList;
import com.multi.sdk.platform.base.extend.OnHandleCallback;
import com.multi.sdk.platform.model.bean.ClientVerifyResult;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.OrderPay;
import com.multi.sdk.platform.model.config.PlatformConfig;
import com.multi.sdk.platform.model.network.NetCenter;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelHandle {

    /**
     * Handler on the main looper, used both to move calls onto the main thread and to delay order
     * verification.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlatformConfig config;
    private final GameInfo gameInfo;
    /**
     * Receives every result. Most methods call it without checking, so it must be non-null; only
     * buildPayResult tests it for null.
     */
    private final OnHandleCallback onHandleCallback;
    // 网关信息
    private JSONObject gatewayObject = new JSONObject();

    protected ChannelHandle(PlatformConfig config, GameInfo gameInfo, OnHandleCallback onHandleCallback) {
        this.config = config;
        this.gameInfo = gameInfo;
        this.onHandleCallback = onHandleCallback;
    }

    /**
     * Replaces the whole object rather than merging. initSuccess reads it when it actually runs,
     * so an update made before a posted initSuccess executes is still sent.
     */
    public void updateGateway(JSONObject jsonObject) {
        gatewayObject = jsonObject;
    }

    public void initSuccess() {
        // Off the main thread, the same call is posted to the main looper and this invocation
        // returns, so both callbacks below always run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initSuccess();
                }
            });
            return;
        }
        // The msg is null, so the opcode's default message is used; the gateway object is sent as
        // data.
        String json = json(OpcodeList.INIT_SUCCESS, gatewayObject, null);
        onHandleCallback.onInitSuccess();
        onHandleCallback.onResult(json);
    }

    public void initFailed() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initFailed();
                }
            });
            return;
        }
        // Failure reaches only onInitFailed with this fixed message; no JSON goes through
        // onResult.
        onHandleCallback.onInitFailed("游戏渠道初始化失败，请检查网络和手机权限，如果问题依旧存在请联系客服");
    }

    /**
     * 商品数据获取成功
     */
    void goodsDataSuccess(JSONArray data) {
        onHandleCallback.onResult(json(OpcodeList.GOODS_SUCCESS, data, null));
    }

    void goodsDataFailed(String msg) {
        // An empty array keeps data an array on failure, matching the success shape.
        onHandleCallback.onResult(json(OpcodeList.GOODS_FAILED, new JSONArray(), msg));
    }

    /**
     * 登录成功
     */
    public void loginSuccess(final Bundle extend) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loginSuccess(extend);
                }
            });
            return;
        }
        // The callback must return a non-null dialog, because onComplete dismisses it
        // unconditionally.
        final Dialog dialog = onHandleCallback.onShowLoadingDialog("验证中", "正在验证登录信息...");
        NetCenter.getInstance().clientVerify(extend, new OnRequestListener<ClientVerifyResult>() {
            @Override
            public void onSuccess(ClientVerifyResult result) {
                // Activated accounts get both the verify callback and the LOGIN_SUCCESS JSON.
                // Otherwise only onNeedActivate fires, and login stays open until activateSuccess
                // is called.
                if (result.isActivate()) {
                    onHandleCallback.onTokenVerifySuccess(result);
                    onHandleCallback.onResult(loginJson(result.getBillingToken()));
                } else {
                    onHandleCallback.onNeedActivate(result);
                }
            }

            @Override
            public void onFailed(boolean isPrompt, int errorCode, String msg) {
                // A failed verify produces two signals: the raw error for onTokenVerifyFailed, and
                // a LOGIN_FAILED JSON carrying the same msg.
                onHandleCallback.onTokenVerifyFailed(isPrompt, errorCode, msg);
                loginFailed(msg);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Finishes a login that stopped at onNeedActivate with the same two calls as the activated
     * branch. Unlike loginSuccess, it does not switch to the main thread.
     */
    public void activateSuccess(ClientVerifyResult result) {
        onHandleCallback.onTokenVerifySuccess(result);
        onHandleCallback.onResult(loginJson(result.getBillingToken()));
    }

    /**
     * 登录失败
     */
    public void loginFailed(String msg) {
        // An empty or null msg falls back to the opcode's default message inside json().
        onHandleCallback.onResult(json(OpcodeList.LOGIN_FAILED, new JSONObject(), msg));
    }

    /**
     * 取消登录
     */
    public void loginCancel() {
        onHandleCallback.onResult(json(OpcodeList.LOGIN_CANCEL, new JSONObject(), "取消登录"));
    }

    /**
     * Sends an object as data under SERVERS; serversSuccess sends an array under the same opcode.
     */
    @Deprecated
    public void hostSuccess(JSONObject data) {
        onHandleCallback.onResult(json(OpcodeList.SERVERS, data, null));
    }

    public void serversSuccess(JSONArray data) {
        onHandleCallback.onResult(json(OpcodeList.SERVERS, data, null));
    }

    /**
     * 创建订单失败
     */
    public void payCreateFailed(Goods good, String msg) {
        // No order exists yet, so buildPayResult receives a null orderPay.
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_CREATE_ORDER, null, good, msg));
    }

    /**
     * 支付成功
     */
    public void paySuccess(OrderPay orderPay, Goods good) {
        paySuccess(orderPay, good, null);
    }

    public void payUnKnow(OrderPay orderPay, Goods good) {
        payUnKnow(orderPay, good, null);
    }

    /**
     * The user, role and server ids are read now, at call time. The request starts 3000 ms later
     * on the main thread, for example a call at t triggers verification at t+3000. This path
     * passes false as the boolean to both VerifyOrderImpl and requestVerifyOrder; payUnKnow passes
     * true and is otherwise identical.
     */
    public void paySuccess(final OrderPay orderPay, final Goods good, final Map<String, Object> map) {
        // 客户端延时验证订单
        final String userId = gameInfo.getUserId();
        final String roleId = gameInfo.getRoleId();
        final int serverId = gameInfo.getServerId();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VerifyOrderImpl verifyOrder = new VerifyOrderImpl(ChannelHandle.this, gameInfo, map, orderPay, good, false);
                NetCenter.getInstance().requestVerifyOrder(userId, roleId, serverId, orderPay.getOrderId(), false, map, verifyOrder);
            }
        }, 3000);
    }

    /**
     * Same delayed verification as paySuccess, but with the boolean set to true.
     */
    public void payUnKnow(final OrderPay orderPay, final Goods good, final Map<String, Object> map) {
        // 客户端延时验证订单
        final String userId = gameInfo.getUserId();
        final String roleId = gameInfo.getRoleId();
        final int serverId = gameInfo.getServerId();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VerifyOrderImpl verifyOrder = new VerifyOrderImpl(ChannelHandle.this, gameInfo, map, orderPay, good, true);
                NetCenter.getInstance().requestVerifyOrder(userId, roleId, serverId, orderPay.getOrderId(), true, map, verifyOrder);
            }
        }, 3000);
    }

    /**
     * 支付失败
     */
    public void payFailed(OrderPay orderPay, Goods good, String msg) {
        // Uses the same PAY_FAILED opcode as payVerifyFailed, so the two produce identical JSON
        // shapes.
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_FAILED, orderPay, good, msg));
    }

    /**
     * 支付取消
     */
    public void payCancel(OrderPay orderPay, Goods good) {
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_CANCEL, orderPay, good, null));
    }

    /**
     * 支付结果验证 订单处理中
     */
    public void payVerifyHanding(OrderPay orderPay, Goods good) {
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_HANDLING, orderPay, good, null));
    }

    /**
     * 支付结果验证 订单未发货
     */
    public void payVerifyNoDispatch(OrderPay orderPay, Goods good) {
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_NOT_DISPATCH, orderPay, good, null));
    }

    /**
     * 支付结果验证 订单成功
     */
    public void payVerifySuccess(OrderPay orderPay, Goods good) {
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_SUCCESS, orderPay, good, null));
    }

    /**
     * 支付结果验证 订单失败
     */
    public void payVerifyFailed(OrderPay orderPay, Goods good, String msg) {
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_FAILED, orderPay, good, msg));
    }

    /**
     * 注销成功
     */
    public void logout() {
        onHandleCallback.onResult(json(OpcodeList.LOGOUT, new JSONObject(), null));
    }

    void payHistorySuccess(JSONArray data) {
        onHandleCallback.onResult(json(OpcodeList.PAY_HISTORY_SUCCESS, data, null));
    }

    public void wallowSuccess() {
        onHandleCallback.onResult(json(OpcodeList.WALLOW, new JSONObject(), null));
    }

    public void wallowFailed() {
        onHandleCallback.onResult(json(OpcodeList.WALLOW_FAILED, new JSONObject(), null));
    }

    void payHistoryFailed() {
        onHandleCallback.onResult(json(OpcodeList.PAY_HISTORY_FAILED, new JSONArray(), null));
    }

    /**
     * onPayResult is notified before the JSON is built. A non-empty msg is appended to the
     * opcode's message with a colon, for example "M:timeout" where M is the opcode message,
     * whereas json() replaces the message instead.
     */
    private String buildPayResult(Opcode opcode, OrderPay orderPay, Goods good, String msg) {
        if (onHandleCallback != null) {
            onHandleCallback.onPayResult(opcode, orderPay, good, msg);
        }
        JSONObject parent = new JSONObject();
        String info = opcode.getMsg();
        if (msg != null && msg.length() != 0) {
            info = info + ":" + msg;
        }
        try {
            parent.put("opcode", opcode.getOpcode());
            parent.put("errorCode", opcode.getErrorCode());
            parent.put("msg", info);
            if (orderPay != null) {
                JSONObject data = new JSONObject();
                data.put("orderId", orderPay.getOrderId());
                parent.put("data", data);
            } else {
                // With org.json, putting a null value removes the key, so results without an order
                // carry no data field at all.
                parent.put("data", null);
            }
        } catch (Exception e) {
            // On a put failure the error is logged and whatever was already put is still returned.
            PlatformLog.e(e);
        }
        return parent.toString();
    }

    /**
     * The login success payload combines gameId and channelId from config with the billingToken
     * from the verify result.
     */
    private String loginJson(String billingToken) {
        JSONObject parent = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            Opcode opcode = OpcodeList.LOGIN_SUCCESS;
            parent.put("opcode", opcode.getOpcode());
            parent.put("errorCode", opcode.getErrorCode());
            parent.put("msg", opcode.getMsg());
            object.put("gameId", config.getGameId());
            object.put("channelId", config.getChannelId());
            object.put("billingToken", billingToken);
            parent.put("data", object);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return parent.toString();
    }

    /**
     * A non-empty msg replaces the opcode message rather than being appended. This overload and
     * the JSONArray one differ only in the type of data.
     */
    private String json(Opcode opcode, JSONObject jsonObject, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("opcode", opcode.getOpcode());
            object.put("errorCode", opcode.getErrorCode());
            object.put("msg", TextUtils.isEmpty(msg) ? opcode.getMsg() : msg);
            object.put("data", jsonObject);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return object.toString();
    }

    private String json(Opcode opcode, JSONArray jsonArray, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("opcode", opcode.getOpcode());
            object.put("errorCode", opcode.getErrorCode());
            object.put("msg", TextUtils.isEmpty(msg) ? opcode.getMsg() : msg);
            object.put("data", jsonArray);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return object.toString();
    }
}
