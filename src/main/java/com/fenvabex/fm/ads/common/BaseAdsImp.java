package com.fenvabex.fm.ads.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every ad: its slot id, its listeners and its loaded state, the host activity's ad
 * layer, and the lifecycle calls that the executor forwards.
 */
public abstract class BaseAdsImp implements IBehavior {
    /**
     * One main-thread handler shared by every ad.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity mHostActivity;
    private final List<IEventListener> mListeners = new ArrayList<>();
    private String mPosId;
    private String mParam;
    private boolean mRewardAd;
    private int mCloseIconSize;
    private boolean mAdLoaded;
    private View mDisplayedView;

    public BaseAdsImp(Activity activity) {
        mHostActivity = activity;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setPosId(String posId) {
        mPosId = posId;
    }

    public String getPosId() {
        return mPosId;
    }

    /**
     * Duplicates are kept, so a listener added twice gets each event twice.
     */
    public void addAdEventListener(IEventListener listener) {
        mListeners.add(listener);
    }

    public void setRewardAd(boolean rewardAd) {
        mRewardAd = rewardAd;
    }

    public boolean isRewardAd() {
        return mRewardAd;
    }

    /**
     * Close icon size in dp.
     */
    public void setCloseIconSize(int size) {
        mCloseIconSize = size;
    }

    public int getCloseIconSize() {
        return mCloseIconSize;
    }

    public Activity getHostActivity() {
        return mHostActivity;
    }

    /**
     * The host activity's ad layer, a RelativeLayout over its content that all its ads share.
     */
    public ViewGroup getRootViewGroup() {
        return AdUtils.getActivityViewFrame(mHostActivity);
    }

    public Handler getHANDLER() {
        return HANDLER;
    }

    /**
     * Banner parameter from the game, "x,y,position": a position of "-1" puts the banner at the
     * top.
     */
    public void param(String param) {
        mParam = param;
    }

    public String param() {
        return mParam;
    }

    public boolean bannerIsTop() {
        if (TextUtils.isEmpty(mParam)) {
            return false;
        }
        // This needs at least three fields, and the third must be exactly "-1". For example,
        // "0,0,-1" is top, while "0,0,1", "0,0" and "0,0, -1" are not.
        String[] arr = mParam.split(",");
        return arr.length >= 3 && "-1".equals(arr[2]);
    }

    /**
     * Records the event in the loaded state, then tells every listener at once, in the order they
     * were added. A loaded ad stays loaded when it is shown or closed; a new load, a failed load
     * and destroy clear it.
     */
    protected void event(EventEnum event) {
        switch (event) {
            case LOAD_SUCCESS:
                mAdLoaded = true;
                break;
            case LOAD:
            case LOAD_FAILED:
            case DESTROY:
                mAdLoaded = false;
                break;
            default:
                break;
        }
        // Listeners run after the state change, so isAdLoaded() inside onEvent already reflects
        // this event.
        for (IEventListener listener : mListeners) {
            listener.onEvent(this, event);
        }
    }

    public boolean isAdLoaded() {
        return mAdLoaded;
    }

    /**
     * Shows the view full size on the ad layer.
     */
    public void showAdByDisplayer(View view) {
        // Only a view with no parent is added. A view already attached anywhere is just made
        // visible where it is.
        if (view.getParent() == null) {
            getRootViewGroup().addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(View.VISIBLE);
        // Only the last view shown is tracked, and closing removes that one only.
        mDisplayedView = view;
    }

    public void closeAdByDisplayer() {
        // A second call, or a call before any show, only clears the field.
        if (mDisplayedView != null && mDisplayedView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mDisplayedView.getParent()).removeView(mDisplayedView);
        }
        mDisplayedView = null;
    }

    public boolean isAdShown() {
        // isShown is true only when the view and all its ancestors are visible and attached.
        return mDisplayedView != null && mDisplayedView.isShown();
    }

    public void close() {
        closeAdByDisplayer();
    }

    /**
     * "{width,height}" of a full-width banner: width 100 and the banner's height of 55dp in pixels.
     */
    public String getAdWH() {
        return "{100," + ConvertUtils.dip2px(55) + "}";
    }
}
