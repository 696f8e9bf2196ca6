/*
 * Banner-slot adapter that combines the shared BaseAdsImp base with the IBanner contract. It also
 * acts as an APIAdListener, the callback type through which APIAd and APIResponseHandler deliver
 * load results, exposures, clicks and errors.
 */
package com.fenvabex.fm.ads.api;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBanner;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;

public class APIBanner extends BaseAdsImp implements IBanner, APIAdListener {

    public APIBanner(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public PlatformEnum platform() {
        return null;
    }

    @Override
    public PositionEnum position() {
        return null;
    }

    @Override
    public ImplementWayEnum origin() {
        return null;
    }

    @Override
    public void load() {

    }

    @Override
    public boolean show() {
        return false;
    }

    @Override
    public void dataRefreshInterval(int intervals) {

    }

    @Override
    public void funRefreshAvailable(boolean available) {

    }

    @Override
    public void btVisible(boolean btVisible) {

    }

    /**
     * Called by APIAd after a successful load, with the handler that holds the stored response.
     * Exposure, click and landing-page actions go through that handler.
     */
    @Override
    public void onAdLoaded(APIResponseHandler responseHandler) {

    }

    @Override
    public void onADExposure(View ad) {

    }

    @Override
    public void onADClicked(View ad) {

    }

    /**
     * Receives the APIAdErrorCode raised by loading, event uploads, landing pages and APK
     * downloads.
     */
    @Override
    public void onFailed(APIAdErrorCode apiAdErrorCode) {

    }
}
