/*
 * Builds interstitial ad tracking requests. An action method sets the action type on one reused
 * TrackerRequestBean, and extra supplies the interstitial data. createRequest then fills in the
 * tracker's device, app, version and time fields plus the promoted app and material id. extra must
 * be called before the request is built, because createRequest reads data without a null check.
 */
package com.fenvabex.libpromo.tracker;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.api.PromoteInterstitialData;

public class PromoteInterTrackerCreator extends BaseTrackerCreator {
    private PromoteInterstitialData data;
    /**
     * One bean serves every build from this creator, so the last action call wins and fields set
     * earlier carry over into later requests.
     */
    private TrackerRequestBean requestBean = new TrackerRequestBean();

    public PromoteInterTrackerCreator(PromoteTracker tracker) {
        super(tracker);
    }

    @Deprecated
    public PromoteInterTrackerCreator get() {
        requestBean.setActionType("get");
        return this;
    }

    @Deprecated
    public PromoteInterTrackerCreator buffer() {
        requestBean.setActionType("buffer");
        return this;
    }

    public PromoteInterTrackerCreator show() {
        requestBean.setActionType("show");
        return this;
    }

    public PromoteInterTrackerCreator click() {
        requestBean.setActionType("click");
        return this;
    }

    public PromoteInterTrackerCreator videoComplete() {
        requestBean.setActionType("playOver");
        return this;
    }

    public PromoteInterTrackerCreator videoSkip() {
        requestBean.setActionType("palySkip");
        return this;
    }

    public PromoteInterTrackerCreator extra(@NonNull PromoteInterstitialData data) {
        this.data = data;
        return this;
    }

    @Override
    protected TrackerRequestBean createRequest() {
        requestBean.setUdid(tracker.udid);
        requestBean.setAppId(tracker.appId);
        requestBean.setDeviceType(tracker.deviceType);
        requestBean.setChannel(tracker.channel);
        requestBean.setVersion(tracker.version);
        requestBean.setLocalTime(tracker.getLocalTime());
        requestBean.setLocalTimeZone(tracker.timeZone);

        requestBean.setAdSource("inner");
        requestBean.setAdShowType("inter");
        requestBean.setPromotedAppId(data.getAppId());

        // A "pic" material sets the picture id from getPic, and a "vid" material sets the video id
        // from the material name. Any other type sets neither.
        String materialType = data.getMaterialType();
        PromoteInterstitialData.MaterialsBean materials = data.getMaterials();
        if ("pic".equals(materialType)) {
            requestBean.setPictureId(materials.getPic());
        } else if ("vid".equals(materialType)) {
            requestBean.setVideoId(materials.getName());
        }

        return requestBean;
    }
}
