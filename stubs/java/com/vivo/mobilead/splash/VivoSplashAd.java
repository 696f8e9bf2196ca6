/*
 * Stands in for the vivo ad SDK's splash: the ad covers the activity with the app's title and
 * description under it, until it is skipped or its time runs out.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;

import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.AdService;

public class VivoSplashAd {
    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        AdService.loadSplash(activity, params.posId, params.appTitle + "\n" + params.appDesc, listener,
                view -> AdService.cover(activity, view));
    }
}
