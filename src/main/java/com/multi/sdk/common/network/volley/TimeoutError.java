package com.multi.sdk.common.network.volley;

/**
 * Carries no response, so BeanRequest reports error code -1.
 */
public class TimeoutError extends VolleyError {
    public TimeoutError() {
        super();
    }
}
