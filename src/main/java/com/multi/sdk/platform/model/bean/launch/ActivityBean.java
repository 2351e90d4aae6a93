/*
 * Describes one configured activity page by key, name, address and width and height ratios. Also
 * turns a JSON array of such entries into a map keyed by activity key. LaunchBean.parser calls
 * parser on its activity array and stores the resulting map.
 */
package com.multi.sdk.platform.model.bean.launch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动配置
 */
public class ActivityBean {

    /**
     * 配置唯一标示
     */
    private final String activityKey;

    /**
     * 配置名称
     */
    private final String activityName;

    /**
     * 配置地址
     */
    private final String activityUrl;

    /**
     * 宽度比
     */
    private final Double widthPercent;

    /**
     * 高度比
     */
    private final Double heightPercent;

    /**
     * The ratios are boxed Double values, but parser fills them from getDouble, so they are never
     * null when built from JSON.
     */
    public ActivityBean(String activityKey,
                        String activityName,
                        String activityUrl,
                        Double widthPercent,
                        Double heightPercent) {
        this.activityKey = activityKey;
        this.activityName = activityName;
        this.activityUrl = activityUrl;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public Double getWidthPercent() {
        return widthPercent;
    }

    public Double getHeightPercent() {
        return heightPercent;
    }

    @Override
    public String toString() {
        return "ActivityBean{" +
                "activityKey='" + activityKey + '\'' +
                ", activityName='" + activityName + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", widthPercent=" + widthPercent +
                ", heightPercent=" + heightPercent +
                '}';
    }

    /**
     * Each array element must be an object with all five keys; otherwise JSONException aborts the
     * whole parse and no partial map is returned. An empty array gives an empty map.
     */
    public static Map<String, ActivityBean> parser(JSONArray array) throws JSONException {
        Map<String, ActivityBean> map = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            String key = jsonObject.getString("activityKey");
            ActivityBean activityBean = new ActivityBean(
                    key,
                    jsonObject.getString("activityName"),
                    jsonObject.getString("activityUrl"),
                    jsonObject.getDouble("widthPercent"),
                    jsonObject.getDouble("heightPercent")
            );
            // A repeated activityKey overwrites the earlier entry, so the last element with a
            // given key wins; for example keys a, b, a yield two entries, and a holds the third
            // element.
            map.put(key, activityBean);
        }
        return map;
    }
}
