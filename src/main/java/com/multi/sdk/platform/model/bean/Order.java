/*
 * Read-only record of an order, with helpers that turn a JSON array of orders into a list. Parsing
 * is lenient: an element that cannot be read is printed and skipped, and the rest are kept, so the
 * list can be shorter than the array. createDate is stored as the long the server sent. Its unit
 * is not interpreted here.
 */
package com.multi.sdk.platform.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    //订单创建时间
    private final long   createDate;
    //计费订单ID
    private final String billingOrderId;
    //商品ID
    private final String gameGoodsId;
    //商品名称
    private final String goodsName;
    //商品价格
    private final double goodsPrice;
    //商品份数
    private final int    goodsNumber;
    //商品描述
    private final String goodsDescribe;
    //订单状态
    private final String orderStatus;

    public Order(long createDate, String billingOrderId, String gameGoodsId, String goodsName, double goodsPrice, int goodsNumber, String goodsDescribe, String orderStatus) {
        this.createDate = createDate;
        this.billingOrderId = billingOrderId;
        this.gameGoodsId = gameGoodsId;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsNumber = goodsNumber;
        this.goodsDescribe = goodsDescribe;
        this.orderStatus = orderStatus;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getBillingOrderId() {
        return billingOrderId;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public String getOrderStatus() {
        return orderStatus;
    }


    /**
     * Each element gets its own try. With three elements where the second lacks orderStatus, the
     * result holds the first and third, in order. A null array throws a NullPointerException from
     * length(), since that call sits outside the try.
     */
    public static List<Order> parserJson(JSONArray array) {
        List<Order> ret = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jo = array.getJSONObject(i);
                // All eight keys are required per element. Any missing or unconvertible value
                // drops that element only.
                ret.add(new Order(jo.getLong("createDate"),jo.getString("billingOrderId"),jo.getString("gameGoodsId"),jo.getString("goodsName"),jo.getDouble("goodsPrice"),jo.getInt("goodsNumber"),jo.getString("goodsDescribe"),jo.getString("orderStatus")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
