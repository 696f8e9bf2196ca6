package com.vivo.ad.video;

import android.app.Activity;

/**
 * Stands in for the vivo ad SDK's loaded rewarded video.
 */
public abstract class VideoAdResponse {

    public abstract void playVideoAD(Activity activity);
}
