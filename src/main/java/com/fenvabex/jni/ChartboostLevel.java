package com.fenvabex.jni;

/**
 * Points in the game where it offers an interstitial; the game sends the ordinal.
 */
public enum ChartboostLevel {
    /**
     * The game sends the ordinal, so adding or reordering constants changes what each value means.
     */
    LEVEL_CLICK_PLAY_BUTTON,
    LEVEL_RESUME,
    LEVEL_LOADING_OUT_GAME,
    LEVEL_PICTURE,
    LEVEL_LOADING_IN_GAME
}
