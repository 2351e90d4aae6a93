/*
 * Holds the whole launch configuration: a required gateway, optional sections, and log, share and
 * service-center flags. The optional sections are update, group, binding, official-package, phone,
 * questionnaire and activity. parser reads a JSON object section by section into a private Builder
 * and hands each nested object to its own parser; build then passes every collected value to the
 * constructor in one step. An absent section stays null in the result and the log flag stays
 * false. The object cannot be changed afterwards, but the maps it returns are the same ones parser
 * created.
 */
package com.multi.sdk.platform.model.bean.launch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动
 */
public class LaunchBean {

    /**
     * 是否开启日志
     */
    private final boolean log;

    /**
     * 网关
     */
    private final Gateway gateway;

    /**
     * 更新信息， 可能为空
     */
    private final UpdateInfo updateInfo;

    /**
     * 群信息 可能为空
     */
    private final QqQun qqQun;

    /**
     * 测试绑定 可能为空
     */
    private final Binding binding;

    /**
     * 是否展示分享
     */
    private final boolean shareAvailable;

    /**
     * 是否展示客服中心
     */
    private final boolean serviceCenterAvailable;

    /**
     * 官包配置
     */
    private final OfficialConfig officialConfig;

    /**
     * 官包手机
     */
    private final OfficialPhone officialPhone;

    /**
     * 问卷调查 action、地址，不存在则不展示
     */
    private final Map<String, String> questionnaire;

    /**
     * 活动配置 以活动标识为键
     */
    private final Map<String, ActivityBean> activityMap;

    /**
     * Every argument is stored as given. Callers must expect null sections and null maps, because
     * parser leaves any absent optional section unset.
     */
    public LaunchBean(boolean log,
                      Gateway gateway,
                      UpdateInfo updateInfo,
                      QqQun qqQun,
                      Binding binding,
                      boolean shareAvailable,
                      boolean serviceCenterAvailable,
                      OfficialConfig officialConfig,
                      OfficialPhone officialPhone,
                      Map<String, String> questionnaire,
                      Map<String, ActivityBean> activityMap) {
        this.log = log;
        this.gateway = gateway;
        this.updateInfo = updateInfo;
        this.qqQun = qqQun;
        this.binding = binding;
        this.shareAvailable = shareAvailable;
        this.serviceCenterAvailable = serviceCenterAvailable;
        this.officialConfig = officialConfig;
        this.officialPhone = officialPhone;
        this.questionnaire = questionnaire;
        this.activityMap = activityMap;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public QqQun getQqQun() {
        return qqQun;
    }

    public Binding getBinding() {
        return binding;
    }

    public boolean isShareAvailable() {
        return shareAvailable;
    }

    public boolean isServiceCenterAvailable() {
        return serviceCenterAvailable;
    }

    public OfficialConfig getOfficialConfig() {
        return officialConfig;
    }

    public OfficialPhone getOfficialPhone() {
        return officialPhone;
    }

    public Map<String, String> getQuestionnaire() {
        return questionnaire;
    }

    /**
     * False unless the input had log set to true.
     */
    public boolean isLog() {
        return log;
    }

    public Map<String, ActivityBean> getActivityMap() {
        return activityMap;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and absent sections print as null.
        return "LaunchBean{" +
                "log=" + log +
                ", gateway=" + gateway +
                ", updateInfo=" + updateInfo +
                ", qqQun=" + qqQun +
                ", binding=" + binding +
                ", shareAvailable=" + shareAvailable +
                ", serviceCenterAvailable=" + serviceCenterAvailable +
                ", officialConfig=" + officialConfig +
                ", officialPhone=" + officialPhone +
                ", questionnaire=" + questionnaire +
                ", activityMap=" + activityMap +
                '}';
    }

    /**
     * gateway, shareAvailable and serviceCenterAvailable are required and throw JSONException when
     * missing. Every other section is read only after has confirms its key, and any malformed
     * section aborts the whole parse.
     */
    public static LaunchBean parser(JSONObject object) throws JSONException {
        LaunchBean.Builder builder = new LaunchBean.Builder();

        JSONObject gateway = object.getJSONObject("gateway");
        builder.setGateway(Gateway.parser(gateway));

        /*
          游戏更新
         */
        if (object.has("update")) {
            JSONObject update = object.getJSONObject("update");
            builder.setUpdateInfo(UpdateInfo.parserJson(update));
        }

        /*
          群信息
         */
        if (object.has("qqQun")) {
            JSONObject qqQun = object.getJSONObject("qqQun");
            // QqQun.parser returns null for an empty or null group key, so qqQun may stay null
            // even when the key is present.
            builder.setQqQun(QqQun.parser(qqQun));
        }

        /*
          测试绑定
         */
        if (object.has("binding")) {
            JSONObject binding = object.getJSONObject("binding");
            builder.setBinding(Binding.parser(binding));
        }

        /*
          分享、客服中心
         */
        boolean shareAvailable = object.getBoolean("shareAvailable");
        boolean serviceCenterAvailable = object.getBoolean("serviceCenterAvailable");
        // Both flags are read without a has check, so input lacking either key fails the whole
        // parse.
        builder.setShareAvailable(shareAvailable);
        builder.setServiceCenterAvailable(serviceCenterAvailable);

        /*
          官包配置
         */
        if (object.has("switchOfficial")) {
            JSONObject switchOfficial = object.getJSONObject("switchOfficial");
            // The JSON key switchOfficial fills officialConfig, and OfficialConfig.parserJson
            // requires all six of its flags.
            builder.setOfficialConfig(OfficialConfig.parserJson(switchOfficial));
        }

        /*
          官包手机
         */
        if (object.has("phoneOfficial")) {
            JSONObject phoneOfficial = object.getJSONObject("phoneOfficial");
            // OfficialPhone's constructor merges prefixes from all three carriers, so mobile,
            // unicom and telecom must all be present in phoneOfficial.
            OfficialPhone officialPhone = OfficialPhone.parserJson(phoneOfficial);
            builder.setOfficialPhone(officialPhone);
        }

        /*
          开启日志
         */
        if (object.has("log")) {
            // Only a true value is passed on. False or an absent key leaves the builder default of
            // false, which has the same effect.
            boolean log = object.getBoolean("log");
            if (log) {
                builder.setLog(true);
            }
        }

        /*
          问卷调查
         */
        if (object.has("questionnaire")) {
            // Each element becomes one action-to-url entry. A repeated action overwrites the
            // earlier url, and an empty array stores an empty map rather than null.
            JSONArray jsonArray = object.getJSONArray("questionnaire");
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                map.put(
                        jsonObject.getString("action"),
                        jsonObject.getString("url")
                );
            }
            builder.setQuestionnaire(map);
        }
        if (object.has("activity")) {
            // An empty activity array still stores an empty map, which differs from the null left
            // when the key is absent.
            Map<String, ActivityBean> map = ActivityBean.parser(object.getJSONArray("activity"));
            builder.setActivityMap(map);
        }
        return builder.build();
    }

