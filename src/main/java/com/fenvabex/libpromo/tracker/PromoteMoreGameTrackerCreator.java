/*
 * Builds tracking requests for more-game ads. Action methods set the action type on one reused
 * TrackerRequestBean, and extra supplies the app entry being tracked. createRequest copies the
 * tracker's device, app, version, time and current entry fields, fixes the ad source to
 * "moregame_new", and fills the show type, location and material fields according to the concrete
 * subtype of the data.
 */
package com.fenvabex.libpromo.tracker;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.api.MoreGameAppData;
import com.fenvabex.libpromo.api.MoreGameBannerAppData;
import com.fenvabex.libpromo.api.MoreGameLargeImageAppData;
import com.fenvabex.libpromo.api.MoreGameNormalAppData;
import com.fenvabex.libpromo.api.MoreGameVideoAppData;

public class PromoteMoreGameTrackerCreator extends BaseTrackerCreator {

    private MoreGameAppData data;
    private TrackerRequestBean requestBean = new TrackerRequestBean();

    /**
     * Protected, so instances come from code in the same package or from subclasses.
     */
    protected PromoteMoreGameTrackerCreator(PromoteTracker tracker) {
        super(tracker);
    }

    @Deprecated
    public PromoteMoreGameTrackerCreator get() {
        requestBean.setActionType("get");
        return this;
    }

    @Deprecated
    public PromoteMoreGameTrackerCreator buffer() {
        requestBean.setActionType("buffer");
        return this;
    }

    public PromoteMoreGameTrackerCreator show() {
        requestBean.setActionType("show");
        return this;
    }

    public PromoteMoreGameTrackerCreator click() {
        requestBean.setActionType("click");
        return this;
    }

    public PromoteMoreGameTrackerCreator pageIn() {
        requestBean.setActionType("pageIn");
        return this;
    }

    public PromoteMoreGameTrackerCreator pageOut() {
        requestBean.setActionType("pageOut");
        return this;
    }

    public PromoteMoreGameTrackerCreator videoStart() {
        requestBean.setActionType("videoPlay");
        return this;
    }

    public PromoteMoreGameTrackerCreator videoComplete() {
        requestBean.setActionType("playOver");
        return this;
    }

    public PromoteMoreGameTrackerCreator extra(@NonNull MoreGameAppData data) {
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

        // Records which entry point opened the more-game page, as held by the tracker at build
        // time.
        requestBean.setEntranceSource(tracker.currentEntry);

        requestBean.setAdSource("moregame_new");

        // Each branch sets the promoted app id, show type and location. A banner at index 3 gets
        // location "3", and a list item with group 2 and index 5 gets "2_5". Video items add the
        // material name, and large images add the picture id and name. Null data or any other
        // subtype sets none of these, leaving only the common fields.
        if (data instanceof MoreGameBannerAppData) {
            requestBean.setPromotedAppId(data.getAppId());
            requestBean.setAdShowType("banner");
            requestBean.setAdLocation(String.valueOf(data.getIndex()));
        } else if (data instanceof MoreGameNormalAppData) {
            requestBean.setPromotedAppId(data.getAppId());
            requestBean.setAdShowType("list");
            requestBean.setAdLocation(data.getGroupId() + "_" + data.getIndex());
        } else if (data instanceof MoreGameVideoAppData) {
            requestBean.setPromotedAppId(data.getAppId());
            requestBean.setAdShowType("video");
            requestBean.setVideoName(data.getMaterials().getName());
            requestBean.setAdLocation(String.valueOf(data.getIndex()));
        } else if (data instanceof MoreGameLargeImageAppData) {
            requestBean.setPromotedAppId(data.getAppId());
            requestBean.setAdShowType("picture");
            requestBean.setPictureId(data.getMaterials().getPic());
            requestBean.setPictureName(data.getMaterials().getName());
            requestBean.setAdLocation(String.valueOf(data.getIndex()));
        }

        return requestBean;
    }

}
