package com.fenvabex.fm.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
public class IntentUtils {
    /**
     * The game activity, named rather than referenced so the ad framework does not depend on it.
     */
    private static final String GAME_ACTIVITY = "com.fenvabex.AppActivity";
    private static final IntentUtils sInstance = new IntentUtils();

    public static IntentUtils getsInstance() {
        return sInstance;
    }

    /**
     * Starts the game activity and finishes the splash screen.
     */
    public void jumpSplashNextAct(Activity activity) {
        Intent intent = new Intent();
        // The class name is resolved in this app's package.
        intent.setClassName(activity, GAME_ACTIVITY);
        activity.startActivity(intent);
        // Finishing after the start takes the splash off the back stack, so BACK from the game
        // does not return to it.
        activity.finish();
    }
}
