/*
 * Keeps one process-wide Volley request queue and hands requests to it, cancels them by tag or by
 * identity, and sets Volley's global log tag and debug flag. init must run before execute,
 * cancelAll or cancel, because those methods use the queue that init creates. The first init also
 * sets up the ServerDate clock once.
 */
package com.multi.sdk.common.network;

import android.content.Context;

import com.multi.sdk.common.network.common.ServerDate;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class Net {

    /**
     * Created eagerly, so every caller of me() shares this instance and its single queue.
     */
    private static final Net NET = new Net();

    private RequestQueue requestQueue;

    public static Net me() {
        return NET;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public Net init(Context context) {

        // Only the application context is kept, so the long-lived queue and clock store do not
        // hold on to a short-lived component.
        Context appContext = context.getApplicationContext();

        // This guard means repeated init calls keep the first queue and leave ServerDate as it is.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);//初始化请求队列
            ServerDate.getInstance().initialize(appContext);//初始化服务端时间
        }

        return this;
    }

    public void config(boolean debuggable, String tag){
        VolleyLog.setTag(tag);
        VolleyLog.DEBUG = debuggable;
    }

    public <T> Request<T> execute(Request<T> request) {
        // The queue stays null until init runs, so calling this earlier throws
        // NullPointerException.
        return requestQueue.add(request);
    }

    public void cancelAll(final Object tag) {
        requestQueue.cancelAll(tag);
    }

    public void cancel(final Request request) {

        // The filter matches by reference, so only this exact request object is cancelled.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request1) {
                return request == request1;
            }
        });

    }

}
