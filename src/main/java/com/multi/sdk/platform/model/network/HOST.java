/*
 * Builds full request URLs for the SDK's backend by joining a mode-specific base address with a
 * relative path. getHost maps a Mode to a gateway host, gateway prefixes that host onto a path
 * such as the constants below, and bi does the same against a separate set of hosts. Nothing is
 * cached, so each call follows config.getMode() at that moment.
 */
package com.multi.sdk.platform.model.network;

import com.multi.sdk.platform.api.code.Mode;
import com.multi.sdk.platform.model.config.PlatformConfig;

public class HOST {
    /**
     * Only static members are used, so no instance is ever created.
     */
    private HOST() {
    }
    /**
     * Each path starts with a slash so it can be appended to a host that has no trailing slash;
     * package-private, so only this package can pass them.
     */
    static final String CLIENT_START = "/service-user/client/start";
    static final String CLIENT_PUSH = "/service-user/client/push";
    static final String CLIENT_PRE_LOGIN = "/service-user/client/pre/login";
    static final String CLIENT_VERIFY = "/service-user/client/verify";
    static final String CLIENT_ACTIVATE = "/service-user/client/activate";
    static final String USER_SMS_BINDING = "/service-user/client/sms/bind";
    static final String USER_BINDING_DO = "/service-user/client/binding/do";
    static final String PRODUCT_LIST = "/service-order/client/goods/list";
    static final String CREATE_ORDER = "/service-order/client/create";
    static final String VERIFY_ORDER = "/service-order/client/verify";
    static final String ORDER_LIST = "/service-order/client/list";
    static final String OPERATE_SERVERS = "/service-operate/client/servers";
    static final String OPERATE_BETA = "/service-operate/client/beta/query";
    static final String OPERATE_BETA_RETURN = "/service-operate/client/beta/receive";
    static final String OPERATE_LAUNCH = "/service-operate/client/launch";
    static final String OPERATE_SHARE_QR = "/service-operate/client/share/qr";
    static final String ROLE_CREATE ="/service-user/client/role/create";

    /**
     * DEVELOP and TEST get their own hosts; RELEASE and any other mode get the release gateway.
     */
    public static String getHost(Mode mode) {
        switch (mode) {
            case DEVELOP:
                return "https://dgateway.platform.example";
            case TEST:
                return "https://tgateway.platform.example";
            case RELEASE:
                return "https://gateway.platform.example";
            default:
                return "https://gateway.platform.example";
        }
    }

    public static String gateway(PlatformConfig config, String path) {
        return getHost(config.getMode()) + path;
    }

    /**
     * Same mode selection as getHost, but against the bi hosts; path is appended unchanged.
     */
    public static String bi(PlatformConfig config, String path) {
        switch (config.getMode()) {
            case DEVELOP:
                return "https://dbi.platform.example" + path;
            case TEST:
                return "https://tbi.platform.example" + path;
            case RELEASE:
                return "https://bi.platform.example" + path;
            default:
                return "https://bi.platform.example" + path;
        }
    }
}
