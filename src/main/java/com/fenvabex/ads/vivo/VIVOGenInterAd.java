/*
 * Wraps the vivo SDK interstitial as a BaseAdsImp interstitial. onCreate creates one
 * VivoInterstitialAd from the position id and preloads it; show displays it only when isAdLoaded()
 * is true and otherwise starts another load and returns false. SDK callbacks become event(...)
 * calls, and a close triggers a reload so the next show can find an ad ready. A null mInter means
 * no id, and load and show then do nothing useful.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IInterstitial;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VIVOGenInterAd extends BaseAdsImp implements IInterstitial, IAdListener {
    /**
     * Created once in onCreate and reused for every load.
     */
    private VivoInterstitialAd mInter;

    VIVOGenInterAd(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getPosId() == null || TextUtils.equals("****", getPosId())) {
            return;
        }

        InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(getPosId());
        mInter = new VivoInterstitialAd(getHostActivity(), builder.build(), this);
        load();
    }

    @Override
    public void load() {
        if (mInter != null) {
            // LOAD is reported before the request goes out, so LOAD_SUCCESS or LOAD_FAILED follows
            // it.
            event(EventEnum.LOAD);
            mInter.load();
            LogUtils.D("sdk inter load ");
        }
    }

    @Override
    public boolean show() {

        if (isAdLoaded()) {
            // If the base class reports loaded but mInter is null, the call falls through and
            // returns false.
            if (mInter != null) {
                mInter.showAd();
                event(EventEnum.START);
                // Returns true as soon as showAd is called, before the SDK confirms exposure
                // through onAdShow.
                return true;
            }
        } else {
            load();
        }
        return false;
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.INTERSTITIAL;
    }

    @Override
    public PlatformEnum platform() {
        return PlatformEnum.VIVO;
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.SDK;
    }

    @Override
    public void onAdShow() {
        event(EventEnum.EXPOSURE);
        // An exposure of a reward ad also reports REWARDED.
        if (isRewardAd()) {
            event(EventEnum.REWARDED);
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        LogUtils.E( "load failed: code = " + vivoAdError.getErrorCode() + "  errmsg = " + vivoAdError.getErrorMsg());
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onAdReady() {
        LogUtils.D("sdk inter load success");
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdClick() {
        event(EventEnum.CLICK);
    }

    @Override
    public void onAdClosed() {
        event(EventEnum.CLOSE);
        // Reloads right after closing so a following show has a chance to find an ad ready.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY is reported only when an SDK ad was created.
        if (mInter != null) {
            event(EventEnum.DESTROY);
        }
    }

    @Override
    public void exposureCD(int second) {

    }

    @Override
    public void promoExposureTime(int time) {

    }

    @Override
    public void btCountdown(int second) {

    }

    @Override
    public void btExposureDelay(int second) {

    }
}
