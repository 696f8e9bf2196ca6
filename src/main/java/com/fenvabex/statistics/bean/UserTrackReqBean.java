/*
 * Request body of a user event. It adds session flag, action source, custom event name, purchase
 * currency, cost and item, device model, OS version and the custom values v1 to v8. Each field has
 * a setter only and reaches the JSON through the field visibility declared on BaseTrackReqBean.
 */
package com.fenvabex.statistics.bean;

/**
 * 用户事件: 启动, 安装/活跃, session, 购买, 自定义事件 (v1~v8 由反射按名设置, 须为 public)
 */
public class UserTrackReqBean extends BaseTrackReqBean {

    /**
     * Primitive, so an unset flag is still written, as 0.
     */
    private int sessionFlag;
    private String actionSource;
    private String customEvent;
    private String currency;
    /**
     * Also primitive: with no purchase it is written as 0.0, not left out.
     */
    private double purchaseCost;
    private String purchaseItem;
    private String deviceModel;
    private String osVersion;
    /**
     * All eight custom values are strings; the caller must convert numbers before setting them.
     */
    private String v1;
    private String v2;
    private String v3;
    private String v4;
    private String v5;
    private String v6;
    private String v7;
    private String v8;

    public void setSessionFlag(int sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    public void setActionSource(String actionSource) {
        this.actionSource = actionSource;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPurchaseCost(double purchaseCost) {
        this.purchaseCost = purchaseCost;
    }

    public void setPurchaseItem(String purchaseItem) {
        this.purchaseItem = purchaseItem;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }

    public void setV4(String v4) {
        this.v4 = v4;
    }

    public void setV5(String v5) {
        this.v5 = v5;
    }

    public void setV6(String v6) {
        this.v6 = v6;
    }

    public void setV7(String v7) {
        this.v7 = v7;
    }

    public void setV8(String v8) {
        this.v8 = v8;
    }
}