    /**
     * Collects values while parser runs, so optional sections can be set in any order. Unset
     * fields keep Java defaults of null or false, which is how absent sections reach the
     * LaunchBean.
     */
    private static class Builder {
        private boolean log;
        private Gateway gateway;
        private UpdateInfo updateInfo;
        private QqQun qqQun;
        private Binding binding;
        private boolean shareAvailable;
        private boolean serviceCenterAvailable;
        private OfficialConfig officialConfig;
        private OfficialPhone officialPhone;
        private Map<String, String> questionnaire;
        private Map<String, ActivityBean> activityMap;

        public void setLog(boolean log) {
            this.log = log;
        }

        public void setGateway(Gateway gateway) {
            this.gateway = gateway;
        }

        public void setUpdateInfo(UpdateInfo updateInfo) {
            this.updateInfo = updateInfo;
        }

        public void setQqQun(QqQun qqQun) {
            this.qqQun = qqQun;
        }

        public void setBinding(Binding binding) {
            this.binding = binding;
        }

        public void setShareAvailable(boolean shareAvailable) {
            this.shareAvailable = shareAvailable;
        }

        public void setServiceCenterAvailable(boolean serviceCenterAvailable) {
            this.serviceCenterAvailable = serviceCenterAvailable;
        }

        public void setOfficialConfig(OfficialConfig officialConfig) {
            this.officialConfig = officialConfig;
        }

        public void setOfficialPhone(OfficialPhone officialPhone) {
            this.officialPhone = officialPhone;
        }

        public void setQuestionnaire(Map<String, String> questionnaire) {
            this.questionnaire = questionnaire;
        }

        public void setActivityMap(Map<String, ActivityBean> activityMap) {
            this.activityMap = activityMap;
        }

        /**
         * Passes the current values straight to the constructor; the maps are handed over by
         * reference, not copied.
         */
        public LaunchBean build() {
            return new LaunchBean(
                    log,
                    gateway,
                    updateInfo,
                    qqQun,
                    binding,
                    shareAvailable,
                    serviceCenterAvailable,
                    officialConfig,
                    officialPhone,
                    questionnaire,
                    activityMap
            );
        }
    }
}
