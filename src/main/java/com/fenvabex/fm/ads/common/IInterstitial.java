package com.fenvabex.fm.ads.common;

/**
 * Interstitial settings; they take effect when set before the ad's onCreate.
 */
public interface IInterstitial {

    /**
     * Parameters named second take seconds.
     */
    void btCountdown(int second);

    void btExposureDelay(int second);

    void exposureCD(int second);

    void promoExposureTime(int time);
}
