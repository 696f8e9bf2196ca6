/*
 * Stands in for the vivo ad SDK's listener of rewarded videos.
 */
package com.vivo.ad.video;

public interface VideoAdListener {

    void onAdLoad(VideoAdResponse response);

    void onAdFailed(String errorMsg);

    void onVideoStart();

    void onVideoCompletion();

    /**
     * @param position seconds played
     */
    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onVideoError(String errorMsg);

    void onFrequency();

    void onNetError(String errorMsg);

    void onRequestLimit();
}
