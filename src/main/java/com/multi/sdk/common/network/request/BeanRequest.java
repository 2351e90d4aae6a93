/*
 * Sends a Volley request and decodes the response bytes into text, which the NetListener turns
 * into T. In biz mode the text must be a JSON envelope with code, msg and data: a nonzero code
 * becomes a BizError, and only the data part is parsed. Otherwise the whole text is parsed.
 * Parsing failures become VolleyErrors, which BaseErrorListener maps to a message and code before
 * calling onError. Headers come from the listener, any body is sent as UTF-8 JSON, and onComplete
 * follows both success and error delivery.
 */
package com.multi.sdk.common.network.request;

import android.util.Log;

import com.multi.sdk.common.network.error.BizError;
import com.multi.sdk.common.network.listener.NetListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanRequest<T> extends Request<T> {

    protected static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * This evaluates to "application/json; charset=utf-8" and is declared for every request,
     * whatever its method.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final NetListener<T> netListener;
    private final String requestBody;
    /**
     * True selects the code/msg/data envelope handling in parseNetworkResponse.
     */
    private final boolean bizRequest;

    /**
     * Defaults to GET, biz parsing and no body.
     */
    public BeanRequest(String url, NetListener<T> listener) {
        this(Method.GET, url, listener);
    }
    public BeanRequest(int method, String url, NetListener<T> listener){
        this(method, url, true, null, listener);
    }
    /**
     * Lets a caller switch off envelope parsing and receive the raw body text.
     */
    public BeanRequest(int method, String url, boolean bizRequest, NetListener<T> listener) {
        this(method, url, bizRequest, null, listener);
    }
    /**
     * Sends the body with POST and biz parsing.
     */
    public BeanRequest(String url, String requestBody, NetListener<T> listener) {
        this(Method.POST, url, true, requestBody, listener);
    }
    /**
     * The error listener wraps the same NetListener, so success and failure both reach one object.
     */
    public BeanRequest(int method, String url, boolean bizRequest, String requestBody, NetListener<T> listener) {
        super(method, url, new BaseErrorListener(listener));
        this.bizRequest = bizRequest;
        this.requestBody = requestBody;
        this.netListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The listener may return null. An empty map is then used, which sends no extra headers.
        Map<String, String> headers = netListener.onHeader();
        if (headers == null) {
            headers = new HashMap<>();
        }
        addMarker("Request Headers:\n" + buildHeaders(headers));
        addMarker("Request Data:\n" + requestBody + "\n");
        return headers;
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        try {

            addMarker("Response StatusCode:" + response.statusCode);
            addMarker("Response Headers:\n" + buildHeaders(response.headers));

            // The charset comes from the Content-Type header, falling back to utf-8 when the
            // header has none.
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            addMarker("Response Data:\n" + data + "\n");

            // The cache entry derived from the response headers goes with a successful result, so
            // Volley can cache it.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

            if (bizRequest) {
                JSONObject object = new JSONObject(data);
                // A missing code or msg makes getInt or getString throw a JSONException, which is
                // returned as a ParseError below.
                int code = object.getInt("code");
                String msg = object.getString("msg");

                // {"code":0,"msg":"ok","data":{...}} goes on to parsing. {"code":1001,"msg":"..."}
                // becomes a BizError that carries msg and code.
                if (code != 0) {
                    throw new BizError(msg, code);
                }

                // getString returns an object value as its JSON text. A JSON null comes back as
                // "null", which, like an empty string, becomes null before parsing. A missing data
                // key throws a JSONException.
                data = object.getString("data");
                if (data == null || data.length() == 0 || "null".equalsIgnoreCase(data)) {
                    data = null;
                }

                try {
                    T parser = netListener.onParser(data, msg);
                    return Response.success(parser, cacheEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the listener is wrapped as a ParseError. It is caught by
                    // the outer handler and delivered as an error response.
                    throw new ParseError(e);
                }
            } else {
                try {
                    // Without the envelope, the listener gets the full body text and an empty msg.
                    T parser = netListener.onParser(data, "");
                    return Response.success(parser, cacheEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseError(e);
                }
            }

        } catch (UnsupportedEncodingException e) {
            addMarker("network-parse:UnsupportedEncodingException");
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            addMarker("network-parse:UnsupportedParserException");
            return Response.error(e);
        } catch (BizError e) {
            addMarker("network-parse:Biz Error");
            return Response.error(e);
        } catch (JSONException e) {
            addMarker("network-parse:JSONException");
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // onComplete runs only after onResponse has returned.
        netListener.onResponse(response);
        netListener.onComplete();
    }

    @Override
    public void deliverError(VolleyError error) {
        // super.deliverError calls the BaseErrorListener from the constructor, so onError comes
        // before onComplete.
        super.deliverError(error);
        netListener.onComplete();
    }

    @Override
    @Deprecated
    public String getPostBodyContentType() {
        // The legacy body methods redirect to the current ones, so both Volley paths send the same
        // content.
        return getBodyContentType();
    }

    @Override
    @Deprecated
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body means Volley sends no request body.
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    /**
     * A header map such as {a=1, b=2} renders as "[a=1][b=2]", and a null map renders as "NULL".
     */
    private String buildHeaders(Map<String, String> headers) {
        if (headers != null) {
            StringBuilder builder = new StringBuilder();
            for (String key : headers.keySet()) {
                builder.append("[");
                builder.append(key);
                builder.append("=");
                builder.append(headers.get(key));
                builder.append("]");
            }
            return builder.toString();
        }
        return "NULL";
    }

    private static class BaseErrorListener implements Response.ErrorListener {

        private final NetListener netListener;

        private BaseErrorListener(NetListener netListener) {
            this.netListener = netListener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            // These defaults remain when the error matches none of the types below: code -1 and a
            // generic message.
            String errorMsg = "未知错误";
            int errorCode = -1;
            boolean bizCode = (error instanceof BizError);

            if (bizCode) {
                errorMsg = ((BizError)error).getMsg();
                errorCode = ((BizError)error).getCode();
            } else if (error instanceof AuthFailureError) {
                errorMsg = "网络请求授权失败";
            } else if (error instanceof ServerError) {
                errorMsg = "服务器错误";
            } else if (error instanceof NoConnectionError) {
                errorMsg = "网络连接失败";
            } else if (error instanceof NetworkError) {
                errorMsg = "网络数据连接错误";
            } else if (error instanceof TimeoutError) {
                errorMsg = "连接服务器超时";
            } else if (error instanceof ParseError) {
                errorMsg = "数据解析异常";
            }

            // For errors other than BizError that carry an HTTP response, the status code replaces
            // -1, so a ServerError with status 500 reports 500. A BizError keeps the code from the
            // JSON envelope.
            if (error.networkResponse != null && !bizCode) {
                errorCode = error.networkResponse.statusCode;
            }

            Log.e("Request Error", "Code:" + errorCode + "  message:" + errorMsg);
            netListener.onError(bizCode, errorCode, errorMsg);
            error.printStackTrace();
        }
    }
}
