/*
 * Request body of an ad event: adds ad source, show type, promoted app id, picture id, location
 * and video id to the common track fields. Only adSource has a getter; the others are written to
 * JSON through the field visibility declared on BaseTrackReqBean.
 */
package com.fenvabex.statistics.bean;

/**
 * 广告事件: 外部广告与交叉推广
 */
public class AdTrackReqBean extends BaseTrackReqBean {

    private String adSource;
    private String adShowType;
    private String promotedAppId;
    private String pictureId;
    private String adLocation;
    private String videoId;

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdShowType(String adShowType) {
        this.adShowType = adShowType;
    }

    public void setPromotedAppId(String promotedAppId) {
        this.promotedAppId = promotedAppId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
