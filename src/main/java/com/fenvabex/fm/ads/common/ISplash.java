package com.fenvabex.fm.ads.common;

/**
 * Splash settings; they take effect when set before the ad's onCreate.
 */
public interface ISplash {

    /**
     * The countdown length in whole seconds.
     */
    void countdown(int second);
}
