/*
 * Immutable connection details for one zone: id, name, host, port, resource address, and a
 * maintenance flag with its message. parser builds it from a JSON object in which all seven keys
 * are required. toJsonObject writes a subset of the fields back out.
 */
package com.multi.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关
 */

public class Gateway {

    /**
     * 区ID
     */
    private final int prefectureId;

    /**
     * 区名称
     */
    private final String prefectureName;

    /**
     * 网关地址
     */
    private final String commonHost;

    /**
     * 端口
     */
    private final int commonPort;

    /**
     * 资源地址
     */
    private final String resUrl;

    /**
     * true: 维护状态，false: 正常状态
     */
    private final boolean maintenance;

    /**
     * 维护内容
     */
    private final String maintenanceMsg;

    /**
     * Fields are stored as given; the port is not range-checked.
     */
    public Gateway(int prefectureId,
                    String prefectureName,
                    String commonHost,
                    int commonPort,
                    String resUrl,
                    boolean maintenance,
                    String maintenanceMsg) {
        this.prefectureId = prefectureId;
        this.prefectureName = prefectureName;
        this.commonHost = commonHost;
        this.commonPort = commonPort;
        this.resUrl = resUrl;
        this.maintenance = maintenance;
        this.maintenanceMsg = maintenanceMsg;
    }

    public int getPrefectureId() {
        return prefectureId;
    }

    public String getPrefectureName() {
        return prefectureName;
    }

    public String getCommonHost() {
        return commonHost;
    }

    public int getCommonPort() {
        return commonPort;
    }

    public String getResUrl() {
        return resUrl;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public String getMaintenanceMsg() {
        return maintenanceMsg;
    }

    @Override
    public String toString() {
        return "Gateway{" +
                "prefectureId=" + prefectureId +
                ", prefectureName='" + prefectureName + '\'' +
                ", commonHost='" + commonHost + '\'' +
                ", commonPort=" + commonPort +
                ", resUrl='" + resUrl + '\'' +
                ", maintenance=" + maintenance +
                ", maintenanceMsg='" + maintenanceMsg + '\'' +
                '}';
    }

    /**
     * Arguments are read in constructor order. getInt and getBoolean throw JSONException on a
     * missing key or a value that cannot be coerced, so no partially filled gateway is ever built.
     */
    public static Gateway parser(JSONObject object) throws JSONException {
        return new Gateway(
                object.getInt("prefectureId"),
                object.getString("prefectureName"),
                object.getString("commonHost"),
                object.getInt("commonPort"),
                object.getString("resUrl"),
                object.getBoolean("maintenance"),
                object.getString("maintenanceMsg")
        );
    }

    /**
     * Writes only the id, name, host, port and resource address. maintenance and maintenanceMsg
     * are left out, so passing the result to parser would throw JSONException for those missing
     * keys.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("prefectureId", prefectureId);
            object.put("prefectureName", prefectureName);
            object.put("commonHost", commonHost);
            object.put("commonPort", commonPort);
            object.put("resUrl", resUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}
