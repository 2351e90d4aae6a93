/*
 * Bridges the Rh SDK into the platform's channel layer. initSDK registers one listener each for
 * init, logout, login, account switch, pay and exit, then starts RhPlatform, and each listener
 * turns an SDK result into a call on getHandle(). Activity lifecycle callbacks, login, logout,
 * pay, exit and the role events are forwarded to RhPlatform with the current activity. pay stores
 * the order and goods in fields so the asynchronous pay listener can report the result against
 * them. Role data for the SDK is rebuilt from GameInfo on each role event.
 */
package com.multi.sdk.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.base.AbstractChannel;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.OrderPay;
import com.rhsdk.PayParams;
import com.rhsdk.RhToken;
import com.rhsdk.data.RoleInfo;
import com.rhsdk.platform.RhExitListener;
import com.rhsdk.platform.RhInitListener;
import com.rhsdk.platform.RhLoginListener;
import com.rhsdk.platform.RhLogoutListener;
import com.rhsdk.platform.RhPayListener;
import com.rhsdk.platform.RhPlatform;
import com.rhsdk.platform.RhSwitchAccountListener;

import org.json.JSONObject;

/**
 * @description: rhsdk 渠道接入
 */
public class ChannelImpl extends AbstractChannel {

    /**
     * Order and goods of the most recent pay call, read by the pay listener. They are set only in
     * pay and not reset in this class, so any later pay callback reports against the last stored
     * order.
     */
    private OrderPay orderPay;
    private Goods goods;

    /**
     * 初始化
     */
    @Override
    public void initSDK() throws Exception {
        /** 初始化*/
        RhPlatform.getInstance().setInitListener(new RhInitListener() {
            @Override
            public void onSuccess() {
                getHandle().initSuccess();
            }

            @Override
            public void onFailed(String msg) {
                Log.e("初始化：", msg);
                getHandle().initFailed();
            }
        });
        /** 登出*/
        RhPlatform.getInstance().setLogoutListener(new RhLogoutListener() {
            @Override
            public void onSuccess() {
                getHandle().logout();
            }

            // A failed logout is not passed on to the handle.
            @Override
            public void onFailed(String msg) {

            }
        });

        /** 登录*/
        RhPlatform.getInstance().setLoginListener(new RhLoginListener() {
            @Override
            public void onSuccess(RhToken rhToken) {
                // The Rh uid goes into the Bundle as the long openId, and the token string goes in
                // under token, before the Bundle is handed to loginSuccess.
                String token = rhToken.getToken();
                long openId = rhToken.getRhSdkUid();
                Bundle data = new Bundle();
                data.putLong("openId", openId);
                data.putString("token", token);
                getHandle().loginSuccess(data);
            }

            @Override
            public void onFailed(String msg) {
                getHandle().loginFailed(msg);
            }

            @Override
            public void onCancel() {
                getHandle().loginCancel();
            }
        });

        /** 切换账号*/
        RhPlatform.getInstance().setSwitchAccountListener(new RhSwitchAccountListener() {
            @Override
            public void onSuccess(RhToken rhToken) {
                // A successful account switch is reported to the handle as a logout, and the new
                // token is not forwarded.
                getHandle().logout();
            }

            @Override
            public void onCancel() {
                getHandle().loginCancel();
            }

            @Override
            public void onFailed(String msg) {

            }
        });

        /** 支付*/
        RhPlatform.getInstance().setPayListener(new RhPayListener() {
            @Override
            public void onSuccess() {
                // Each pay outcome is reported only when pay has stored both an order and goods;
                // otherwise the callback is dropped.
                if (orderPay != null && goods != null) {
                    getHandle().paySuccess(orderPay, goods);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (orderPay != null && goods != null) {
                    getHandle().payFailed(orderPay, goods, msg);
                }
            }

            @Override
            public void onCancel() {
                if (orderPay != null && goods != null) {
                    getHandle().payCancel(orderPay, goods);
                }
            }
        });
        /** 退出游戏*/
        RhPlatform.getInstance().setExitListener(new RhExitListener() {
            @Override
            public void onSuccess() {
                // In this class only exit() calls RhPlatform.exit, and it does so only when the
                // SDK has its own exit dialog.
                SDKPlatform.game().killGame();
            }

            @Override
            public void onFailed(String msg) {

            }
        });
        // Called after every listener is set, so the init result goes to the init listener above;
        // getActivity() supplies the host activity.
        RhPlatform.getInstance().init(getActivity());
    }

    @Override
    protected void onAppCreate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method below passes the same activity to the matching RhPlatform method,
        // while onSaveInstanceState and onRestoreInstanceState are left empty.
        RhPlatform.getInstance().onCreate(getActivity());
    }

    @Override
    public void onStart() {
        RhPlatform.getInstance().onStart(getActivity());
    }

    @Override
    public void onRestart() {
        RhPlatform.getInstance().onRestart(getActivity());
    }

