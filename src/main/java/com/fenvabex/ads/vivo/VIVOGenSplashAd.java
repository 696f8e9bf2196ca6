/*
 * Loads the vivo launch splash as soon as onCreate finds a position id; no view is handled here
 * and show always returns false. Events run LOAD before the request, LOAD_SUCCESS and EXPOSURE
 * when the ad is presented, and LOAD_FAILED on no ad or a missing id. CLOSE is sent either on
 * dismissal without a click or on the next onResume after a click, with isClick linking the two
 * paths so each splash reports one close.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ScreenUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

public class VIVOGenSplashAd extends BaseAdsImp implements SplashAdListener {

    /**
     * When true, dismissal skips CLOSE and onResume sends it instead.
     */
    private boolean isClick = false;
    private VivoSplashAd vivoSplashAd;

    VIVOGenSplashAd(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getPosId() == null || TextUtils.equals("****", getPosId())) {
            event(EventEnum.LOAD_FAILED);
            LogUtils.D("sdk Splash id is empty");
            return;
        }else{
            load();
        }
    }

    @Override
    public void load() {
        // Params are built fresh on each load; the fetch waits at most 3000 ms.
        SplashAdParams.Builder builder = new SplashAdParams.Builder(getPosId());
        builder.setFetchTimeout(3000)
                .setAppTitle("示例应用")
                .setAppDesc("带你畅游童话世界");
        // splash orientation follows the activity's screen orientation
        if (ScreenUtils.getActivityScreenOrientation(getHostActivity()) != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            // Only SCREEN_ORIENTATION_LANDSCAPE gets 2; reverse or sensor landscape also fall into
            // this branch and get 1.
            builder.setSplashOrientation(1);
        }else{
            builder.setSplashOrientation(2);
        }
        vivoSplashAd = new VivoSplashAd(getHostActivity(), this, builder.build());
        event(EventEnum.LOAD);
        vivoSplashAd.loadAd();
    }

    @Override
    public boolean show() {
        return false;
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.SPLASH;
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
    public void onADDismissed() {
        LogUtils.D("onADDismissed");
        // After a click, CLOSE is left to onResume so it is not sent twice.
        if (!isClick) {
            event(EventEnum.CLOSE);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.E("ad failed. " + adError);
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onADPresent() {
        // Presentation counts as both a successful load and an exposure.
        event(EventEnum.LOAD_SUCCESS);
        event(EventEnum.EXPOSURE);
    }

    @Override
    public void onADClicked() {
        isClick = true;
        event(EventEnum.CLICK);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after a click sends CLOSE.
        if (isClick){
            isClick = false;
            event(EventEnum.CLOSE);
        }
    }
}
