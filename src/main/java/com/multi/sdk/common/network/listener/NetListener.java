/*
 * Callback contract for BeanRequest: it supplies headers, converts response text into T, and
 * reports success or error, then completion.
 */
package com.multi.sdk.common.network.listener;

import com.android.volley.Response;

import java.util.Map;

public interface NetListener<T> extends Response.Listener<T> {

    void onError(boolean bizCode, int errorCode, String errorMsg);

    void onComplete();

    Map<String, String> onHeader();

    T onParser(String result, String msg) throws Exception;
}
