/*
 * Runs a vivo native ad as an interstitial inside a VIVONatInterView shown through the host
 * displayer. onCreate builds the ad and view, then load() requests an ad, and onADLoaded caches
 * the first response. show() fills the view from that cache through intoView, then starts the
 * view's delay-then-close countdown, whose callbacks land in onCountDownStart, onTick and onFinish
 * here. A click sets mClicked and requests again, so the next response is filled in straight away.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fenvabex.fm.ads.OVNativeLayout;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IInterstitial;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

public class VIVONatInterAd extends BaseAdsImp implements IInterstitial, OVNativeLayout.AdCountDownListener,
        NativeAdListener, VIVONatInterView.AdCountDownListener {

    /**
     * Set to null in onDestroy; load() does nothing after that.
     */
    private VivoNativeAd mInter;

    //倒计时关闭按钮
    private int mCountDownTime;
    /**
     * Seconds before the close button appears, passed to the view's timers in onCreate.
     * btExposureDelay and btCountdown must be called before onCreate, because the timers keep the
     * values they are built with.
     */
    private int mDelayShowCount;
    private int mShowCD;

    private VIVONatInterView mAdView;

    /**
     * Set by refresh() after a click, so that the next onADLoaded fills the view with the new
     * response at once. It is cleared when a response is filled in or a load fails.
     */
    private boolean mClicked;
    //确定广告加载完成后会进行显示
    private boolean isIntoView = false;

    /**
     * First response of the latest successful load. show() fills the view from this response.
     */
    private NativeResponse mAdDataCached;

    VIVONatInterAd(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String posId = this.getPosId();
        if (posId == null || TextUtils.equals("****", posId)) {
            return;
        }

        NativeAdParams.Builder builder = new NativeAdParams.Builder(posId);
        mInter = new VivoNativeAd(getHostActivity(), builder.build(), this);


        mAdView = new VIVONatInterView(getHostActivity(), this.position());

        // A size below 4 falls back to 20. The close text size is half the icon size, so 20 gives
        // a text size of 10.
        int close = this.getCloseIconSize();
        if (close < 4) {//防止出现异常
            close = 20;
        }
        mAdView.close().height(close, true).width(close, true);
        mAdView.close().textSize((int) (close / 2f)).background(R.drawable.ad_close).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        }).visible();
        // The tag starts empty; intoView sets its text and background only when an ad fills the
        // view.
        mAdView.tag().text("").visible();

        mAdView.setCountDownTimes(mDelayShowCount, mCountDownTime);

        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Fires on every call, even when onCreate returned before building the ad.
        event(EventEnum.DESTROY);

        if (mInter != null) {
            mInter = null;
        }

        if (mAdView != null) {
            // Cancels both countdown timers and removes the view's children.
            mAdView.destroy();
        }
    }

    @Override
    public void load() {
        if (mInter != null) {
            event(EventEnum.LOAD);
            mInter.loadAd();
        }
    }

    /**
     * Runs after the exposure delay ends, when the view makes the close button visible and starts
     * the close countdown.
     */
    @Override
    public void onCountDownStart() {
        //将close按钮换成倒计时背景，text置空，暂不可点击
        mAdView.close().text("").clickable(false).background(R.drawable.ad_close_background);
    }

    @Override
    public void onTick(int remTime) {
        // remTime is the number of whole seconds left, as computed by the view.
        mAdView.close().text(String.valueOf(remTime));
    }

    @Override
    public void onFinish() {
        //恢复close按钮背景，text置空，可点击
        mAdView.close().text("").clickable(true).background(R.drawable.ad_close);
    }

    @Override
    public boolean show() {
        // When the ad is already showing, the call returns true without restarting the countdown
        // or firing events again.
        if (isAdShown()) {
            LogUtils.I("ad is already show. ");
            return true;
        }

        if (isAdLoaded()) {
            showAdByDisplayer(mAdView.self);
            //广告确定加载完整进入界面
            intoView(mAdDataCached);

            // START, EXPOSURE and the countdown happen only when intoView could fill the view.
            // Otherwise intoView has already called close(), and show() reports false.
            if (isIntoView) {
                mAdView.startCountDown(this);
                event(EventEnum.START);
                //Exposure事件
                event(EventEnum.EXPOSURE);
            }

            return isIntoView;
        }

        load();
        return false;
    }

    @Override
    public void close() {
        event(EventEnum.CLOSE);
        closeAdByDisplayer();
        load();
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
        return ImplementWayEnum.NATIVE;
    }

    private void intoView(NativeResponse ad) {
        isIntoView = false;
        // Type 8 fills the icon, title and description. Type 1 needs at least one image URL and
        // shows the first as a clickable background. Type 2 fills the icon, the first image if
        // there is one, the title, the description and the action button. Any other type, or type
        // 1 without images, leaves isIntoView false.
        int adType = ad.getAdType();
        String title = TextUtils.isEmpty(ad.getTitle()) ? ad.getAdMarkText() : ad.getTitle();
        String desc = ad.getDesc();
        String icon = ad.getIconUrl();
        List<String> imgUrls = ad.getImgUrl();


        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
                event(EventEnum.CLICK);
            }
        };


        if (mAdView == null || mAdView.self == null) {
            LogUtils.I("mAdView or mAdView.self is empty");
        } else {
            switch (adType) {
                case 8:
                    mAdView.icon(icon).title(title).des(desc);
                    isIntoView = true;
                    break;
                case 1:
                    if (imgUrls != null && !imgUrls.isEmpty()) {
                        mAdView.click(click).background(imgUrls.get(0)).show();
                        isIntoView = true;
                    }
                    break;
                case 2:
                    int stringId;
                    // Status 0 picks the click_download string and status 1 picks click_open.
                    // Every other value picks click_detail.
                    switch (ad.getAPPStatus()) {
                        case 0:
                            stringId = R.string.click_download;
                            break;
                        case 1:
                            stringId = R.string.click_open;
                            break;
                        default:
                            stringId = R.string.click_detail;
                            break;
                    }
                    if (imgUrls != null && !imgUrls.isEmpty()) {
                        mAdView.icon(icon).image(imgUrls.get(0)).title(title).des(desc).clickButton(stringId);
                    } else {
                        mAdView.icon(icon).image(null).title(title).des(desc).clickButton(stringId);
                    }
                    isIntoView = true;
                    break;
                default:
                    break;
            }
        }

        if (isIntoView) {
            // The native frame is registered as both the ad view and the click view, so the SDK
            // tracks exposure and clicks on the whole frame.
            ad.registerView(mAdView.mNativeFrame, mAdView.mNativeFrame);
            mAdView.tag().text(R.string.ad_mark).background(R.drawable.ad_native_tag_background);
            mAdView.show();

            if (isRewardAd()) {
                event(EventEnum.REWARDED);
            }
        } else {
            // A response that cannot be shown is closed, which also fires CLOSE and requests a new
            // ad.
            close();
        }
    }

    private void refresh() {
        mClicked = true;
        load();
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // A null or empty list fires no event and leaves mClicked unchanged. Only a null first
        // element counts as LOAD_FAILED.
        if (list != null && list.size() > 0) {
            if (list.get(0) != null) {
                //load_success 广告请求成功
                event(EventEnum.LOAD_SUCCESS);
                mAdDataCached = list.get(0);
                if (mClicked) {
                    intoView(mAdDataCached);
                    mClicked = false;
                }
            } else {
                event(EventEnum.LOAD_FAILED);
                mClicked = false;
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.E("ad failed. " + adError.getErrorCode() + "|" + adError.getErrorMsg());
        //广告请求失败
        event(EventEnum.LOAD_FAILED);
        mClicked = false;
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        //点击事件
        event(EventEnum.CLICK);
        refresh();
    }

    /**
     * Seconds of the close-button countdown. It is read only in onCreate.
     */
    @Override
    public void btCountdown(int s) {
        mCountDownTime = s;
    }

    @Override
    public void btExposureDelay(int s) {
        mDelayShowCount = s;
    }

    @Override
    public void exposureCD(int s) {
        mShowCD = s;
    }

    @Override
    public void promoExposureTime(int s) {
    }
}
