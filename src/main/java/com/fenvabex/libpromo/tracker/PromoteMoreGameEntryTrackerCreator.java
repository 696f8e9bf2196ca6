package com.fenvabex.libpromo.tracker;

/**
 * Builds tracker requests for an entry to the more-games page (e.g. the picture of the video
 * attach dialog); a click records the entry on the tracker for the page's own events.
 */
public class PromoteMoreGameEntryTrackerCreator extends BaseTrackerCreator {

    private String entry;
    /**
     * One bean per creator: show, click and extra set parts of it, and createRequest fills the
     * rest.
     */
    private TrackerRequestBean requestBean = new TrackerRequestBean();

    protected PromoteMoreGameEntryTrackerCreator(PromoteTracker tracker) {
        super(tracker);
    }

    public PromoteMoreGameEntryTrackerCreator show() {
        requestBean.setActionType("show");
        return this;
    }

    public PromoteMoreGameEntryTrackerCreator click() {
        requestBean.setActionType("click");
        return this;
    }

    public PromoteMoreGameEntryTrackerCreator entry(String entry) {
        this.entry = entry;
        return this;
    }

    public PromoteMoreGameEntryTrackerCreator extra(String pictureName) {
        requestBean.setPictureName(pictureName);
        return this;
    }

    @Override
    protected TrackerRequestBean createRequest() {
        // Only a click records the entry, so the more-games page's later events carry where it was
        // opened from.
        if ("click".equals(requestBean.getActionType())) {
            tracker.currentEntry = entry;
        }
        // udid is null if the Google Play id lookup has failed or has not answered yet.
        requestBean.setUdid(tracker.udid);
        requestBean.setAppId(tracker.appId);
        requestBean.setDeviceType(tracker.deviceType);
        requestBean.setChannel(tracker.channel);
        requestBean.setVersion(tracker.version);
        requestBean.setLocalTime(tracker.getLocalTime());
        requestBean.setLocalTimeZone(tracker.timeZone);
        requestBean.setAdSource("moregame_entry");
        requestBean.setEntranceSource(entry);
        return requestBean;
    }
}
