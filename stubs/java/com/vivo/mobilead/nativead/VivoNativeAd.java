/*
 * Stands in for the vivo ad SDK's native ads: each load answers with one app ad (type 2, not
 * installed) built from the slot id, which the app lays out itself; a click on the view it
 * registers is the ad click.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.AdService;

import java.util.Collections;
import java.util.List;

public class VivoNativeAd {
    private final Activity activity;
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdService.post(new Runnable() {
            @Override
            public void run() {
                if (AdService.serves(activity, params.posId)) {
                    listener.onADLoaded(Collections.<NativeResponse>singletonList(new Response()));
                } else {
                    listener.onNoAD(new AdError(AdService.NO_AD, AdService.noAd(params.posId)));
                }
            }
        });
    }

    private class Response implements NativeResponse {
        private final String image = AdService.imageUrl(activity);

        @Override
        public int getAdType() {
            return 2;
        }

        @Override
        public String getTitle() {
            return AdService.title(params.posId);
        }

        @Override
        public String getDesc() {
            return AdService.desc(params.posId);
        }

        @Override
        public String getIconUrl() {
            return image;
        }

        @Override
        public List<String> getImgUrl() {
            return Collections.singletonList(image);
        }

        @Override
        public int getAPPStatus() {
            return 0;
        }

        @Override
        public String getAdMarkUrl() {
            return "";
        }

        @Override
        public String getAdMarkText() {
            return "广告";
        }

        @Override
        public String getAdTag() {
            return "广告";
        }

        @Override
        public void registerView(View adView, View clickView) {
            (clickView != null ? clickView : adView).setOnClickListener(v -> listener.onClick(this));
        }
    }
}
