/*
 * Wraps the vivo SDK banner as a BaseAdsImp banner. onCreate adds a FrameLayout to the root view
 * group and starts a load when a position id is set; each load destroys the old SDK banner, builds
 * a new one and keeps its view in the container with visibility GONE. show places and reveals the
 * container only when isAdLoaded() is true and param() holds a position. SDK callbacks become
 * event(...) calls, and a close by the user hides the container, reloads and notifies the
 * registered listener. A null builder means no id, and load then only logs.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBanner;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VIVOGenBnAd extends BaseAdsImp implements IBanner, IAdListener {
    private VivoBannerAd mBanner;
    private FrameLayout mAdContainer;
    /**
     * Seconds, default 45. It is written into the builder only in onCreate, so dataRefreshInterval
     * affects loads only when called before that.
     */
    private int mRefreshInterval = 45;
    /**
     * Kept so that every load builds fresh params from the same id.
     */
    private BannerAdParams.Builder builder;
    private OnBannerCloseLisenter lisenter;

    VIVOGenBnAd(Activity activity) {
        super(activity);
    }

    public void setOnBannerCloseLisenter(OnBannerCloseLisenter onBannerCloseLisenter) {
        lisenter = onBannerCloseLisenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A null or "****" id leaves the container and builder null, which turns later loads into
        // no-ops.
        if (getPosId() == null || TextUtils.equals("****", getPosId())) {
            return;
        }

        mAdContainer = new FrameLayout(getHostActivity());
        getRootViewGroup().addView(mAdContainer);

        builder = new BannerAdParams.Builder(getPosId());
        builder.setRefreshIntervalSeconds(mRefreshInterval);
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBanner != null) {
            event(EventEnum.DESTROY);
            mBanner.destroy();
        }
    }

    @Override
    public void close() {
        if (mAdContainer != null) {
            event(EventEnum.CLOSE);
            // INVISIBLE keeps the container's layout space, unlike the GONE set by load.
            mAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isAdShown() {
        // isShown is true only when the container and all its ancestors are visible and it is
        // attached to a window.
        return isAdLoaded() && mAdContainer != null && mAdContainer.isShown();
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
        return ImplementWayEnum.SDK;
    }

    @Override
    public void load() {
        if (builder == null){
            LogUtils.I("sdk banner id is empty");
            return;
        }
        // Destroys the previous banner and removes its view before creating a new one.
        removeAd();
        mBanner = new VivoBannerAd(getHostActivity(), builder.build(), this);

        View adView = mBanner.getAdView();
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            if (adView != null){
                mAdContainer.addView(adView);
            }
            // The new banner stays hidden until show makes the container VISIBLE.
            mAdContainer.setVisibility(View.GONE);
        }
    }

    private void removeAd() {
        if (mBanner != null) {
            mBanner.destroy();
        }
    }

    @Override
    public boolean show() {
        if (isAdLoaded() && mAdContainer != null) {
            boolean atTop;
            // param() must hold at least three comma-separated parts: "0,0,-1" puts the banner at
            // the top, "0,0,1" at the bottom. An empty or shorter param starts a new load and
            // returns false without showing.
            if (!TextUtils.isEmpty(param())) {
                String[] arr = param().split(",");
                if (arr.length < 3) {
                    load();
                    return false;
                }
                // third parameter "-1" places the banner at the top, otherwise at the bottom
                atTop = "-1".equals(arr[2]);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(atTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mAdContainer.setLayoutParams(params);
                mAdContainer.setVisibility(View.VISIBLE);
                return true;
            }
            load();
        } else {
            load();
        }
        return false;
    }

    @Override
    public void onAdShow() {
        event(EventEnum.EXPOSURE);
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        LogUtils.E("ad failed. " + vivoAdError.getErrorCode()  + " | " + vivoAdError.getErrorMsg());
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onAdReady() {
        LogUtils.I("ad loaded. ");
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdClick() {
        event(EventEnum.CLICK);
    }

    @Override
    public void onAdClosed() {
        // The order is hide, fetch a replacement, then tell the listener.
        close();
        load();
        if (lisenter!= null){
            lisenter.onClose();
        }
    }

    @Override
    public void btVisible(boolean visible) {
    }

    @Override
    public void funRefreshAvailable(boolean available) {
    }

    @Override
    public String getAdWH() {
        // Width is fixed at 100 and height comes from the container, e.g. "{100,150}";
        // mAdContainer is non-null only after onCreate found an id.
        return "{100," + mAdContainer.getHeight() + "}";
    }

    @Override
    public void dataRefreshInterval(int second) {
        // Accepts 15 to 120 inclusive; 10 or 200 leave the previous value in place.
        if (15 <= second && second <= 120) {
            mRefreshInterval = second;
        }
    }
}
