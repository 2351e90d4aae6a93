package com.multi.sdk.common.network.volley;

/**
 * Base of NoConnectionError, so type checks must test the subclass first.
 */
public class NetworkError extends VolleyError {

    public NetworkError() {
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }
}
