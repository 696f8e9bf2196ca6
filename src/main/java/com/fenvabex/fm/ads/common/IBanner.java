package com.fenvabex.fm.ads.common;

/**
 * Banner settings; they take effect when set before the ad's onCreate.
 */
public interface IBanner {

    void btVisible(boolean visible);

    /**
     * The interval is given in seconds.
     */
    void dataRefreshInterval(int second);

    void funRefreshAvailable(boolean available);
}
