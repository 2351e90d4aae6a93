/*
 * Immutable set of six Boolean switches for the official package: guest, QQ and WeChat login,
 * Alipay and WeChat payment, and ID-card verification. The constructor is private, so only
 * parserJson creates instances. LaunchBean.parser calls it for the switchOfficial section.
 */
package com.multi.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官包配置
 */

public class OfficialConfig {

    /**
     * 游客登录
     */
    private final Boolean bitLoginGuestAndroid;

    /**
     * QQ 登录
     */
    private final Boolean bitLoginQq;

    /**
     * Wechat 微信
     */
    private final Boolean bitLoginWechat;

    /**
     * Alipay 支付宝
     */
    private final Boolean bitPayAlipay;

    /**
     * 微信支付
     */
    private final Boolean bitPayWechat;

    /**
     * 身份证认证
     */
    private final Boolean bitIdCard;

    /**
     * The values are boxed, but parserJson supplies each one from getBoolean, so none is null.
     */
    private OfficialConfig(
            Boolean bitLoginGuestAndroid,
            Boolean bitLoginQq,
            Boolean bitLoginWechat,
            Boolean bitPayAlipay,
            Boolean bitPayWechat,
            Boolean bitIdCard
    ) {
        this.bitLoginGuestAndroid = bitLoginGuestAndroid;
        this.bitLoginQq = bitLoginQq;
        this.bitLoginWechat = bitLoginWechat;
        this.bitPayAlipay = bitPayAlipay;
        this.bitPayWechat = bitPayWechat;
        this.bitIdCard = bitIdCard;
    }

    public Boolean getBitLoginGuestAndroid() {
        return bitLoginGuestAndroid;
    }

    public Boolean getBitLoginQq() {
        return bitLoginQq;
    }

    public Boolean getBitLoginWechat() {
        return bitLoginWechat;
    }

    public Boolean getBitPayAlipay() {
        return bitPayAlipay;
    }

    public Boolean getBitPayWechat() {
        return bitPayWechat;
    }

    public Boolean getBitIdCard() {
        return bitIdCard;
    }

    @Override
    public String toString() {
        // The printed label is Config rather than the class name, which matters when searching
        // logs.
        return "Config{" +
                "bitLoginGuestAndroid=" + bitLoginGuestAndroid +
                ", bitLoginQq=" + bitLoginQq +
                ", bitLoginWechat=" + bitLoginWechat +
                ", bitPayAlipay=" + bitPayAlipay +
                ", bitPayWechat=" + bitPayWechat +
                ", bitIdCard=" + bitIdCard +
                '}';
    }

    /**
     * The guest switch is read from the JSON key bitLoginGuest and stored as bitLoginGuestAndroid;
     * the other five keys match their field names. Any missing or non-boolean key throws
     * JSONException.
     */
    public static OfficialConfig parserJson(JSONObject object) throws JSONException {

        return new OfficialConfig(
                object.getBoolean("bitLoginGuest"),
                object.getBoolean("bitLoginQq"),
                object.getBoolean("bitLoginWechat"),
                object.getBoolean("bitPayAlipay"),
                object.getBoolean("bitPayWechat"),
                object.getBoolean("bitIdCard")
        );
    }
}
