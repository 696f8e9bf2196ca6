/*
 * Builds tracking requests for video-attached promotions. Action methods set the action type and
 * sometimes the ad source on one reused TrackerRequestBean, and extra supplies an optional table
 * position and promoted app id. start suppresses shield-order events once the show count passes
 * six. createRequest fills the tracker fields and defaults the ad source to "accom_pro" when no
 * action method set one.
 */
package com.fenvabex.libpromo.tracker;

import android.text.TextUtils;


import com.fenvabex.libpromo.Constants;

public class PromoteVideoAttachTrackerCreator extends BaseTrackerCreator {

    /**
     * -1 means no position was given, in which case createRequest sets no ad location.
     */
    private int mPosition = -1;
    private String mAppId;
    private TrackerRequestBean requestBean = new TrackerRequestBean();

    protected PromoteVideoAttachTrackerCreator(PromoteTracker tracker) {
        super(tracker);
    }

    public PromoteVideoAttachTrackerCreator show() {
        requestBean.setActionType("show");
        return this;
    }

    /**
     * Setting the source here stops createRequest from applying the "accom_pro" default.
     */
    public PromoteVideoAttachTrackerCreator pageShow() {
        requestBean.setActionType("show");
        requestBean.setAdSource("accom_page");
        return this;
    }

    public PromoteVideoAttachTrackerCreator click() {
        requestBean.setActionType("click");
        return this;
    }

    /**
     * Maps Constants.adShowTime values 1 to 6 to an ordinal word, and any other value keeps
     * "first". For example, 3 gives "third" and 0 gives "first".
     */
    public PromoteVideoAttachTrackerCreator accomShieldOrder() {
        requestBean.setAdSource("accom_shield");
        requestBean.setActionType("click");

        String order = "first";
        switch (Constants.adShowTime) {
            case 1:
                order = "first";
                break;
            case 2:
                order = "second";
                break;
            case 3:
                order = "third";
                break;
            case 4:
                order = "fourth";
                break;
            case 5:
                order = "fifth";
                break;
            case 6:
                order = "sixth";
                break;
        }
        requestBean.setAccomShieldOrder(order);
        return this;
    }

    @Override
    public void start() {
        // Sends nothing once a shield order is set and adShowTime exceeds 6. For example, 7 is
        // dropped, while 0 still goes out tagged "first".
        if (!TextUtils.isEmpty(requestBean.getAccomShieldOrder()) && Constants.adShowTime > 6) {
            return;
        }
        super.start();
    }

    public PromoteVideoAttachTrackerCreator extra(int position, String appId) {
        this.mPosition = position;
        this.mAppId = appId;
        return this;
    }

    @Override
    protected TrackerRequestBean createRequest() {
        requestBean.setUdid(tracker.udid);
        requestBean.setAppId(tracker.appId);
        requestBean.setDeviceType(tracker.deviceType);
        requestBean.setChannel(tracker.channel);

        if (!TextUtils.isEmpty(mAppId)) {
            requestBean.setPromotedAppId(mAppId);
        }

        requestBean.setVersion(tracker.version);
        requestBean.setLocalTime(tracker.getLocalTime());
        requestBean.setLocalTimeZone(tracker.timeZone);

        // For example, position 2 becomes location "table_2".
        if (mPosition != -1) {
            requestBean.setAdLocation("table_" + mPosition);
        }

        // Only fills the default source when pageShow or accomShieldOrder has not already set one.
        if (TextUtils.isEmpty(requestBean.getAdSource())) {
            requestBean.setAdSource("accom_pro");
        }
        return requestBean;
    }
}
