/*
 * Builds request parameter strings in the order keys were first put, either URL-encoded for a
 * query or raw for signing.
 */
package com.multi.sdk.common.network.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按放入顺序拼接
 */
public class UrlParam {

    /**
     * LinkedHashMap keeps insertion order; putting a key again changes its value but not its
     * position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public UrlParam put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * "k=v&k=v"; encode 为 true 时键值做 URL 编码，用于查询串，为 false 时用于签名
     */
    public String url(boolean encode) {
        // For example put("a",1).put("b","x y") gives "a=1&b=x+y" when encoded and "a=1&b=x y"
        // when raw.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(encode ? encode(entry.getKey()) : entry.getKey());
            builder.append("=");
            // Every value is turned into text, so null becomes "null".
            String value = String.valueOf(entry.getValue());
            builder.append(encode ? encode(value) : value);
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
