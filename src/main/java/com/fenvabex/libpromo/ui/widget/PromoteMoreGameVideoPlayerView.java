/*
 * A video player for "more games" entries, built on JzvdStd. setUp routes URLs through the SDK's
 * caching proxy when one exists and skips setup for a source that is already loaded. autoPlayVideo
 * starts playback once, when enough of the view is on screen. startVideo and onStateAutoComplete
 * report start and completion to the tracker once app data has been set.
 */
package com.fenvabex.libpromo.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.danikula.videocache.HttpProxyCacheServer;
import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.libpromo.api.MoreGameVideoAppData;
import com.fenvabex.libpromo.tracker.PromoteTracker;

public class PromoteMoreGameVideoPlayerView extends JzvdStd {

  private MoreGameVideoAppData moreGameVideoAppData;
  private boolean isAlreadyAutoPlayed;
  private Rect mCurrentViewRect = new Rect();

  public void setMoreGameVideoAppData(MoreGameVideoAppData moreGameVideoAppData) {
    this.moreGameVideoAppData = moreGameVideoAppData;
  }

  public PromoteMoreGameVideoPlayerView(Context context) {
    super(context);
  }

  public PromoteMoreGameVideoPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void init(Context context) {
    super.init(context);
    // Sets the player-wide flag that records the Wi-Fi tip as already shown, and hides the
    // fullscreen button.
    WIFI_TIP_DIALOG_SHOWED = true;
    fullscreenButton.setVisibility(View.GONE);
  }

  @Override
  public void setUp(String url, String title) {
    if (TextUtils.isEmpty(url)) {
      Log.d("PromoteAd", "url is empty");
      return;
    }
    HttpProxyCacheServer proxy = PromoteSDK.getProxy();
    String proxyUrl = url;
    if (proxy != null) {
      // The proxy returns a local URL that serves and caches the remote video.
      proxyUrl = proxy.getProxyUrl(url);
    }
    if (PromoteSDK.isDebug()) Log.d("PromoteAd", "setUp: " + url);
    if (PromoteSDK.isDebug()) Log.d("PromoteAd", "setUp: " + proxyUrl);
    // super.setUp runs only for a new source: the proxied URL is compared with the current default
    // URL so a player already bound to this video is not set up again.
    if (jzDataSource == null || !proxyUrl.equals(jzDataSource.urlsMap.get(JZDataSource.URL_KEY_DEFAULT))) {
      super.setUp(proxyUrl, title);
    }
  }

  public void autoPlayVideo() {
    if (isAlreadyAutoPlayed) return;
    // After 300 ms, clicks start only if more than 40% of the height is visible; the flag limits
    // this to one auto-play per view.
    postDelayed(() -> {
      if (isAlreadyAutoPlayed) return;
      if (startButton != null && getVisibilityPercents(this) > 40) {
        isAlreadyAutoPlayed = true;
        startButton.performClick();
      }
    }, 300);
  }

  @Override
  public void startVideo() {
    super.startVideo();
    Log.d("PromoteAd", "startVideo: ");
    if (moreGameVideoAppData != null) {
      PromoteTracker.trackMoreGame().videoStart().extra(moreGameVideoAppData).start();
    }
  }

  @Override
  public void reset() {
    try {
      super.reset();
    } catch (IllegalArgumentException e) {
      Log.w("PromoteAd", "Media player reset exception", e);
    }
  }

  @Override
  public void setState(int state) {
    this.state = state;
    super.setState(state);
  }

  @Override
  public void onPrepared() {
    super.onPrepared();
  }

  @Override
  public void onStateAutoComplete() {
    super.onStateAutoComplete();
    if (moreGameVideoAppData != null) {
      PromoteTracker.trackMoreGame().videoComplete().extra(moreGameVideoAppData).start();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * Derives the visible share of the height from getLocalVisibleRect: height 200 clipped at top 50
   * gives (200-50)*100/200 = 75, bottom visible only to 60 gives 30, and fully visible gives 100.
   */
  public int getVisibilityPercents(View view) {
    view.getLocalVisibleRect(mCurrentViewRect);
    int height = view.getHeight();

    int visibility = 100;
    if (viewIsPartiallyHiddenTop()) {
      // view is partially hidden behind the top edge
      visibility = (height - mCurrentViewRect.top) * 100 / height;
    } else if (viewIsPartiallyHiddenBottom(height)) {
      visibility = mCurrentViewRect.bottom * 100 / height;
    }
    return visibility;
  }

  private boolean viewIsPartiallyHiddenBottom(int height) {
    return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
  }

  private boolean viewIsPartiallyHiddenTop() {
    return mCurrentViewRect.top > 0;
  }
}
