/*
 * Stands in for the vivo ad SDK's banner: its view exists at once and is filled when the ad is
 * ready; the ad counts as shown each time its view comes on screen. It does not refresh itself.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.AdService;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {
    private final FrameLayout adView;
    private boolean ready = false;
    private boolean destroyed = false;

    public VivoBannerAd(final Activity activity, final BannerAdParams params, final IAdListener listener) {
        adView = new FrameLayout(activity) {
            @Override
            protected void onVisibilityChanged(View changedView, int visibility) {
                super.onVisibilityChanged(changedView, visibility);
                if (visibility == VISIBLE && isShown() && ready && !destroyed) {
                    listener.onAdShow();
                }
            }
        };
        AdService.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (!AdService.serves(activity, params.posId)) {
                    listener.onAdFailed(new VivoAdError(AdService.NO_AD, AdService.noAd(params.posId)));
                    return;
                }
                adView.addView(AdService.view(activity, AdService.title(params.posId), "×",
                        v -> listener.onAdClick(), v -> listener.onAdClosed()),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        destroyed = true;
        AdService.remove(adView);
    }
}
