package com.fenvabex.libpromo.bean;

/**
 * A game of the more-games list or banner as the server sends it; Jackson fills the fields.
 */
public class PromoMgmGameInfo {

    private String appId;
    private String appName;
    private String desc;
    private String icon;
    private String link;
    private String linkType;
    /**
     * The value 1 means installed; any other value counts as not installed.
     */
    private int appStatus;
    private boolean isNew;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    /**
     * "url", "app" or "download".
     */
    public String getLinkType() {
        return linkType;
    }

    /**
     * 1: installed ("open"); otherwise "install".
     */
    public int getAppStatus() {
        return appStatus;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The only setter, so isNew can be changed after parsing.
     */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
