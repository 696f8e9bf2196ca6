package com.fenvabex.fm.ads.enums;

/**
 * Ad positions; str is the position name that tracking reports.
 */
public enum PositionEnum {
    /**
     * For INTERSTITIAL, str ("inter") differs from name(), so tracking must use str.
     */
    BANNER("banner"), SPLASH("splash"), INTERSTITIAL("inter"), VIDEO("video");

    public final String str;

    PositionEnum(String str) {
        this.str = str;
    }
}
