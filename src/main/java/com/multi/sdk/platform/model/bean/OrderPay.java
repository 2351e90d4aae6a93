/*
 * Holds the parameters of one payment order as a string-keyed map that starts with the order id.
 * It also keeps a list of Switcher entries outside the map. Typed getters read entries back by
 * parsing their string form.
 */
package com.multi.sdk.platform.model.bean;

import java.util.HashMap;
import java.util.List;

public class OrderPay extends HashMap<String, Object> {
    private final List<Switcher> switchers;

    public OrderPay(String orderId, List<Switcher> switchers) {
        this.switchers = switchers;
        this.put("orderId", orderId);
    }

    public String getOrderId() {
        return this.getString("orderId");
    }

    public String getNotifyUrl() {
        return this.getString("notifyUrl");
    }

    public List<Switcher> getSwitchers() {
        return switchers;
    }

    public long getLong(String key) {
        return Long.parseLong(this.getString(key));
    }

    /**
     * String.valueOf turns a missing key or a null value into the text null rather than returning
     * null, so getLong and getInt throw NumberFormatException for such keys.
     */
    public String getString(String key) {
        return String.valueOf(this.get(key));
    }

    public int getInt(String key) {
        return Integer.parseInt(this.getString(key));
    }

    @Override
    public OrderPay put(String key, Object value) {
        // Returns this instead of the previous value, so puts can be chained on one order.
        super.put(key, value);
        return this;
    }
}
