/*
 * Stands in for the vivo ad SDK's loaded rewarded video.
 */
package com.vivo.ad.video;

import android.app.Activity;

public abstract class VideoAdResponse {

    public abstract void playVideoAD(Activity activity);
}