    @Override
    public void onResume() {
        RhPlatform.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause() {
        RhPlatform.getInstance().onPause(getActivity());
    }

    @Override
    public void onStop() {
        RhPlatform.getInstance().onStop(getActivity());
    }

    @Override
    public void onDestroy() {
        RhPlatform.getInstance().onDestroy(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RhPlatform.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RhPlatform.getInstance().onConfigurationChanged(getActivity(), newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        RhPlatform.getInstance().onNewIntent(getActivity(), intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs the base class handling before forwarding the permission result to the SDK.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RhPlatform.getInstance().onRequestPermissionResult(getActivity(), requestCode, permissions, grantResults);
    }

    /**
     * 页面登陆对接
     */
    @Override
    public void login(JSONObject loginData) throws Exception {
        // loginData is not used; the SDK runs its own login and answers through the login listener
        // set in initSDK.
        RhPlatform.getInstance().login(getActivity());
    }

    @Override
    public void verifyError(boolean prompt, int code, String msg) {
        super.verifyError(prompt, code, msg);
    }

    @Override
    public void verifySuccess() {
        super.verifySuccess();
    }
    /**
     * 创建角色对接
     */
    @Override
    public void roleCreate() {
        super.roleCreate();
        // Each role event runs the base behaviour first, then sends a freshly built RoleInfo from
        // gameRoleInfo().
        RhPlatform.getInstance().createNewRole(getActivity(),gameRoleInfo());
    }

    /**
     * 角色升级对接
     */
    @Override
    public void roleUpgrade() {
        super.roleUpgrade();
        RhPlatform.getInstance().roleLevelUp(getActivity(), gameRoleInfo());
    }
    /**
     * 进入游戏对接
     */
    @Override
    public void gameStarted() {
        super.gameStarted();
        RhPlatform.getInstance().enterGame(getActivity(), gameRoleInfo());
    }
    /**
     * 打开支付
     */
    @Override
    public void pay(OrderPay orderPay, Goods goods) {
        // Kept so the pay listener can name this order and goods when the SDK reports the result.
        this.orderPay = orderPay;
        this.goods = goods;
        GameInfo gameInfo = getGameInfo();
        PayParams payParams = new PayParams();
        payParams.setAmount(goods.getGoodsPrice());
        // The price is turned into text and parsed as a Float, e.g. a price of 6 gives "6" and
        // then 6.0.
        payParams.setPrice(Float.valueOf(String.valueOf(goods.getGoodsPrice())));
        // One unit per purchase, so the amount is the whole goods price.
        payParams.setCount(1);
        payParams.setCoinNum(gameInfo.getBalance());
        payParams.setProductId(goods.getChannelGoodsId());
        payParams.setProductName(goods.getGoodsName());
        payParams.setProductDesc(goods.getGoodsDescribe());
        payParams.setRoleId(gameInfo.getRoleId());
        payParams.setRoleLevel(gameInfo.getRoleLevel());
        payParams.setRoleName(gameInfo.getRoleName());
        payParams.setServerId(String.valueOf(gameInfo.getServerId()));
        payParams.setServerName(String.valueOf(gameInfo.getServerName()));
        payParams.setVip(String.valueOf(gameInfo.getVipLevel()));
        // Links the SDK payment to the platform order through its order id; the extension is
        // always the fixed text "CP".
        payParams.setCpOrderId(orderPay.getOrderId());
        payParams.setExtension("CP");

        RhPlatform.getInstance().pay(getActivity(), payParams);
    }

    @Override
    public void logout() {
        RhPlatform.getInstance().logout(getActivity());
    }

    @Override
    public boolean exit() {
        // Returns true when the SDK shows its own exit dialog and has been asked to exit; false
        // means this channel did not take over the exit.
        if (RhPlatform.getInstance().hasExitGameDialog()) {
            RhPlatform.getInstance().exit(getActivity());
            return true;
        }
        return false;
    }

    private RoleInfo gameRoleInfo() {
        // Built fresh from GameInfo on every role event; nothing is cached between calls.
        GameInfo gameInfo = getGameInfo();
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setMoneyNum(gameInfo.getBalance());
        roleInfo.setRoleCreateTime(gameInfo.getRoleCreateTime());
        // Level-up time is the current time in whole seconds, e.g. 12,345 ms gives 12, while
        // creation time comes from GameInfo unchanged.
        roleInfo.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
        roleInfo.setRoleID(gameInfo.getRoleId());
        roleInfo.setRoleName(gameInfo.getRoleName());
        roleInfo.setRoleLevel(String.valueOf(gameInfo.getRoleLevel()));
        roleInfo.setVip(String.valueOf(gameInfo.getVipLevel()));
        // Gender is remapped: a game value of 0 becomes 1 and any other value becomes 0.
        roleInfo.setRoleGender(gameInfo.getRoleGender() == 0 ? 1 : 0);
        roleInfo.setServerID(gameInfo.getServerId());
        roleInfo.setServerName(gameInfo.getServerName());

        // Role type fills both the profession id and the profession name; power, party role, party
        // master and friend list are fixed values, not read from GameInfo.
        roleInfo.setProfessionID(gameInfo.getRoleType());
        roleInfo.setProfessionName(gameInfo.getRoleType());
        roleInfo.setPower("0");
        roleInfo.setPartyID(gameInfo.getPartyId());
        roleInfo.setPartyName(gameInfo.getPartyName());
        roleInfo.setPartyRoleId("0");
        roleInfo.setPartyRoleName("长老");
        roleInfo.setPartyMasterID("0");
        roleInfo.setPartyMasterName("会长");
        roleInfo.setFriendList("无");
        return roleInfo;
    }
}
