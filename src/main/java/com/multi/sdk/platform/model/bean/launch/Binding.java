/*
 * Mutable description of a binding prompt: where it appears (GAME_START or PAY), whether it is
 * forced, a title, a message and a list of prop rewards. parser builds the Props list first and
 * then fills a new instance from a JSON object through the setters. LaunchBean.parser calls it
 * only when its input has a binding key.
 */
package com.multi.sdk.platform.model.bean.launch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试绑定
 */

public class Binding {

    /**
     * 游戏开始
     */
    public static final String LOCATION_START = "GAME_START";

    /**
     * 充值
     */
    public static final String LOCATION_PAY = "PAY";

    /**
     * 位置标识 GAME_START、PAY
     */
    private String location;

    /**
     * 是否强制
     */
    private Boolean force;

    /**
     * 标题
     */
    private String bindingTitle;

    /**
     * 描述
     */
    private String bindingMsg;

    /**
     * 道具信息
     */
    private List<Props> propsList;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public String getBindingTitle() {
        return bindingTitle;
    }

    public void setBindingTitle(String bindingTitle) {
        this.bindingTitle = bindingTitle;
    }

    public String getBindingMsg() {
        return bindingMsg;
    }

    public void setBindingMsg(String bindingMsg) {
        this.bindingMsg = bindingMsg;
    }

    public List<Props> getPropsList() {
        return propsList;
    }

    public void setPropsList(List<Props> propsList) {
        this.propsList = propsList;
    }

    @Override
    public String toString() {
        // The props list prints through each Props toString, so it appears as JSON-shaped
        // fragments inside this text.
        return "Binding{" +
                "location='" + location + '\'' +
                ", force=" + force +
                ", bindingTitle='" + bindingTitle + '\'' +
                ", bindingMsg='" + bindingMsg + '\'' +
                ", propsList=" + propsList +
                '}';
    }

    /**
     * Name and count of one prop; the setters return this, so parser can build each entry in one
     * chained expression.
     */
    public static class Props {
        private String propsName;
        private int propsCount;

        public Props setPropsName(String propsName) {
            this.propsName = propsName;
            return this;
        }

        public Props setPropsCount(int propsCount) {
            this.propsCount = propsCount;
            return this;
        }

        public String getPropsName() {
            return propsName;
        }

        public int getPropsCount() {
            return propsCount;
        }

        @Override
        public String toString() {
            // Builds JSON-shaped text with the count quoted as a string; for example name coin and
            // count 5 give {"Props":{"propsName":"coin", "propsCount":"5"}}.
            return "{" +
                    "\"Props\":" +
                    "{\"propsName\":\"" + propsName + '\"' +
                    ", \"propsCount\":\"" + propsCount + "\"}" +
                    '}';
        }
    }

    /**
     * getJSONArray throws JSONException when propsList is absent, so the key is required; an empty
     * array leaves an empty, non-null list. Every other field is also read with a throwing getter.
     */
    public static Binding parser(JSONObject object) throws JSONException {
        Binding binding = new Binding();
        List<Props> list = new ArrayList<>();
        JSONArray jsonArray = object.getJSONArray("propsList");
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject propsJson = jsonArray.getJSONObject(i);
                // Each element needs propsName and an integer propsCount, and entries keep their
                // array order in the list.
                list.add(new Binding.Props()
                        .setPropsName(propsJson.getString("propsName"))
                        .setPropsCount(propsJson.getInt("propsCount")
                        )
                );
            }
        }
        binding.setPropsList(list);
        binding.setLocation(object.getString("location"));
        // A missing force key throws rather than defaulting to false.
        binding.setForce(object.getBoolean("force"));
        binding.setBindingTitle(object.getString("bindingTitle"));
        binding.setBindingMsg(object.getString("bindingMsg"));
        return binding;
    }
}
