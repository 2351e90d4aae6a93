package com.multi.sdk.common.network.volley;

/**
 * Error indicating that no connection could be established when performing a Volley request.
 */
public class NoConnectionError extends NetworkError {
    /**
     * Tested before NetworkError in BeanRequest, so it keeps its own message.
     */
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
