/*
 * Loads and plays rewarded videos from the vivo SDK and turns its callbacks into events for
 * listeners. onCreate stores the request builder and schedules the first load one second later.
 * Each load builds a fresh VivoVideoAd, and onAdLoad keeps the response that show() later plays.
 * Failed or frequency-limited loads back off through retry(), a completed video preloads the next
 * one, and pause and resume are passed to the SDK's activity bridge.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class VIVORewardedVideo extends BaseAdsImp implements VideoAdListener {
    private VivoVideoAd videoAD;
    private VideoAdParams.Builder builder;
    /**
     * Set true when a video finishes and false when it is closed; callers read it through
     * isShowVideoInter.
     */
    private boolean showVideoInter = false;
    private VideoAdResponse mVideoADResponse;
    private OnVideoCloseLisenter lisenter;

    //尝试重新加载信息参数
    private int MAX_RETRY_COUNT = 10;
    private long RETRY_TIME = 5 * 1000L;

    private boolean isPlaying = false;//视频是否在播放，暂停或继续需要
    private int retryCount = 0;
    private Runnable retryRunnable;
    /**
     * Bound to the constructing thread's looper; it carries both the delayed first load and the
     * retries, so onDestroy can cancel them together.
     */
    private Handler retryHandler = new Handler();

    public VIVORewardedVideo(Activity hostActivity) {
        super(hostActivity);
        // Turns on hardware acceleration for the host window as soon as the object is created.
        hostActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public boolean isShowVideoInter() {
        return showVideoInter;
    }

    public void setShowVideoInter(boolean showVideoInter) {
        this.showVideoInter = showVideoInter;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public VivoVideoAd getVideoAD() {
        return videoAD;
    }

    public void setOnVideoCloseLisenter(OnVideoCloseLisenter lisenter) {
        this.lisenter = lisenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // check pos
        if (getPosId() == null || TextUtils.equals("****", getPosId())) {
            LogUtils.D("reward video id is empty");
            return;
        }
        builder = new VideoAdParams.Builder(getPosId());
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.D("create load.");
                load();
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending first load and retry.
        retryHandler.removeCallbacksAndMessages(null);
        if (videoAD != null) {
            event(EventEnum.DESTROY);
            videoAD = null;
        }
    }

    /**
     * Schedules the next load with a linear back-off: the n-th consecutive retry waits n × 5 s, so
     * the third waits 15 s. The eleventh pushes the count past 10, resets it to 0 and reloads at
     * once. One runnable is reused and its pending post removed first, so only one retry waits at
     * a time.
     */
    public void retry() {
        // A loaded ad ends the retry sequence and resets the back-off.
        if (isAdLoaded()) {
            LogUtils.D("rewarded video isAdLoaded");
            retryCount = 0;
            return;
        }
        LogUtils.D("rewarded video reload");
        retryCount++;
        if (retryCount > MAX_RETRY_COUNT) {
            retryCount = 0;
        }
        if (retryRunnable != null) {
            retryHandler.removeCallbacks(retryRunnable);
        } else {
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    load();
                }
            };
        }
        retryHandler.postDelayed(retryRunnable, retryCount * RETRY_TIME);
    }

    @Override
    public void load() {
        // Each call replaces videoAD with a new SDK object and clears isPlaying; mVideoADResponse
        // keeps the previous response until onAdLoad overwrites it.
        if (builder != null) {
            videoAD = new VivoVideoAd(getHostActivity(), builder.build(), this);
            isPlaying = false;
            event(EventEnum.LOAD);
            videoAD.loadAd();
        } else {
            LogUtils.D("rewarded video is empty");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoAD != null && videoAD.getActivityBridge() != null) {
            videoAD.getActivityBridge().onPause();//暂停视频播放时需要调用
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is passed on only after onVideoStart has set isPlaying, so the bridge is left
        // alone when no video has started.
        if (videoAD != null && isPlaying && videoAD.getActivityBridge() != null) {
            videoAD.getActivityBridge().onResume();//继续播放视频时需要调用
        }
    }

    @Override
    public boolean show() {
        // Plays only when the base reports a loaded ad and a response is held; otherwise starts
        // another load and returns false, telling the caller nothing was shown.
        if (isAdLoaded() && mVideoADResponse != null) {
            mVideoADResponse.playVideoAD(getHostActivity());
            return true;
        } else {
            load();
            return false;
        }
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.VIDEO;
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
    public void onAdLoad(VideoAdResponse videoAd) {
        LogUtils.D("reward video loaded");
        mVideoADResponse = videoAd;
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdFailed(String errorMsg) {
        LogUtils.E("video load failed" + errorMsg);
        event(EventEnum.LOAD_FAILED);
        retry();
    }

    @Override
    public void onVideoStart() {
        isPlaying = true;
        event(EventEnum.START);
    }

    @Override
    public void onVideoCompletion() {
        showVideoInter = true;
        event(EventEnum.REWARDED);
        LogUtils.D("onVideoCompletion" + retryCount);
        load();
    }

    @Override
    public void onVideoClose(int position) {
        showVideoInter = false;
        load();
        event(EventEnum.CLOSE);
        if (lisenter != null) {
            lisenter.onClose();
        }
    }

    @Override
    public void onVideoCloseAfterComplete() {
        showVideoInter = false;
        if (lisenter != null) {
            lisenter.onClose();
        }
        event(EventEnum.CLOSE);
    }

    @Override
    public void onVideoError(String errorMsg) {
        LogUtils.D("onVideoError : " + errorMsg);
        event(EventEnum.EXPOSURE_ERROR);
        event(EventEnum.CLOSE);
    }

    @Override
    public void onFrequency() {
        LogUtils.D("onFrequency");
        event(EventEnum.LOAD_FAILED);
        retry();
    }

    @Override
    public void onNetError(String errorMsg) {
        LogUtils.D("onNetError : " + errorMsg);
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onRequestLimit() {
        LogUtils.D("onRequestLimit ");
    }


    /**
     * Optional hook called on both close paths, in addition to the CLOSE event.
     */
    public interface OnVideoCloseLisenter {

        void onClose();
    }
}
