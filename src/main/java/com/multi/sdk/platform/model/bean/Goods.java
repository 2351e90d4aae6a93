/*
 * One purchasable item, plus static helpers that convert lists of items to and from a JSON array
 * with the same seven keys. Parsing is all or nothing. The two writers build identical elements
 * but differ on errors: toJsonArray keeps going past a bad item, and toJsonString stops at the
 * first failure and returns what it has so far. Goods are immutable in practice, because
 * goodsDescribe is not final but nothing assigns it after construction.
 */
package com.multi.sdk.platform.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods {
    //商品ID
    private final int    goodsId;
    //渠道计费ID
    private final String channelGoodsId;
    //游戏计费ID
    private final String gameGoodsId;
    //商品名称
    private final String goodsName;
    //商品价格
    private final double goodsPrice;
    //商品份数
    private final int    goodsNumber;
    //商品描述
    private String       goodsDescribe;

    public Goods(int goodsId, String channelGoodsId, String gameGoodsId, String goodsName, double goodsPrice, int goodsNumber, String goodsDescribe) {
        this.goodsId = goodsId;
        this.channelGoodsId = channelGoodsId;
        this.gameGoodsId = gameGoodsId;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsNumber = goodsNumber;
        this.goodsDescribe = goodsDescribe;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getChannelGoodsId() {
        return channelGoodsId;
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

    /**
     * Parses the text as a JSON array and delegates, so malformed text throws before any element
     * is read.
     */
    public static List<Goods> toJsonBean(String json) throws JSONException {
        return toJsonBean(new JSONArray(json));
    }

    /**
     * One missing key or wrong type in any element throws out of the loop, so the caller gets no
     * list at all, not a partial one. An empty array gives an empty list.
     */
    public static List<Goods> toJsonBean(JSONArray array) throws JSONException {

        List<Goods> ret = new ArrayList<Goods>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            ret.add(new Goods(jo.getInt("goodsId"), jo.getString("channelGoodsId"), jo.getString("gameGoodsId"), jo.getString("goodsName"), jo.getDouble("goodsPrice"), jo.getInt("goodsNumber"), jo.getString("goodsDescribe")));
        }
        return ret;
    }

    public static JSONArray toJsonArray(List<Goods> list) {
        JSONArray ret = new JSONArray();
        for (Goods goods : list ){
            JSONObject element = new JSONObject();
            // A JSONException here, for example from a NaN or infinite price, is only printed. The
            // partly filled element is still appended below, so the array length always equals the
            // list size.
            try {
                element.put("goodsId",goods.getGoodsId());
                element.put("channelGoodsId",goods.channelGoodsId);
                element.put("gameGoodsId",goods.gameGoodsId);
                element.put("goodsName",goods.goodsName);
                element.put("goodsPrice",goods.goodsPrice);
                element.put("goodsNumber",goods.goodsNumber);
                // A null description makes org.json drop the key, and toJsonBean would then reject
                // that element when reading it back.
                element.put("goodsDescribe",goods.goodsDescribe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ret.put(element);
        }
        return ret;
    }

    /**
     * Same element shape as toJsonArray, but the try wraps the whole loop. An exception on the
     * third of five items returns a two-element array, and a null list returns "[]" instead of
     * throwing.
     */
    public static String toJsonString(List<Goods> list) {

        JSONArray ret = new JSONArray();
        try {
            for(Goods goods: list ){
                JSONObject element = new JSONObject();
                element.put("goodsId",goods.goodsId);
                element.put("channelGoodsId",goods.channelGoodsId);
                element.put("gameGoodsId",goods.gameGoodsId);
                element.put("goodsName",goods.goodsName);
                element.put("goodsPrice",goods.goodsPrice);
                element.put("goodsNumber",goods.goodsNumber);
                element.put("goodsDescribe",goods.goodsDescribe);
                ret.put(element);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }
}
