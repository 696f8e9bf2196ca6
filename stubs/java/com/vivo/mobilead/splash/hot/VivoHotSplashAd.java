/*
 * Stands in for the vivo ad SDK's hot splash: like the splash, but its view goes to the app
 * through onHotSplashSuccess, and the app puts it on screen.
 */
package com.vivo.mobilead.splash.hot;

import android.app.Activity;

import com.vivo.ad.splash.hot.HotSplashAdListener;
import com.vivo.mobilead.manager.AdService;

public class VivoHotSplashAd {
    private final Activity activity;
    private final HotSplashAdParams params;
    private final HotSplashAdListener listener;

    public VivoHotSplashAd(Activity activity, HotSplashAdParams params, HotSplashAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdService.loadSplash(activity, AdService.hotSplashPosId, params.appTitle + "\n" + params.appDesc,
                listener, listener::onHotSplashSuccess);
    }
}
