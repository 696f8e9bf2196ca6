/*
 * Holds the vivo ad unit ids as static string constants, each read once through
 * MetaDataUtils.getValueCaseToString under its own key when the class is first loaded. The banner
 * and interstitial classes in this package read these ids.
 */
package com.fenvabex.ads.vivo;

import com.fenvabex.utils.MetaDataUtils;

public class VIVOIds {
    /**
     * APPID is the only public constant; every other id is package-private, so only classes in
     * this package can read it. A key that cannot be read gives whatever getValueCaseToString
     * returns, and that value is fixed until the process restarts.
     */
    public static final String APPID = MetaDataUtils.getValueCaseToString("VIVO_AD_APP_ID");
    //sdk开屏
    static final String GEN_SPLASH = MetaDataUtils.getValueCaseToString("VIVO_SDK_SPLASH_ID");
    //sdk热开屏id
    static final String VIVO_HOT_SPLASH_ID = MetaDataUtils.getValueCaseToString("VIVO_HOT_SPLASH_ID");
    //sdk banner
    static final String GEN_BANNER = MetaDataUtils.getValueCaseToString("VIVO_SDK_BANNER_ID");
    //sdk 插屏
    static final String GEN_INTER= MetaDataUtils.getValueCaseToString("VIVO_SDK_INTERSTITIAL_ID");
    //原生开屏
    static final String NAT_SPLASH = MetaDataUtils.getValueCaseToString("VIVO_NATIVE_SPLASH_ID");
    //原生banner id
    static final String NAT_BANNER = MetaDataUtils.getValueCaseToString("VIVO_NATIVE_BANNER_ID");
    //原生插屏 id
    static final String NAT_INTER = MetaDataUtils.getValueCaseToString("VIVO_NATIVE_INTERSTITIAL_ID");

    //sdk 视频插屏
    static final String VIDEO_GEN_INTER= MetaDataUtils.getValueCaseToString("VIVO_REWARDED_SDK_INTERSTITIAL_ID");

    //原生视频插屏
    static final String VIDEO_NAT_INTER= MetaDataUtils.getValueCaseToString("VIVO_REWARDED_NATIVE_INTERSTITIAL_ID");
    //激励视频
    static final String VIDEO= MetaDataUtils.getValueCaseToString("VIVO_REWARDED_SDK_VIDEO_ID");
    //补充推广插屏
    static final String SUPPLEMENT_PROMO_INTER = MetaDataUtils.getValueCaseToString("VIVO_SUPPLEMENT_PROMO_INTER_ID");
    
}
