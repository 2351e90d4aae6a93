package com.multi.sdk.common.network.volley;

/**
 * Also the base of ClientError, so BeanRequest gives both the same message.
 */
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
