/*
 * Immutable description of a notice page, holding its URL and width and height ratios, built from
 * JSON by parserJson.
 */
package com.multi.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GameNotice {
    /**
     * 通知URL
     */
    private final String noticeUrl;
    /**
     * 宽度比例
     */
    private final double widthRatio;
    /**
     * 高度比例
     */
    private final double heightRatio;

    public GameNotice(String noticeUrl, double widthRatio, double heightRatio) {
        this.noticeUrl = noticeUrl;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    public String toString() {
        return "GameNotice{" +
                "noticeUrl='" + noticeUrl + '\'' +
                ", widthRatio=" + widthRatio +
                ", heightRatio=" + heightRatio +
                '}';
    }

    public static GameNotice parserJson(String json) throws JSONException {

        JSONObject object = new JSONObject(json);
        // All three keys are required. getString and getDouble throw JSONException when a key is
        // missing or its value cannot be coerced, so a reply without ratios fails as a whole.
        return new GameNotice(object.getString("noticeUrl"), object.getDouble("widthRatio"), object.getDouble("heightRatio"));

    }
}
