/*
 * Shows a vivo hot splash over the activity's root view group. onCreate checks
 * VIVOIds.VIVO_HOT_SPLASH_ID and keeps the root view group, and each show call builds a new SDK ad
 * and loads it. The SDK hands the finished view to onHotSplashSuccess, which adds it to the root,
 * and onADDismissed removes it again. A null rootView signals a missing id, and load then returns
 * without requesting.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.hot.HotSplashAdListener;
import com.vivo.mobilead.splash.hot.HotSplashAdParams;
import com.vivo.mobilead.splash.hot.VivoHotSplashAd;

public class VIVOGenHotSplashAd extends BaseAdsImp implements HotSplashAdListener {
    private FrameLayout rootView;
    private View mHotSplashView;
    /**
     * Replaced by a new instance on every load.
     */
    private VivoHotSplashAd vivoSplashAd;

    public VIVOGenHotSplashAd(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (TextUtils.isEmpty(VIVOIds.VIVO_HOT_SPLASH_ID) ||
                TextUtils.equals("****", VIVOIds.VIVO_HOT_SPLASH_ID)){
            event(EventEnum.LOAD_FAILED);
            LogUtils.D("hot splash id is empty");
            return;
        }else{
            LogUtils.D("hot splash create");
            rootView = AdUtils.getActivityRootViewGroup(getHostActivity());
        }
    }

    @Override
    public void load() {
        if (rootView == null){
            LogUtils.D("hot splash id is empty");
            return;
        }
        HotSplashAdParams.Builder builder = new HotSplashAdParams.Builder();
        // The fetch waits at most 3000 ms.
        builder.setFetchTimeout(3000)
                .setAppTitle("示例应用")
                .setAppDesc("带你畅游童话世界");
        vivoSplashAd = new VivoHotSplashAd(getHostActivity(), builder.build(), this);
        event(EventEnum.LOAD);
        vivoSplashAd.loadAd();
    }

    @Override
    public boolean show() {
        // Always returns true, whether or not an ad arrives; every call starts a fresh load.
        LogUtils.D("show hot splash");
        load();
        return true;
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
        // rootView is non-null here, because a view can only arrive after a load, which requires
        // it.
        if (mHotSplashView != null){
            rootView.removeView(mHotSplashView);
        }
        // Cleared so a later dismiss does not try to remove the same view twice.
        mHotSplashView = null;
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.D("onNoAD:" + adError.toString());
    }

    @Override
    public void onADPresent() {
        LogUtils.D("onADPresent");
    }

    @Override
    public void onADClicked() {
        LogUtils.D("onADClicked");
    }

    @Override
    public void onHotSplashSuccess(View realSource) {
        // A null view is ignored, so nothing is added and dismiss has nothing to remove.
        if (realSource == null) {
            LogUtils.D("hot splash view is empty");
            return;
        }
        mHotSplashView = realSource;
        rootView.addView(mHotSplashView);
    }

}
