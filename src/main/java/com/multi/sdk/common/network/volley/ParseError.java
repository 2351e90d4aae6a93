package com.multi.sdk.common.network.volley;

/**
 * BeanRequest wraps charset, JSON and parser failures in this type.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
