package com.fenvabex.fm.ads.enums;

/**
 * How an ad is shown: by the platform SDK itself, or by the app's own native layout.
 */
public enum ImplementWayEnum {
    /**
     * The same names as the "SDK" and "NATIVE" entries of the show orders.
     */
    SDK, NATIVE
}
