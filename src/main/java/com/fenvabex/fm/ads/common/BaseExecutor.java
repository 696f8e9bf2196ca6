package com.fenvabex.fm.ads.common;

import android.app.Activity;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of a channel's ad executor: builds the settings and the show order of each ad kind,
 * creates the ads through the subclass, and forwards the activity's lifecycle to all of them.
 */
public abstract class BaseExecutor implements IExecutor {
    protected Activity mHostActivity;
    protected AdManager adManager;
    /**
     * Show orders ("NATIVE", "SDK", "SDK_VIDEO"), from the settings split on "|".
     */
    protected List<String> bannerPriority;
    protected List<String> interPriority;
    protected List<String> rewardPriority;

    private final List<BaseAdsImp> mBanners = new ArrayList<>();
    private final List<BaseAdsImp> mAds = new ArrayList<>();

    public BaseExecutor(Activity activity) {
        mHostActivity = activity;
    }

    protected abstract AdParamInfo buildDefaultParam();

    protected abstract void createBanner(List<BaseAdsImp> list);

    protected abstract void createInter(List<BaseAdsImp> list);

    protected abstract void createRewarded(List<BaseAdsImp> list);

    /**
     * The subclass sets each ad up as it creates it; every ad is created before any ad's onCreate
     * runs.
     */
    public void onCreate() {
        // Settings are rebuilt on each onCreate, before any ad is created, so the create methods
        // can read the priorities.
        adManager = new AdManager(buildDefaultParam());
        AdParamInfo.ChannelManageInfo info = adManager.getChannelManageInfo();
        bannerPriority = priority(info.getBanOriginPriority());
        interPriority = priority(info.getInterOriginPriority());
        rewardPriority = priority(info.getGetFreeOriginPriority());

        // Banners are created into their own list and then copied into mAds. Lifecycle calls reach
        // them through mAds, and param() reaches only them. Inters and rewarded ads go straight
        // into mAds.
        createBanner(mBanners);
        mAds.addAll(mBanners);
        createInter(mAds);
        createRewarded(mAds);
        // Lifecycle calls reach the ads in creation order: banners, then inters, then rewarded
        // ads.
        for (BaseAdsImp ad : mAds) {
            ad.onCreate();
        }
    }

    private static List<String> priority(String value) {
        // The pipe is escaped because split takes a regex, and a bare "|" would split between
        // every character. For example, "NATIVE|SDK" gives [NATIVE, SDK]. A missing setting gives
        // null, not an empty list, and the returned list is fixed-size.
        return value == null ? null : Arrays.asList(value.split("\\|"));
    }

    /**
     * Hands the game's banner parameter to the banners.
     */
    public void param(String param) {
        for (BaseAdsImp banner : mBanners) {
            banner.param(param);
        }
    }

    protected boolean isDisabled() {
        // Needs onCreate first, since adManager is set there. The defaults must include
        // SDKManageInfo, and ads count as disabled unless its switch is on.
        return !adManager.getSdkManageInfo().isIfAdOpen();
    }

    public void onStart() {
        for (BaseAdsImp ad : mAds) {
            ad.onStart();
        }
    }

    public void onResume() {
        for (BaseAdsImp ad : mAds) {
            ad.onResume();
        }
    }

    public void onPause() {
        for (BaseAdsImp ad : mAds) {
            ad.onPause();
        }
    }

    public void onStop() {
        for (BaseAdsImp ad : mAds) {
            ad.onStop();
        }
    }

    public void onDestroy() {
        for (BaseAdsImp ad : mAds) {
            ad.onDestroy();
        }
    }

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void showInter();

    public abstract void showRewarded();

    public abstract void removeAllAd();

    /**
     * @return "Y" or "N"
     */
    public abstract String bannerIsShown();

    /**
     * @return "{width,height}"
     */
    public abstract String getBannerWH();

    /**
     * @return "1" or "0"
     */
    public abstract String rewardedIsLoaded();
}
