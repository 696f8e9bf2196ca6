package com.fenvabex.libpromo;

/**
 * Promo server addresses and shared counters.
 */
public final class Constants {

    /**
     * Each promo answer carries its payload under "data".
     */
    public static final String PROMOTE_INTERSTITIAL_URL = "http://promote.promo.example/promote/inter";
    public static final String PROMOTE_VIDEO_ATTACH_URL = "http://promote.promo.example/promote/attach";
    public static final String PROMOTE_NOT_SHOW_POP_URL = "http://promote.promo.example/promote/notShowPop";
    public static final String PROMOTE_MORE_GAME_URL = "http://promote.promo.example/promote/moregame";
    /**
     * BaseTrackerCreator posts every signed tracking event here.
     */
    public static final String PROMOTE_TRACK_URL = "http://track.example/v2/promo";

    /**
     * Times the video attach dialog has been shown in this process.
     */
    public static int adShowTime = 0;
}
