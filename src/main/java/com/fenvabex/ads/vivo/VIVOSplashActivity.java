/*
 * Splash activity that picks an SDK splash or a native splash according to the configured splash
 * origin priority, and falls back from SDK to native when the SDK one fails. Each ad's events go
 * to track() for statistics. A close, or a failure with no fallback left, moves on through next().
 * The built-in defaults ask for the SDK splash first and a 5-second native countdown.
 */
package com.fenvabex.ads.vivo;

import android.os.Handler;

import com.fenvabex.fm.ads.BaseSplashAdActivity;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.common.ISplash;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.IntentUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.BuildConfigUtils;

public class VIVOSplashActivity extends BaseSplashAdActivity {
    private BaseAdsImp sdkSplash;

    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo res = new AdParamInfo();
        AdParamInfo.ChannelManageInfo channelManageInfo = new AdParamInfo.ChannelManageInfo();
        channelManageInfo.setSplashCloseCountdown(5);
        channelManageInfo.setSplashOriginPriority("SDK");
        AdParamInfo.SDKManageInfo sdkManageInfo = new AdParamInfo.SDKManageInfo();
        sdkManageInfo.setIfAdOpen(true);
        res.setSdkManageInfo(sdkManageInfo);
        res.setChannelManageInfo(channelManageInfo);
        return res;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String originPriority = adManager.getChannelManageInfo().getSplashOriginPriority();
        // The priority must equal "SDK" or "NATIVE" exactly; any other value skips ads and goes
        // straight to the next screen.
        switch (originPriority) {
            case "SDK":
                // sdk first, native next
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createAndShowSdkSplash();
                    }
                }, 100);
                break;
            case "NATIVE":
                // native first
                setRequestedOrientation(BuildConfigUtils.getScreenOrientation());// 横竖屏
                createAndShowNativeSplash();
                break;
            default:
                // no ads
                IntentUtils.getsInstance().jumpSplashNextAct(this);
                break;
        }
    }

    /**
     * Kept in a field so onResume can reach it. LOAD_FAILED or EXPOSURE_ERROR starts the native
     * splash as a second try, while CLOSE leaves.
     */
    private void createAndShowSdkSplash() {
        sdkSplash = new VIVOGenSplashAd(this);
        sdkSplash.setPosId(VIVOIds.GEN_SPLASH);
        sdkSplash.addAdEventListener(new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum event) {
                // failed create native first
                if (event == EventEnum.LOAD_FAILED || event == EventEnum.EXPOSURE_ERROR) {
                    createAndShowNativeSplash();
                }
                if (event == EventEnum.CLOSE) {
                    // closed next
                    next();
                }
                track(event, behavior.position());
            }
        });
        sdkSplash.onCreate();
    }

    private void createAndShowNativeSplash() {
        // The native splash is the last option, so close, load failure and exposure error all move
        // on.
        BaseAdsImp nativeSplash = new VIVONativeSplashAd(this);
        nativeSplash.setPosId(VIVOIds.NAT_SPLASH);
        nativeSplash.addAdEventListener(new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum event) {
                if (event == EventEnum.EXPOSURE_ERROR || event == EventEnum.LOAD_FAILED || event == EventEnum.CLOSE) {
                    // closed or failed next
                    next();
                }
                track(event, behavior.position());
            }
        });
        ((ISplash) nativeSplash).countdown(adManager.getChannelManageInfo().getSplashCloseCountdown());
        nativeSplash.onCreate();
    }

    @Override
    protected void configScreenOrientation() {
        setRequestedOrientation(BuildConfigUtils.getScreenOrientation());
    }


    @Override
    protected void onResume() {
        // Only the SDK splash receives resume; the native splash is not kept in a field.
        super.onResume();
        if (sdkSplash != null) {
            sdkSplash.onResume();
        }
    }


    /**
     * Maps ad events to tracking names: LOAD to get, LOAD_SUCCESS to buffer, EXPOSURE to show and
     * CLICK to click; no other event is tracked.
     */
    void track(EventEnum event, PositionEnum position) {
        switch (event) {
            case LOAD:
                FenvabexTracking.trackOuterAdEvent("get", position.str);
                break;
            case LOAD_SUCCESS:
                FenvabexTracking.trackOuterAdEvent("buffer", position.str);
                break;
            case EXPOSURE:
                FenvabexTracking.trackOuterAdEvent("show", position.str);
                break;
            case CLICK:
                FenvabexTracking.trackOuterAdEvent("click", position.str);
                break;
            default:
                break;
        }
    }
}
