/*
 * Runs the host activity's ad placements through the vivo ad SDK. The createRewarded, createInter
 * and createBanner overrides build the placement objects and add them to the list they are given.
 * They also attach listeners that send WJUtils callbacks to the game, set shared flags and report
 * events through track. The show methods walk the priority lists interPriority, bannerPriority and
 * rewardPriority and stop at the first placement whose show() returns true, gated by isDisabled(),
 * by cooldowns read from adManager and by the flags isShowInter, isRewardedStart and
 * isCloseBanner. The promo interstitial built in onCreate is mixed into showInter by exposure
 * count and follows onResume, onStop and onDestroy. The static init starts the SDK and the hot
 * splash at application level, and the query methods answer with string flags such as "Y"/"N",
 * "1"/"0" and "{w,h}".
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.BaseExecutor;
import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.libpromo.IPromoteAdListener;
import com.fenvabex.libpromo.PromoteInterstitialAd;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.NetworkUtils;
import com.fenvabex.utils.ToastUtils;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VOpenLog;

import java.util.List;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

public class VIVOExecutor extends BaseExecutor {

    /**
     * Placement objects filled in by the create overrides; the show, hide and query methods below
     * read them without null checks unless one is written.
     */
    private VIVORewardedVideo mRewardedVideo;
    private VIVOGenInterAd mSDKInter;
    private VIVOGenInterAd mRewardedSDKInter;
    private VIVONatInterAd mNativeInter;
    private VIVONatInterAd mPromoNativeInter;
    private VIVONatInterAd mRewardedNativeInter;
    private VIVORewardedVideo mSignRewardedVideo;
    private VIVORewardedVideo mBoxRewardedVideo;
    private VIVORewardedVideo mSettleRewardedVideo;
    private VIVONatInterAd mSignRewardedNativeInter;
    private VIVONatInterAd mBoxRewardedNativeInter;
    private VIVONatInterAd mSettleRewardedNativeInter;

    private VIVONatBnAd mNativeBanner;
    private VIVOGenBnAd mSDKBanner;
    private VIVOFeedListAd mFeedListAd;
    private VIVOGenHotSplashAd vivoGenHotSplashAd;

    /**
     * A 30,000 ms constant; ONE_HOUR (3,600,000 ms) is what isRewardedAdsAvailable multiplies by.
     */
    private static final long SHOW_BANNER_INTERVAL = 30 * 1000;
    private static final long ONE_HOUR = 60 * 60 * 1000;
    /**
     * Set by the banner close listener and cleared by showBanner once the close cooldown has
     * passed.
     */
    private boolean isCloseBanner = false;

    /**
     * Set when the promo interstitial is clicked; onResume then shows mPromoNativeInter once and
     * clears it.
     */
    private boolean isClickPromo = false;

    private static final String SDK_VIDEO = "SDK_VIDEO";
    private PromoteInterstitialAd promoInter;
    /**
     * True between a rewarded START event and its CLOSE or REWARDED event, and showInter refuses
     * to run while it is set.
     */
    private boolean isRewardedStart; //激励视频是否启动

    public boolean isRewardedStart() {
        return isRewardedStart;
    }

    /**
     * Time in milliseconds of the last manual banner close, compared with BanButtInterval in
     * showBanner.
     */
    private Long closeBannerTime = 0L;

    /**
     * Static and separate from any executor instance: it starts AdManager and the vivo SDK with
     * the app id, turns SDK logging off and enables the hot splash.
     */
    public static void init(Application app) {
        AdManager.init();
        VivoAdManager.getInstance().init(app, VIVOIds.APPID);
        VOpenLog.setEnableLog(false);
        int screen = BuildConfigUtils.getScreenOrientation();
        LogUtils.D("screenOrientation:"+screen);
        // The last argument is 2 for a landscape build, and 1 otherwise.
        VivoAdManager.getInstance().enableHotSplash(app, VIVOIds.VIVO_HOT_SPLASH_ID, screen == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 2 : 1); //启用开屏广告
    }

    public VIVOExecutor(Activity activity) {
        super(activity);
    }

    /**
     * createPromo reads adManager, and promoInter is used without a null check by onResume,
     * onStop, onDestroy and showInter, so it is built here; the feed list ad is built here as
     * well.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        createPromo();
        mFeedListAd = new VIVOFeedListAd(mHostActivity);
    }

    private void createHotSplash(){
        vivoGenHotSplashAd = new VIVOGenHotSplashAd(mHostActivity);
        vivoGenHotSplashAd.onCreate();
    }

    /**
     * exposureInterval is the interstitial cooldown in ms, for example 30 s becomes 30,000;
     * promoShowTime is the "every Nth exposure" divisor used in showInter.
     */
    private int exposureInterval;
    private int promoShowTime;
    private void createPromo() {
        //计算间隔
        exposureInterval = adManager.getChannelManageInfo().getInterNatiInterval() * 1000; //转为毫秒

        promoShowTime = adManager.getChannelManageInfo().getInterInterDisInterval();
        // The promo interstitial starts loading at once, so showInter can check isLoaded() on a
        // later call.
        promoInter = new PromoteInterstitialAd(mHostActivity);
        promoInter.loadAd();
        promoInter.setPromoteAdListener(new IPromoteAdListener() {
            @Override
            public void onShown() {
                //unity
                if (WJUtils.getInstance().getInterface().isUnity()){
                    WJUtils.call_cpp_back(0, "2", 119);
                }
            }

            @Override
            public void onClose() {
                //unity
                if (WJUtils.getInstance().getInterface().isUnity()){
                    WJUtils.call_cpp_back(0, "2", 120);
                }
            }

            @Override
            public void onClick() {

                isClickPromo = true;
                //unity
                if (WJUtils.getInstance().getInterface().isUnity()){
                    WJUtils.call_cpp_back(0, "2", 122);
                }

            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        promoInter.onResume();
        // A click on the promo interstitial leaves the activity, so on the next resume the
        // supplement native interstitial is shown once; the null check covers a resume before
        // createInter has built it.
        if (isClickPromo && mPromoNativeInter != null) {
            mPromoNativeInter.show();
            isClickPromo = false;
        }

        //feedlist
        if (mFeedListAd != null){
            mFeedListAd.showClickAfter();
        }
    }

    private boolean isPayNewReward = false;
    private boolean isShowInter = false;

    public static final int _ACTION_VOID_SIGN_PLAY_VIDEO = 138;
    public static final int _ACTION_VOID_BOX_PLAY_VIDEO = 139;
    public static final int _ACTION_VOID_SETTLE_PLAY_VIDEO = 140;

    private int mPlayVideoType;

    /**
     * Returns true when GetFreeEffectCountdown is 0; otherwise that many hours must have passed
     * since the build time.
     */
    public boolean isRewardedAdsAvailable() {
        //为0时不限制
        int freeTime = adManager.getChannelManageInfo().getGetFreeEffectCountdown();
        if(freeTime == 0){
            return true;
        }
        //当前时间距构建时间的间隔
        long openInterval = System.currentTimeMillis() - BuildConfigUtils.getBuildTime();

        freeTime = adManager.getChannelManageInfo().getGetFreeEffectCountdown();
        // For example, a countdown of 2 needs 7,200,000 ms, so a build 1.5 hours old returns
        // false; the product is long because ONE_HOUR is long.
        return (openInterval >= freeTime * ONE_HOUR);
    }

    /**
     * Fallback channel settings: priorities are "|"-separated names matched by the switch
     * statements below, intervals are in seconds, and button sizes are percentages later scaled by
     * 20/100.
     */
    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo adParamInfo = new AdParamInfo();
        AdParamInfo.ChannelManageInfo channelManageInfo = new AdParamInfo.ChannelManageInfo();
        channelManageInfo.setSplashCloseCountdown(5);
        channelManageInfo.setSplashOriginPriority("NATIVE");
        //banner
        channelManageInfo.setBanIfClickRefresh(true);
        channelManageInfo.setBanIfDisCloseButt(true);
        channelManageInfo.setBanOriginPriority("NATIVE|SDK");
        channelManageInfo.setBanRefreshInterval(45);
        channelManageInfo.setBanNatiButtSize(100);

        //inter
        channelManageInfo.setInterNatiInterval(0);
        channelManageInfo.setInterCloseCountdown(0);
        channelManageInfo.setInterInterDisInterval(6);
        channelManageInfo.setInterOriginPriority("NATIVE|SDK");
        channelManageInfo.setInterNatiButtSize(100);

        //rewarded
        channelManageInfo.setGetFreeInterCloseCountdown(5);
        channelManageInfo.setGetFreeEffectCountdown(0);
        channelManageInfo.setGetFreeOriginPriority("SDK_VIDEO|NATIVE|SDK");
        channelManageInfo.setGetFreeNatiButtSize(100);
        //sdk
        AdParamInfo.SDKManageInfo sdkManageInfo = new AdParamInfo.SDKManageInfo();
        sdkManageInfo.setIfAdOpen(true);

        adParamInfo.setSdkManageInfo(sdkManageInfo);
        adParamInfo.setChannelManageInfo(channelManageInfo);
        return adParamInfo;
    }


    @Override
    protected void createRewarded(List<BaseAdsImp> list) {
        // One listener is shared by the video, native and SDK rewarded placements, so
        // isRewardedStart reflects whichever of them is playing.
        IEventListener iEventListenerRewarded = new IEventListener() {
            @Override
            public void onEvent(IBehavior iBehavior, EventEnum eventEnum) {
                // START sets isRewardedStart, while CLOSE and REWARDED both clear it, so either
                // ending lets showInter run again.
                if (eventEnum == EventEnum.START) {
                    //unity
                    WJUtils.call_cpp_back(0, "3", 54);
                    isRewardedStart = true;
                }else if (eventEnum == EventEnum.CLOSE){
                    //unity
                    WJUtils.call_cpp_back(0, "3", 55);
                    isRewardedStart = false;
                }else if (eventEnum == EventEnum.REWARDED){
                    //unity
                    WJUtils.call_cpp_back(0, "3", 53);
                    isRewardedStart = false;
                }
                //点击 unity
                if (eventEnum == EventEnum.CLICK) {
                    //unity
                    WJUtils.call_cpp_back(0, "3", 122);
                }
                //上报
                track(eventEnum, iBehavior.position());
            }
        };
        // The close listener has an empty body; the flag handling happens in the event listener's
        // CLOSE branch.
        VIVORewardedVideo.OnVideoCloseLisenter videoCloseLisenter = new VIVORewardedVideo.OnVideoCloseLisenter(){

            @Override
            public void onClose() {

            }
        };
        //激励视频
        mRewardedVideo = new VIVORewardedVideo(mHostActivity);
        mRewardedVideo.setPosId(VIVOIds.VIDEO);
        mRewardedVideo.addAdEventListener(iEventListenerRewarded);
        mRewardedVideo.setOnVideoCloseLisenter(videoCloseLisenter);
        list.add(mRewardedVideo);

        //原生加插屏
        mRewardedNativeInter = new VIVONatInterAd(mHostActivity);
        mRewardedNativeInter.setPosId(VIVOIds.VIDEO_NAT_INTER);
        // Marked as a reward ad so this interstitial fires the rewarded events that the shared
        // listener handles.
        mRewardedNativeInter.setRewardAd(true);
        // The button size percentage is scaled to a fifth and truncated: 100 gives 20, and 57
        // gives 11.4, which becomes 11.
        int rewardedCloseIconSize = (int) ((float) adManager.getChannelManageInfo().getGetFreeNatiButtSize() * 20 / 100);
        mRewardedNativeInter.setCloseIconSize(rewardedCloseIconSize);
        mRewardedNativeInter.btCountdown(adManager.getChannelManageInfo().getGetFreeInterCloseCountdown());
        mRewardedNativeInter.btExposureDelay(adManager.getChannelManageInfo().getGetFreeDelayCloseCountdown());
        mRewardedNativeInter.addAdEventListener(iEventListenerRewarded);
        list.add(mRewardedNativeInter);

        //sdk加插屏
        mRewardedSDKInter = new VIVOGenInterAd(mHostActivity);
        mRewardedSDKInter.setPosId(VIVOIds.VIDEO_GEN_INTER);
        mRewardedSDKInter.setRewardAd(true);
        mRewardedSDKInter.addAdEventListener(iEventListenerRewarded);
        list.add(mRewardedSDKInter);

        // The sign, box and settle rewards play this rewarded video and native interstitial.
        mSignRewardedVideo = mBoxRewardedVideo = mSettleRewardedVideo = mRewardedVideo;
        mSignRewardedNativeInter = mBoxRewardedNativeInter = mSettleRewardedNativeInter = mRewardedNativeInter;

    }

    @Override
    protected void createInter(List<BaseAdsImp> list) {

        // The listener is shared by all interstitials, including the supplement promo one, so
        // isShowInter covers each of them.
        IEventListener iEventListenerInter = new IEventListener() {
            @Override
            public void onEvent(IBehavior iBehavior, EventEnum eventEnum) {

                //unity
                if (WJUtils.getInstance().getInterface().isUnity()){
                    if (eventEnum == EventEnum.START){
                        WJUtils.call_cpp_back(0, "2", 119);
                    }else if (eventEnum == EventEnum.CLOSE){
                        WJUtils.call_cpp_back(0, "2", 120);
                    }else if (eventEnum == EventEnum.CLICK){
                        WJUtils.call_cpp_back(0, "2", 122);
                    }
                }

                // isShowInter stays true from an interstitial's EXPOSURE until it is closed or
                // destroyed, so showInter does not show a second one over it.
                if (eventEnum == EventEnum.EXPOSURE){
                    isShowInter = true;
                }else if (eventEnum == EventEnum.CLOSE || eventEnum == EventEnum.DESTROY){
                    isShowInter = false;
                }

                //上报
                track(eventEnum, iBehavior.position());
            }
        };


        //原生插屏
        mNativeInter = new VIVONatInterAd(mHostActivity);
        mNativeInter.setPosId(VIVOIds.NAT_INTER);
        // interCloseIconSize is also reused for the supplement promo interstitial, so both native
        // interstitials share one close icon size.
        int interCloseIconSize = (int) ((float) adManager.getChannelManageInfo().getInterNatiButtSize() * 20 / 100);
        mNativeInter.setCloseIconSize(interCloseIconSize);
        mNativeInter.btCountdown(adManager.getChannelManageInfo().getInterCloseCountdown());
        mNativeInter.btExposureDelay(adManager.getChannelManageInfo().getInterDelayCloseCountdown());
        mNativeInter.addAdEventListener(iEventListenerInter);
        list.add(mNativeInter);

        //补足原生插屏
        mPromoNativeInter = new VIVONatInterAd(mHostActivity);
        mPromoNativeInter.setPosId(VIVOIds.SUPPLEMENT_PROMO_INTER);
        // Unlike mNativeInter, the supplement interstitial shows its close button with no
        // countdown and no exposure delay.
        mPromoNativeInter.btCountdown(0);
        mPromoNativeInter.setCloseIconSize(interCloseIconSize);
        mPromoNativeInter.btExposureDelay(0);
        mPromoNativeInter.addAdEventListener(iEventListenerInter);
        list.add(mPromoNativeInter);

        //sdk插屏
        mSDKInter = new VIVOGenInterAd(mHostActivity);
        mSDKInter.setPosId(VIVOIds.GEN_INTER);
        mSDKInter.addAdEventListener(iEventListenerInter);
        list.add(mSDKInter);
    }

    @Override
    protected void createBanner(List<BaseAdsImp> list) {

        // If WJUtils or its interface is null, the listener returns before track, so that banner
        // event is not reported.
        IEventListener iEventListenerBanner = new IEventListener() {
            @Override
            public void onEvent(IBehavior iBehavior, EventEnum eventEnum) {

                if (WJUtils.getInstance() == null || WJUtils.getInstance().getInterface() == null){
                    LogUtils.D("WJUtils is empty");
                    return;
                }

                if (WJUtils.getInstance().getInterface().isUnity()){
                    if (eventEnum == EventEnum.CLICK){
                        WJUtils.call_cpp_back(0, "1", 122);
                    }
                }

                //上报
                track(eventEnum, iBehavior.position());
            }
        };
        // Both banners share this listener, so closing either starts the same cooldown checked in
        // showBanner.
        OnBannerCloseLisenter closeLisenter = new OnBannerCloseLisenter() {
            @Override
            public void onClose() {
                isCloseBanner = true;
                closeBannerTime = System.currentTimeMillis();
            }
        };


        //原生banner
        mNativeBanner = new VIVONatBnAd(mHostActivity);
        mNativeBanner.setPosId(VIVOIds.NAT_BANNER);
        // Uses the same 20/100 scaling as the interstitials; the default of 100 gives 20.
        int bannerCloseIconSize = (int) ((float) adManager.getChannelManageInfo().getBanNatiButtSize() * 20 / 100);
        mNativeBanner.setCloseIconSize(bannerCloseIconSize);
        mNativeBanner.btVisible(adManager.getChannelManageInfo().isBanIfDisCloseButt());//关闭按钮是否可见
        mNativeBanner.dataRefreshInterval(adManager.getChannelManageInfo().getBanRefreshInterval());//刷新时间
        mNativeBanner.funRefreshAvailable(adManager.getChannelManageInfo().isBanIfClickRefresh());//是否可点击刷新
        mNativeBanner.addAdEventListener(iEventListenerBanner);
        mNativeBanner.setOnBannerCloseLisenter(closeLisenter);
        list.add(mNativeBanner);

        //sdk banner
        mSDKBanner = new VIVOGenBnAd(mHostActivity);
        mSDKBanner.setPosId(VIVOIds.GEN_BANNER);
        mSDKBanner.dataRefreshInterval(adManager.getChannelManageInfo().getBanRefreshInterval());//刷新时间
        mSDKBanner.addAdEventListener(iEventListenerBanner);
        mSDKBanner.setOnBannerCloseLisenter(closeLisenter);
        list.add(mSDKBanner);
    }

    /**
     * The feed list ad exists only after onCreate, hence the null checks here and in hideFeedList.
     */
    public void showFeedList(String pos){
        if (mFeedListAd != null){
            mFeedListAd.show(pos);
        }
    }

    public void hideFeedList(){
        if (mFeedListAd != null){
            mFeedListAd.hide();
        }
    }

    //插屏是否正在重新加载
    private boolean isReloadInter = false;
    /**
     * Order of checks: an interstitial already on screen, then a rewarded video that is playing,
     * then the promo turn, then isDisabled() and the cooldown, and last the priority list.
     */
    @Override
    public void showInter() {

        if (isShowInter){
            LogUtils.I("is already inter not show");
            return;
        }

        if (isRewardedStart){
            LogUtils.I("rewarded video is playing");
            return;
        }

        // The count is raised before the disabled and cooldown checks, so calls that end up
        // showing nothing still move the promo turn forward.
        ExposureCounter.plus();
        // With promoShowTime 6, calls 6, 12, 18 and so on show the promo when it has loaded; if it
        // has not, the call falls through to the normal interstitials, and a value of 0 turns the
        // promo off and avoids a modulo by zero.
        if (promoShowTime > 0 && ExposureCounter.getShowCount() % promoShowTime == 0) {
            LogUtils.I("show promo ad.");
            if (promoInter.isLoaded()) {
                promoInter.show();
                return;
            }
        }

        if (isDisabled()) {
            return;
        }

        //已过cd
        if (System.currentTimeMillis() - ExposureCounter.getLastShowTime() < exposureInterval){
            LogUtils.I("inter isn't cd finish.");
            return;
        }


        // The first placement whose show() succeeds wins, and only a success restarts the
        // cooldown; unknown priority names are skipped.
        if (interPriority != null) {
            for (String item : interPriority) {
                switch (item) {
                    case "NATIVE":
                        if (mNativeInter.show()) {
                            ExposureCounter.updateLastShowTime();
                            return;
                        }
                        break;
                    case "SDK":
                        if (mSDKInter.show()) {
                            ExposureCounter.updateLastShowTime();
                            return;
                        }
                        break;
                }
            }
        }
    }


    @Override
    public void showBanner() {

        if (isDisabled()) {
            return;
        }

        //判断手动关闭后的banner cd
        if (isCloseBanner) {
            // BanButtInterval is in seconds; for example, 30 blocks showBanner for 30,000 ms after
            // a manual close.
            int close = adManager.getChannelManageInfo().getBanButtInterval() * 1000;
            if (System.currentTimeMillis() - closeBannerTime < close){
                LogUtils.I("banner close cd..");
                return;
            }
        }

        // Clearing the flag here means the cooldown applies only to the first showBanner calls
        // after a close.
        isCloseBanner = false;

        if (bannerPriority != null) {
            // The walk runs 100 ms later on a Handler bound to the calling thread's Looper, so
            // showBanner has to be called from a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (String item : bannerPriority) {
                        switch (item) {
                            case "NATIVE":
                                if (mNativeBanner.show()) {
                                    // Showing one kind of banner closes the other, so this path
                                    // leaves at most one of the two on screen.
                                    mSDKBanner.close();
                                    return;
                                }
                                break;
                            case "SDK":
                                if (mSDKBanner.show()) {
                                    mNativeBanner.close();
                                    return;
                                }
                                break;
                        }
                    }
                }
            }, 100);
        }

    }

    @Override
    public void hideBanner() {

        if (isDisabled()) {
            return;
        }

        // Both banners are closed whichever one is showing; close() has to cope with a banner that
        // is not shown.
        mSDKBanner.close();
        mNativeBanner.close();
    }

    //按类型播放激励视频
    public void showNewRewarded(int type){
        // Unlike showRewarded, this does not walk rewardPriority: the type picks a fixed
        // video-then-native pair, and all three pairs point at the same shared objects.
        if (isDisabled()) {
            return;
        }

        // When rewards are still locked by the countdown, the game receives the same codes the
        // rewarded listener sends on START, REWARDED and CLOSE, in that order, without playing any
        // ad.
        if (isRewardedAdsAvailable() == false) {
            //unity
            WJUtils.call_cpp_back(0, "3", 54);
            WJUtils.call_cpp_back(0, "3", 53);
            WJUtils.call_cpp_back(0, "3", 55);
            return;
        }

        // Records that a typed reward was requested and which type it was; showRewarded resets
        // isPayNewReward to false.
        isPayNewReward = true;
        mPlayVideoType = type;

        LogUtils.D("showNewRewarded type = "+type);
        // Each case first tries the video for its type, then the native interstitial for that
        // type. Any other type value skips straight to the toast.
        switch (type){
            case _ACTION_VOID_SIGN_PLAY_VIDEO: //138
                if (mSignRewardedVideo.show())
                    return;
                if (mSignRewardedNativeInter.show()) {
                    return;
                }
                break;
            case _ACTION_VOID_BOX_PLAY_VIDEO: //139
                if (mBoxRewardedVideo.show()){
                    return;
                }
                if (mBoxRewardedNativeInter.show()){
                    return;
                }
                break;
            case _ACTION_VOID_SETTLE_PLAY_VIDEO: //140
                if (mSettleRewardedVideo.show()){
                    return;
                }
                if (mSettleRewardedNativeInter.show()){
                    return;
                }
                break;
        }

        // Reached only when nothing could be shown; the toast reports either that an ad is loading
        // or that the network is down.
        if (DeviceUtils.isNetworkConnected()){
            ToastUtils.show("正在获取...");
        }else{
            ToastUtils.show("网络错误，请连接网络后重试。");
        }
    }

    public void showHotSplash(){
    }

    /**
     * Walks rewardPriority in order, and the SDK_VIDEO, NATIVE and SDK names select the video, the
     * native interstitial and the SDK interstitial.
     */
    @Override
    public void showRewarded() {
        if (isDisabled()) {
            return;
        }

        if (isRewardedAdsAvailable() == false) {
            //unity
            WJUtils.call_cpp_back(0, "3", 54);
            WJUtils.call_cpp_back(0, "3", 53);
            WJUtils.call_cpp_back(0, "3", 55);
            return;
        }

        // Marks this as a plain reward rather than a typed one from showNewRewarded.
        isPayNewReward = false;

        if (rewardPriority != null) {
            for (String item : rewardPriority) {
                switch (item) {
                    case SDK_VIDEO:
                        if (mRewardedVideo.show()) {
                            return;
                        }
                        break;
                    case "NATIVE":
                        if (mRewardedNativeInter.show()) {
                            return;
                        }
                        break;
                    case "SDK":
                        if (mRewardedSDKInter.show()) {
                            return;
                        }
                        break;
                }
            }
        }

        if (NetworkUtils.isInternetConnected()){
            ToastUtils.show("正在获取...");
        }else{
            ToastUtils.show("网络错误，请连接网络后重试。");
        }
    }

    /**
     * Destroys both banners and the two main interstitials, then calls hideBanner; the rewarded
     * and supplement placements are not destroyed here.
     */
    @Override
    public void removeAllAd() {
        if (mNativeBanner != null) mNativeBanner.onDestroy();
        if (mSDKBanner != null) mSDKBanner.onDestroy();
        if (mNativeInter != null) mNativeInter.onDestroy();
        if (mSDKInter != null) mSDKInter.onDestroy();
        hideBanner();
    }

    @Override
    public void onStop(){
        super.onStop();
        // The promo interstitial is not driven by the base class, so it is passed onStop and
        // onDestroy by hand.
        promoInter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        promoInter.onDestroy();
    }

    /**
     * Returns "Y" when either banner reports isAdShown(), checking the SDK banner first, and
     * returns "N" while disabled.
     */
    @Override
    public String bannerIsShown() {
        if (isDisabled()) {
            return "N";
        }

        if (mSDKBanner != null && mSDKBanner.isAdShown()) {
            return "Y";
        }
        if (mNativeBanner != null && mNativeBanner.isAdShown()) {
            return "Y";
        }
        return "N";
    }

    /**
     * Returns the size string of whichever banner is showing; with none shown it returns width 100
     * and the height of 55 dp converted to pixels.
     */
    @Override
    public String getBannerWH() {
        if (isDisabled()) {
            return "{0,0}";
        }

        if (mSDKBanner != null && mSDKBanner.isAdShown()) {
            return mSDKBanner.getAdWH();
        }
        if (mNativeBanner != null && mNativeBanner.isAdShown()) {
            return mNativeBanner.getAdWH();
        }
        int h = ConvertUtils.dip2px(55);
        return "{100," + h + "}";
    }

    @Override
    public String rewardedIsLoaded() {
        if (isDisabled()) {
            return "0";
        }
        String canPlay = "0";
        // Any one of the three rewarded placements being loaded is enough to report "1".
        if (mRewardedVideo.isAdLoaded() || mRewardedSDKInter.isAdLoaded() || mRewardedNativeInter.isAdLoaded()) {
            canPlay = "1";
        }

        // On "0" only the rewarded video is asked to retry; the two interstitials are not reloaded
        // here.
        if (TextUtils.equals(canPlay, "0")){
            LogUtils.D("rewardedIsLoaded");
            mRewardedVideo.retry();
        }
        return canPlay;
    }

    /**
     * Reports "0" during the interstitial cooldown even when an ad is loaded, matching the
     * cooldown check in showInter.
     */
    public String interIsLoaded(){
        if (isDisabled()) {
            return "0";
        }

        //已过cd
        if (System.currentTimeMillis() - ExposureCounter.getLastShowTime() < exposureInterval){
            LogUtils.D("inter isn't cd finish in inter isload.");
            return "0";
        }


        String isCanPlay = "0";
        if (mSDKInter.isAdLoaded() || mNativeInter.isAdLoaded()) {
            isCanPlay = "1";
        }

        // A reload starts only when nothing is loaded, none was started in the last second and the
        // network is up, which limits repeated polling to one load per second.
        if (TextUtils.equals(isCanPlay, "0") && !isReloadInter) {
            if (NetworkUtils.isInternetConnected()){
                isReloadInter = true;
                mSDKInter.load();
                mNativeInter.load();

                // The flag is cleared after 1000 ms whether or not the loads have finished, so a
                // later call may start them again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isReloadInter = false;
                    }
                }, 1000);
            }
        }
        return isCanPlay;
    }

    private void track(EventEnum eventEnum, PositionEnum positionEnum) {
        // Only LOAD, LOAD_SUCCESS, EXPOSURE and CLICK are reported, as "get", "buffer", "show" and
        // "click"; events such as START, CLOSE, REWARDED and DESTROY send nothing.
        switch (eventEnum) {
            case LOAD:
                FenvabexTracking.trackOuterAdEvent("get", positionEnum.str);
                break;
            case LOAD_SUCCESS:
                FenvabexTracking.trackOuterAdEvent("buffer", positionEnum.str);
                break;
            case EXPOSURE:
                FenvabexTracking.trackOuterAdEvent("show", positionEnum.str);
                break;
            case CLICK:
                FenvabexTracking.trackOuterAdEvent("click", positionEnum.str);
                break;
        }
    }
}
