/*
 * Carries a server message and code as a VolleyError so it travels through Volley's error path;
 * getMsg returns the same text passed as the exception message.
 */
package com.multi.sdk.common.network.error;

import com.android.volley.VolleyError;

/**
 * 业务错误：服务端返回的 code 不为 0
 */
public class BizError extends VolleyError {

    private final String msg;
    private final int code;

    public BizError(String msg, int code) {
        super(msg);
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
