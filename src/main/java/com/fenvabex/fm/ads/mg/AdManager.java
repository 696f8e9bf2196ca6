package com.fenvabex.fm.ads.mg;

/**
 * Ad settings of one owner (an executor or a splash screen), from that owner's defaults.
 */
public class AdManager {
    private final AdParamInfo mParamInfo;

    public AdManager(AdParamInfo defaultParam) {
        // Kept as given, so later changes to defaultParam show through.
        mParamInfo = defaultParam;
    }

    /**
     * Called once at app start. No ad settings are fetched, so each owner's defaults stay in
     * force.
     */
    public static void init() {
    }

    public AdParamInfo.ChannelManageInfo getChannelManageInfo() {
        // Null when the defaults set no channel info.
        return mParamInfo.getChannelManageInfo();
    }

    public AdParamInfo.SDKManageInfo getSdkManageInfo() {
        return mParamInfo.getSdkManageInfo();
    }
}
