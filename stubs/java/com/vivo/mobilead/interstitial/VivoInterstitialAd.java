/*
 * Stands in for the vivo ad SDK's interstitial: a loaded ad shows once, full screen over the
 * activity, until its close button is tapped.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.AdService;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstitialAd {
    private final Activity activity;
    private final InterstitialAdParams params;
    private final IAdListener listener;
    private boolean loaded = false;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        AdService.post(new Runnable() {
            @Override
            public void run() {
                loaded = AdService.serves(activity, params.posId);
                if (loaded) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed(new VivoAdError(AdService.NO_AD, AdService.noAd(params.posId)));
                }
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final View[] view = new View[1];
        view[0] = AdService.view(activity, AdService.title(params.posId) + "\n" + AdService.desc(params.posId), "×",
                v -> listener.onAdClick(),
                v -> {
                    AdService.remove(view[0]);
                    listener.onAdClosed();
                });
        AdService.cover(activity, view[0]);
        AdService.post(listener::onAdShow);
    }
}
