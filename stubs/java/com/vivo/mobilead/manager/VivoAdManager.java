/*
 * Stands in for the vivo ad SDK's entry point.
 */
package com.vivo.mobilead.manager;

import android.app.Application;

public class VivoAdManager {
    private static final VivoAdManager sInstance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return sInstance;
    }

    /**
     * The stand-in serves the slots the app declares, whatever its app id.
     */
    public void init(Application application, String appId) {
    }

    /**
     * Sets the slot of the hot splash; orientation 1 is portrait, 2 landscape.
     */
    public void enableHotSplash(Application application, String posId, int orientation) {
        AdService.hotSplashPosId = posId;
    }
}
