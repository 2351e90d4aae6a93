package com.multi.sdk.common.network.volley;

/**
 * Indicates that there was an error with the request.
 */
public class ClientError extends ServerError {
    /**
     * As a ServerError subclass, BeanRequest reports it with the server error message.
     */
    public ClientError(NetworkResponse networkResponse) { super(networkResponse); }

    public ClientError() {
        super();
    }
}
