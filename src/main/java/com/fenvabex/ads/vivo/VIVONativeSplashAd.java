/*
 * Shows a native-ad splash over the host activity's root view and reports its progress to
 * listeners through event(). onCreate builds the SDK request with this object as its
 * NativeAdListener, adds a VivoNativeLayout to the root view, and calls show(). show() posts the
 * load and arms a five-second exposure check. onADLoaded passes the first response to intoView,
 * which fills the layout and starts its countdown; the layout then calls back onCountDownStart,
 * onTick and onFinish. countdown must be called before onCreate, because onCreate reads the
 * countdown length once.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenvabex.fm.ads.OVNativeLayout;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.ISplash;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;
import java.util.Locale;

public class VIVONativeSplashAd extends BaseAdsImp implements ISplash,
        OVNativeLayout.AdCountDownListener, NativeAdListener {


    /**
     * Skip-button label; %d takes the seconds left, as passed to onTick.
     */
    private static final String SKIP_TXT = "跳过 %d";
    // 成员变量区
    private VivoNativeAd mSplash;
    private VivoNativeLayout mAdView;
    private int mCountDownTime = 5;//倒计时时间，默认5秒，可通过 countdown 进行设置。
    private int mUpX = 0;
    private int mUpY = 0;

    VIVONativeSplashAd(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public void countdown(int second) {
        // Only values above 1 are kept, so countdown(1) or countdown(0) leaves the current length,
        // 5 by default.
        if (second > 1) this.mCountDownTime = second;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // check pos
        if (getPosId() == null || TextUtils.equals("****", getPosId())) {
            event(EventEnum.LOAD_FAILED);
            LogUtils.D("native Splash id is empty");
            return;
        }
        // setup
        NativeAdParams.Builder builder = new NativeAdParams.Builder(getPosId());
        mSplash = new VivoNativeAd(getHostActivity(), builder.build(), this);
        mAdView = new VivoNativeLayout(getHostActivity(), position());
        // The skip button sizes to its text.
        mAdView.closeParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mAdView.closeParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mAdView.closeParam.topMargin = ConvertUtils.dip2px(8.0F);
        mAdView.closeParam.rightMargin = ConvertUtils.dip2px(8.0F);
        // The skip button ends the splash early by emitting CLOSE through next(), the same event
        // the countdown emits when it finishes.
        mAdView.close(mAdView.closeParam)
                .textSize(12.0F)
                .background(R.drawable.ad_countdown_background)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next();
                    }
                });
        // The ad tag starts with empty text and gets its label and background only once intoView
        // draws an ad.
        mAdView.tag().text("").visible();
        // No delay before the close button shows, then a close countdown of mCountDownTime
        // seconds.
        mAdView.setCountDownTimes(0, mCountDownTime);
        getRootViewGroup().addView(mAdView.self);
        // trigger
        show();
    }

    /**
     * Detaches the layout from the root view without destroying it; does nothing when onCreate
     * stopped before creating the layout.
     */
    public void removeSplash() {
        if (mAdView != null) {
            getRootViewGroup().removeView(mAdView.self);
        }
    }

    /**
     * Only emits CLOSE; leaving the splash is up to whichever listener handles that event.
     */
    private void next() {
        event(EventEnum.CLOSE);
    }

    /**
     * If the layout is still not visible on screen five seconds after show(), for example because
     * no ad was drawn yet, EXPOSURE_ERROR is emitted so the listener can move on.
     */
    private void checkTimeOut() {
        getHANDLER().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdView.self != null && !mAdView.self.isShown()) {
                    event(EventEnum.EXPOSURE_ERROR);
                }
            }
        }, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        event(EventEnum.DESTROY);
        if (mSplash != null) {
            mSplash = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void load() {
        // Posting with zero delay runs the LOAD event and the SDK request after the current call
        // returns, so show() arms checkTimeOut first; nothing happens while mSplash is null.
        if (mSplash != null) {
            getHANDLER().postDelayed(new Runnable() {
                @Override
                public void run() {
                    event(EventEnum.LOAD);
                    mSplash.loadAd();
                }
            }, 0);
        }
    }


    @Override
    public boolean show() {
        load();
        checkTimeOut();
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
        return ImplementWayEnum.NATIVE;
    }

    @Override
    public void onCountDownStart() {
        // text(null) clears the label before the first tick writes the seconds.
        mAdView.close().text(null).visible();
    }

    @Override
    public void onTick(int second) {
        mAdView.close().text(String.format(Locale.CHINA, SKIP_TXT, second));
    }

    @Override
    public void onFinish() {
        event(EventEnum.CLOSE);
        mAdView.close().gone();
    }


    /**
     * Draws one SDK response, choosing the layout by the numeric ad type. Type 8 fills icon, title
     * and description; type 1 shows the first image URL as a full picture. Type 2 adds an action
     * button whose label follows the app status: 0 gives download, 1 gives open, any other value
     * gives detail. Any other type goes straight to CLOSE with no exposure.
     */
    private void intoView(NativeResponse response) {
        if (response == null) {
            return;
        }

        int adType = response.getAdType();
        String title = response.getTitle();
        String desc = response.getDesc();
        String iconUrl = response.getIconUrl();
        List<String> imgList = response.getImgUrl();

        if (mAdView.self == null) {
            return;
        }
        switch (adType) {
            case 8:
                mAdView.icon(iconUrl).title(title).des(desc);
                break;
            case 1:
                mAdView.image(imgList.get(0));
                response.registerView(mAdView.self, null);
                break;
            case 2:
                int stringId;
                switch (response.getAPPStatus()) {
                    case 0:
                        stringId = R.string.click_download;
                        break;
                    case 1:
                        stringId = R.string.click_open;
                        break;
                    default:
                        stringId = R.string.click_detail;
                }
                mAdView.icon(iconUrl).title(title).des(desc).clickButton(stringId);
                break;
            default:
                //JUMP TO NEXT
                next();
                return;
        }
        // 可用于添加点击区域设置
        response.registerView(mAdView.self, mAdView.self);
        event(EventEnum.EXPOSURE);
        mAdView.tag()
                .text(R.string.ad_mark).background(R.drawable.ad_native_tag_background);
        mAdView.show();
        mAdView.startCountDown(this);
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        LogUtils.D("ad loaded. ");
        // Only the first response is drawn; a null or empty list counts as a failed load.
        if (list != null && list.size() > 0) {
            event(EventEnum.LOAD_SUCCESS);
            intoView(list.get(0));
        } else {
            event(EventEnum.LOAD_FAILED);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.E("ad failed. " + adError.getErrorCode() + "|" + adError.getErrorMsg());
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        event(EventEnum.CLICK);
    }
}
