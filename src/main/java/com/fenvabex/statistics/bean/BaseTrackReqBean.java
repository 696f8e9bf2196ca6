/*
 * Holds the fields every tracking request shares; subclasses add their own. Visibility ANY lets
 * Jackson use the private fields directly. A field without a getter, like appId, still appears,
 * and renaming a field renames its JSON key.
 */
package com.fenvabex.statistics.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * 追踪请求的公共字段; 按字段名序列化为 JSON 请求体
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class BaseTrackReqBean {

    private String appId;
    private String channel;
    /**
     * udid and actionType also have getters, so other code can read them back after setting; the
     * remaining fields are set-only.
     */
    private String udid;
    private String actionType;
    private String localTime;
    private String localTimeZone;
    private String deviceType;
    private String version;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public void setLocalTimeZone(String localTimeZone) {
        this.localTimeZone = localTimeZone;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
