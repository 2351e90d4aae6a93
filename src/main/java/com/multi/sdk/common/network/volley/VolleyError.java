package com.multi.sdk.common.network.volley;

/**
 * Exception style class encapsulating Volley errors
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    /**
     * Set only by the NetworkResponse constructor. Every other constructor leaves it null, so
     * callers must check it.
     */
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /* package */ void setNetworkTimeMs(long networkTimeMs) {
        // Package-private, so only classes in this package record the time.
        this.networkTimeMs = networkTimeMs;
    }

    /**
     * Returns 0 until a time has been set.
     */
    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
