/*
 * Callbacks for a request's success with data, its failure and its completion.
 */
package com.multi.sdk.platform.model.network.listener;

public interface OnRequestListener<T> {
    void onComplete();

    void onFailed(boolean isPrompt, int errorCode, String message);

    void onSuccess(T data);
}
