/*
 * Stands in for the vivo ad SDK's rewarded video: the "video" is a full-screen view over the
 * activity that completes after AdService.VIDEO_MILLIS of play (paused while the activity is),
 * and closes with its close button.
 */
package com.vivo.mobilead.video;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.manager.AdService;

public class VivoVideoAd {
    private final Activity activity;
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private Playback playback;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdService.post(new Runnable() {
            @Override
            public void run() {
                if (AdService.serves(activity, params.posId)) {
                    playback = new Playback();
                    listener.onAdLoad(playback);
                } else {
                    listener.onAdFailed(AdService.noAd(params.posId));
                }
            }
        });
    }

    /**
     * The playing video's link to the activity's lifecycle; null before a load.
     */
    public ActivityBridge getActivityBridge() {
        return playback;
    }

    public interface ActivityBridge {
        void onPause();

        void onResume();
    }

    private class Playback extends VideoAdResponse implements ActivityBridge {
        private View view;
        private long left = AdService.VIDEO_MILLIS;
        private long runningSince = -1;
        private final Runnable complete = new Runnable() {
            @Override
            public void run() {
                left = 0;
                runningSince = -1;
                listener.onVideoCompletion();
            }
        };

        @Override
        public void playVideoAD(Activity host) {
            view = AdService.view(host, AdService.title(params.posId) + "\n" + AdService.desc(params.posId), "×",
                    null, v -> close());
            AdService.cover(host, view);
            AdService.post(listener::onVideoStart);
            onResume();
        }

        private void close() {
            onPause();
            AdService.remove(view);
            view = null;
            if (left == 0) {
                listener.onVideoCloseAfterComplete();
            } else {
                listener.onVideoClose((int) ((AdService.VIDEO_MILLIS - left) / 1000));
            }
        }

        @Override
        public void onPause() {
            if (runningSince >= 0) {
                AdService.removeCallbacks(complete);
                left -= SystemClock.uptimeMillis() - runningSince;
                runningSince = -1;
            }
        }

        @Override
        public void onResume() {
            if (view != null && left > 0 && runningSince < 0) {
                runningSince = SystemClock.uptimeMillis();
                AdService.postDelayed(complete, left);
            }
        }
    }
}
