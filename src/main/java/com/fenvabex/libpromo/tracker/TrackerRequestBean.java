package com.fenvabex.libpromo.tracker;

import com.fenvabex.statistics.bean.AdTrackReqBean;

/**
 * A promo ad event for the tracking server: the ad event fields plus those of the more-games page
 * and the video attach dialog.
 */
public class TrackerRequestBean extends AdTrackReqBean {

    /**
     * Fields for the more-games and video attach events; any field an event doesn't set stays
     * null.
     */
    private String entranceSource;
    private String videoName;
    private String pictureName;
    private String accomShieldOrder;

    public void setEntranceSource(String entranceSource) {
        this.entranceSource = entranceSource;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getAccomShieldOrder() {
        return accomShieldOrder;
    }

    public void setAccomShieldOrder(String accomShieldOrder) {
        this.accomShieldOrder = accomShieldOrder;
    }
}
