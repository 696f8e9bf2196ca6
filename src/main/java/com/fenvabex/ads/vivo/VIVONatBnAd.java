/*
 * Shows a vivo native ad as a banner of fixed height pinned to the top or bottom of the host's
 * root view. onCreate builds the VivoNativeAd and the inflated view, adds the view hidden, and
 * starts loading. Loads run on an AdTimerUtils interval task keyed by this object. onADLoaded
 * fills the view through intoView, and show() makes it visible once isAdLoaded() holds. Clicks and
 * closes restart or continue that loading, and every step reports an EventEnum event to
 * BaseAdsImp.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBanner;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.utils.AdTimerUtils;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.squareup.picasso.Picasso;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

public class VIVONatBnAd extends BaseAdsImp implements IBanner, NativeAdListener {

    private View mAdView;
    private ImageView adIcon;
    private TextView title;
    private TextView des;
    private TextView btnText;
    private TextView btnClose;

    private VivoNativeAd mBanner;

    private TextView tvTag;

    private NativeResponse mAdData;

    /**
     * Seconds between banner requests. It is passed to AdTimerUtils when the interval task is
     * registered, so a change applies to the next task that load() registers.
     */
    private int mRefreshInterval = 45;
    //默认显示关闭按钮
    private boolean mEnableCloseButton = true;
    /**
     * Optional callback fired after the close button has hidden the banner; it may stay null.
     */
    private OnBannerCloseLisenter lisenter;

    private int mUpX = 0;
    private int mUpY = 0;

    VIVONatBnAd(Activity hostActivity) {
        super(hostActivity);
    }

    //banner关闭按钮事件监听
    public void setOnBannerCloseLisenter(OnBannerCloseLisenter l) {
        lisenter = l;
    }

    /**
     * A null position id or the literal "****" returns before mBanner and mAdView are built, which
     * leaves every later method with nothing to act on. The close button setup reads
     * mEnableCloseButton, so btVisible must be called before onCreate to have any effect.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String posId = this.getPosId();
        if (posId == null || TextUtils.equals("****", posId)) {
            return;
        }

        NativeAdParams.Builder builder = new NativeAdParams.Builder(posId);
        mBanner = new VivoNativeAd(getHostActivity(), builder.build(), this);

        initAdView();

        if (mEnableCloseButton) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setBackgroundResource(R.drawable.ad_close);
            // A size below 4 px falls back to 18 dp. For example, a close icon size of 0 gives
            // dip2px(0) = 0, which fails the check, so the button becomes dip2px(18) on each side.
            int size = ConvertUtils.dip2px(getCloseIconSize());
            if (size < 4) {//如果大小出现异常
                size = ConvertUtils.dip2px(18);
            }
            int topMargin = ConvertUtils.dip2px(5);
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(size, size);
            btnParams.topMargin = topMargin;
            btnParams.leftMargin = topMargin;
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnClose.setLayoutParams(btnParams);
        }

        // The view is added while still GONE from initAdView; it only appears in show().
        getRootViewGroup().addView(mAdView);
        load();
    }

    private void initAdView() {
        // Inflated without a parent, so onCreate must add mAdView to the root view group itself.
        mAdView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_vivo_nat_banner, null, false);
        mAdView.setVisibility(View.GONE);

        NinePatchDrawable nbd = AdUtils.res2NinePatchDrawable(getHostActivity(), "bg_banner_background", "drawable");
        mAdView.setBackground(nbd);

        adIcon = mAdView.findViewById(R.id.im_native_icon);
        title = mAdView.findViewById(R.id.tv_native_title);
        des = mAdView.findViewById(R.id.tv_native_desc);
        btnText = mAdView.findViewById(R.id.tv_native_click);
        btnClose = mAdView.findViewById(R.id.tv_close);
        tvTag = mAdView.findViewById(R.id.tv_tag);
        // Closing by this button hides the banner through close(), which also fires its events and
        // keeps loading, and only then notifies the listener.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (lisenter != null) {
                    lisenter.onClose();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The DESTROY event fires only when an ad object was built, so a second call or a call
        // after an early return in onCreate sends nothing.
        super.onDestroy();
        if (mBanner != null) {
            event(EventEnum.DESTROY);
            mBanner = null;
        }
    }

    @Override
    public boolean isAdShown() {
        return isAdLoaded() && mAdView != null && mAdView.isShown();
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.BANNER;
    }

    @Override
    public PlatformEnum platform() {
        return PlatformEnum.VIVO;
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.NATIVE;
    }

    /**
     * When an interval task for this object is already running, the call returns at once. That
     * makes repeated calls from show(), close() and intoView harmless. Only refresh() cancels the
     * task first, so a click starts a new one.
     */
    @Override
    public void load() {
        //广告请求有时间间隔
        if (AdTimerUtils.intervalTaskRunning(this)) {
            return;
        }

        AdTimerUtils.timerInterval(this, mRefreshInterval, new AdTimerUtils.AdNext() {
            @Override
            public void onTick(long interval) {
                // mBanner becomes null in onDestroy, so ticks that still arrive afterwards do
                // nothing.
                if (mBanner != null) {
                    event(EventEnum.LOAD);
                    mBanner.loadAd();
                }
            }
        });
    }

    /**
     * With no loaded ad, this triggers a load and reports false, so a caller must call show()
     * again after the load succeeds.
     */
    @Override
    public boolean show() {
        LogUtils.D("banner show");
        if (isAdLoaded()) {
            //重新注册广告视图
            mAdData.registerView(mAdView, null);

            event(EventEnum.EXPOSURE);
            mAdView.setVisibility(View.VISIBLE);
            // The banner is 55 dp tall and spans the full width. bannerIsTop() chooses whether it
            // aligns to the parent's top or bottom edge.
            int height = ConvertUtils.dip2px(55);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            params.addRule(bannerIsTop() ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM); //父布局显示位置
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mAdView.setLayoutParams(params);
            return true;
        } else {
            load();
        }
        return false;
    }

    @Override
    public void close() {
        // Hiding reports both CLOSE and EXPOSURE_ERROR. load() then keeps or starts the interval
        // task, so a new ad still arrives after the user closes the banner.
        if (mAdView != null) {
            //close事件
            event(EventEnum.CLOSE);
            event(EventEnum.EXPOSURE_ERROR);

            mAdView.setVisibility(View.GONE);
            load();
        }
    }

    private void intoView(NativeResponse ad) {
        if (ad == null) {
            return;
        }

        mAdData = ad;

        // An empty title falls back to the ad mark text, so the title field is never left blank
        // when that text exists.
        String title = TextUtils.isEmpty(ad.getTitle()) ? ad.getAdMarkText() : ad.getTitle();
        String desc = ad.getDesc();
        String iconUrl = ad.getIconUrl();
        // An ad with no icon URL is dropped by closing the banner, which hides it and continues
        // loading; onADLoaded then reports a failed load.
        if (TextUtils.isEmpty(iconUrl)) {
            mAdData = null;
            close();
            return;
        }


        Picasso.get().load(iconUrl).into(adIcon);
        this.title.setText(title);
        this.des.setText(desc);

        // Status 0 picks the click_download string and status 1 picks click_open. Every other
        // value picks click_detail.
        int status = ad.getAPPStatus();
        int stringId;
        switch (status) {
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
        btnText.setText(stringId);

        tvTag.setText(R.string.ad_mark);
        tvTag.setBackgroundResource(R.drawable.ad_native_tag_background);

    }

    /**
     * Cancelling the tagged task before load() lets load() register a new task instead of
     * returning early.
     */
    private void refresh() {
        AdTimerUtils.cancelByTag(this);
        load();
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        if (list != null && list.size() > 0) {
            NativeResponse adInfo = list.get(0);
            // Only the first response is used, and only if its ad type is 2. Any other type is
            // reported as LOAD_FAILED and hides the view.
            if (adInfo.getAdType() != 2) {
                event(EventEnum.LOAD_FAILED);
                mAdView.setVisibility(View.GONE);
            } else {
                //success
                intoView(adInfo);

                // intoView clears mAdData when the icon URL is empty, so this check turns that
                // drop into LOAD_FAILED.
                event(mAdData != null ? EventEnum.LOAD_SUCCESS : EventEnum.LOAD_FAILED);
            }


        } else {
            event(EventEnum.LOAD_FAILED);
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.E("ad failed. " + adError.getErrorCode() + "|" + adError.getErrorMsg());
        event(EventEnum.LOAD_FAILED);
        mAdView.setVisibility(View.GONE);
    }

    /**
     * A click restarts the request timer through refresh() before the CLICK event is reported.
     */
    @Override
    public void onClick(NativeResponse nativeResponse) {
        refresh();
        event(EventEnum.CLICK);
    }

    @Override
    public void btVisible(boolean seen) {
        mEnableCloseButton = seen;
    }

    /**
     * Values outside 15 to 120 seconds are ignored. For example, 10 keeps the current interval,
     * which is 45 by default, while 60 is taken.
     */
    @Override
    public void dataRefreshInterval(int s) {
        if (15 <= s && s <= 120) {
            mRefreshInterval = s;
        }
    }

    @Override
    public void funRefreshAvailable(boolean available) {

    }
}
