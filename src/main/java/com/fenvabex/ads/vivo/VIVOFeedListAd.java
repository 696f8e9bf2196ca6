/*
 * Loads one native feed ad from the vivo SDK when the app metadata holds a usable id, and draws it
 * into an inflated layout placed over the activity frame at a spot given by a location string. The
 * constructor creates the SDK ad and starts the first load. onADLoaded keeps the first response,
 * and show renders it through showFeedListData. Empty or failed loads go to retry, which schedules
 * reloads with growing delays. onClick sets isClick so that showClickAfter can redraw at the last
 * location, hide removes the view and preloads the next ad, and show, hide and click are reported
 * through WJUtils.call_cpp_back with codes 141, 142 and 122.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.NetworkUtils;
import com.squareup.picasso.Picasso;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

import wj.utils.WJUtils;

public class VIVOFeedListAd implements NativeAdListener {
    /**
     * Counts consecutive retries; it is reset to 0 by a good load or once it passes
     * MAX_RETRY_COUNT.
     */
    private int retryCount = 0;
    private int MAX_RETRY_COUNT = 10;
    /**
     * Base delay in milliseconds: the nth retry waits n times this, so the tenth waits 50 s.
     */
    private long RETRY_TIME = 5 * 1000;
    /**
     * Handler() binds to the looper of the thread that builds this object, so delayed reloads run
     * on that thread.
     */
    private Handler retryHandler = new Handler();
    private VivoNativeAd mFeedListAd;
    /**
     * The response that gets drawn; null until a load returns an ad with a first image URL, and
     * set back to null when a loaded ad lacks one.
     */
    private NativeResponse mData;
    /**
     * Set by onClick and consumed by showClickAfter; failed loads clear it so no redraw follows.
     */
    private boolean isClick = false;
    /**
     * Last location string drawn, reused by showClickAfter.
     */
    private String mLocation ="";
    /**
     * Stays 0 until the posted read after layout; showFeedListData reads the width again while it
     * is still 0.
     */
    private int frameWidth = 0;
    private ViewGroup mFeedListContainer;
    private ImageView mLargerImage;
    private TextView mAdTag,mDescText,mDownloadText,mMark;
    private ImageView mMarkImage;
    private View mFeedListView;
    private int mX,mY;
    private boolean isShow=false;
    /**
     * With an empty or "****" id no SDK ad and no views are created, so show only logs and load
     * does nothing.
     */
    public VIVOFeedListAd(Activity activity) {
        mFeedListContainer = AdUtils.getActivityViewFrame(activity);
        String id = MetaDataUtils.getStringValue("VIVO_NATIVE_FEED_LIST_ID");
        if (!TextUtils.isEmpty(id) && !TextUtils.equals("****", id)) {
            // post queues the read on the view's message queue, so the width is taken after layout
            // has had a chance to run instead of returning 0.
            mFeedListContainer.post(new Runnable() {
                @Override
                public void run() {
                    frameWidth = mFeedListContainer.getWidth();
                }
            });

            NativeAdParams params = new NativeAdParams.Builder(id).build();
            mFeedListAd = new VivoNativeAd(activity, params, this);
            // Loading starts before the views are inflated; drawing needs both mData and these
            // views.
            load();

            // Inflated without a parent, so its layout params are set each time it is drawn.
            mFeedListView = activity.getLayoutInflater().inflate(R.layout.vivo_feed_list, null);
            mLargerImage = mFeedListView.findViewById(R.id.im_larger_image);
            mMark = mFeedListView.findViewById(R.id.tv_ad_mark);
            mMarkImage=mFeedListView.findViewById(R.id.ima_ad_mark);
            mAdTag = mFeedListView.findViewById(R.id.tv_ad_tag);
            mDescText = mFeedListView.findViewById(R.id.tv_desc);
            mDownloadText = mFeedListView.findViewById(R.id.tv_button);
        } else {
            LogUtils.W("feed list id is null.");
        }
    }

    private void load() {
        if (mFeedListAd != null) {
            mFeedListAd.loadAd();
        }
    }

    public void show(String location) {
        LogUtils.D("start show feed list ad.");
        // The view is detached first because addView throws for a view that still has a parent.
        if (mFeedListContainer.indexOfChild(mFeedListView) != -1) {
            mFeedListContainer.removeView(mFeedListView);
        }
        if (mData != null) {
            showFeedListData(location);
        } else {
            LogUtils.W("show feed list ad failed. data is null.");
            // With no data nothing is shown; a load starts and the caller must call show again.
            load();
        }
    }

    /**
     * Acts once per click: isClick is cleared before redrawing, so repeated calls do nothing until
     * the next click.
     */
    public void showClickAfter() {
        if (!isClick) {
            return;
        }
        isClick = false;

        if (mLocation.isEmpty()) {
            LogUtils.E("position is empty.");
            return;
        }

        mFeedListContainer.removeView(mFeedListView);
        showFeedListData(mLocation);
    }

    private void showFeedListData(String location) {
        // Only logs; drawing goes ahead even when already shown.
        if (isShow) {
            LogUtils.W("feed list shown.");
        }
        isShow = true;

        mLocation = location;
        mAdTag.setText(mData.getAdTag());
        mDescText.setText(mData.getTitle());
        // Index 0 exists because onADLoaded rejects responses with an empty image list.
        if (!mData.getImgUrl().get(0).isEmpty()) {
            Picasso.get().load(mData.getImgUrl().get(0)).fit().into(mLargerImage);
        }

        // Type 1 gets a "view" label, type 2 a "download" or "open" label depending on whether the
        // app status is 0; any other type returns before the view is added, though isShow and
        // mLocation are already updated.
        if (mData.getAdType() == 1){
            mDownloadText.setText("点击查看");
        } else if(mData.getAdType() == 2){
            if (mData.getAPPStatus() == 0){
                mDownloadText.setText("立即下载");
            }else {
                mDownloadText.setText("立即打开");
            }
        } else {
            LogUtils.W("show feed list ad failed. ad type is unknow.");
            return;
        }

        // The mark image wins over the mark text; with neither, both are hidden.
        if (!TextUtils.isEmpty(mData.getAdMarkUrl())) {
            mMark.setVisibility(View.GONE);
            mMarkImage.setVisibility(View.VISIBLE);
            Picasso.get().load(mData.getAdMarkUrl()).fit().into(mMarkImage);
        } else if (!TextUtils.isEmpty(mData.getAdMarkText())) {
            mMarkImage.setVisibility(View.GONE);
            mMark.setVisibility(View.VISIBLE);
            mMark.setText(mData.getAdMarkText());
        }else{
            mMark.setVisibility(View.GONE);
            mMarkImage.setVisibility(View.GONE);
        }

        if (frameWidth == 0) {
            frameWidth = mFeedListContainer.getWidth();
        }
        DisplayMetrics displayMetrics = ActivityUtils.getScreenMetrics();
        // location format: "x|||y|||width|||height", x and y are center ratios
        String[] strings = location.split("\\|\\|\\|");
        float x = Float.valueOf(strings[0]);
        float y = Float.valueOf(strings[1]);
        // Adding 0.4 before truncating rounds up only from .6: 199.6 becomes 200, 199.5 becomes
        // 199.
        int width = (int)(Float.valueOf(strings[2]) + 0.4);
        int height = (int)(Float.valueOf(strings[3]) + 0.4);
        // Example: location "0.5|||0.9|||600|||200", frame width 1080 and screen height 1920 give
        // fixedX = 540 - 300 = 240 and fixedY = 1728 - 100 = 1628. Because fixedY is used as a
        // bottom margin, y is measured upward from the bottom, using the screen height rather than
        // the container height.
        int fixedX = (int)(frameWidth * x - width / 2.0F);
        int fixedY = (int)(displayMetrics.heightPixels * y - height / 2.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        // ALIGN_PARENT_START exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(fixedX, 0, 0, fixedY);
        mFeedListView.setLayoutParams(layoutParams);
        mFeedListContainer.addView(mFeedListView);
        mData.registerView(mFeedListView, null);

        mFeedListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release position is recorded; returning false leaves the event
                // unconsumed so normal click handling still runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mX = (int) event.getRawX();
                    mY = (int) event.getRawY();
                }
                return false;
            }
        });

        LogUtils.D("feed list ad show success.");
        WJUtils.call_cpp_back(0, "", 141);
    }

    /**
     * Without network the call returns without counting. Calls 1 to 10 wait 5 s, 10 s … 50 s; the
     * eleventh resets the counter and schedules nothing, so the next failure starts again at 5 s.
     */
    private void retry() {
        if (!NetworkUtils.isInternetConnected()) {
            return;
        }

        ++ retryCount;
        if (retryCount > MAX_RETRY_COUNT) {
            retryCount = 0;
            return;
        }

        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, retryCount * RETRY_TIME);
    }

    public void hide() {
        LogUtils.D("start hide feed list ad.");
        // Does nothing unless the view is attached; otherwise it reports the hide, preloads a
        // fresh ad and clears isShow.
        if (mFeedListContainer.indexOfChild(mFeedListView) != -1) {
            mFeedListContainer.removeView(mFeedListView);
            WJUtils.call_cpp_back(0, "", 142);
            load();
            isShow = false;
        }
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        if (list != null && !list.isEmpty()) {
            // Only the first response is kept.
            mData = list.get(0);
            // An ad without a first image URL is rejected, since drawing loads index 0.
            if (mData.getImgUrl().isEmpty() || TextUtils.isEmpty(mData.getImgUrl().get(0))) {
                LogUtils.W("=== feed list data exception. ===");
                mData = null;
                isClick = false;
                retry();
            } else {
                retryCount = 0;
            }
        } else {
            LogUtils.W("feed list ad data is null.");
            isClick = false;
            retry();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        retry();
        isClick = false;
        LogUtils.W("feed list ad data load failed." + adError.getErrorCode());
    }

    @Override
    public void onClick(NativeResponse nr) {
        isClick = true;
        // The next ad loads at once; if it arrives before showClickAfter, the redraw uses the new
        // response.
        load();
        WJUtils.call_cpp_back(0, "6", 122);
    }
}
