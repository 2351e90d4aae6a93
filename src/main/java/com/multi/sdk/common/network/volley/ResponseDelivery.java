package com.multi.sdk.common.network.volley;

/**
 * Interface responsible for delivering parsed responses.
 */
public interface ResponseDelivery {
    /**
     * Delivers a parsed response for the given request.
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * Delivers a parsed response for the given request, together with a Runnable.
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    public void postError(Request<?> request, VolleyError error);
}
