/*
 * A floating "more games" button that cycles through promotional icons and, in its large style,
 * shakes periodically. Callers drive it through show() and hide(), which start and stop an icon
 * loop that reposts itself on the view's message queue. setStyle swaps the background and width
 * and starts or stops a separate shake loop. pauseAllRunnable and resumeAllRunnable remove and
 * restore both loops, using shown and currentStyle to decide what to restart.
 */
package com.fenvabex.libpromo.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.ui.transform.RoundBitmapTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PromoteMoreGameButton extends FrameLayout {

  private static final int DEFAULT_STYLE = 0;
  private static final int LARGE_STYLE = 1;
  private static final int SMALL_STYLE = 2;

  /**
   * 图片索引
   */
  private int index;

  /**
   * 背景 imageView
   */
  private ImageView mBackgroundView;

  /**
   * 图标 imageView
   */
  private ImageView mIconView;

  /**
   * 是否显示
   */
  private boolean shown;

  private ObjectAnimator shakeAnimator;

  /**
   * Built from SDK resources while the view is constructed, so the SDK context must exist before
   * any button is created.
   */
  private RoundBitmapTransform transformation = new RoundBitmapTransform(
      PromoteSDK.getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_5)
  );

  private List<String> icons = new ArrayList<>();

  public PromoteMoreGameButton(@NonNull Context context) {
    this(context, null);
  }

  public PromoteMoreGameButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PromoteMoreGameButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Goes through the superclass because the override below throws; the button starts hidden
    // until show().
    super.setVisibility(GONE);
    initView();
  }

  /**
   * setStyle runs before inflation but only posts its view changes, so mBackgroundView is assigned
   * before the posted block runs.
   */
  private void initView() {
    // 默认样式
    setStyle(false);
    // 加载布局
    LayoutInflater.from(getContext()).inflate(R.layout.layout_moregame_button, this, true);
    mBackgroundView = findViewById(R.id.im_bg);
    mIconView = findViewById(R.id.im_icon);
    // Rotates the whole button through 0, -10, 10, -10, 0 degrees over 700 ms; the shake loop
    // replays it.
    shakeAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, -10, 10, -10, 0);
    shakeAnimator.setDuration(700);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      shakeAnimator.setAutoCancel(true);
    }
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Throws after applying the change, so callers must use show() and hide(), which also start
    // and stop the icon loop.
    throw new RuntimeException("Promote button should not be used setVisibility. Please use show() or hide().");
  }

  public boolean isAvailable() {
    return !icons.isEmpty();
  }

  /**
   * 加载图片转换为 Icon
   *
   * @param url       地址
   * @param imageView imageView
   */
  public void intoIcon(String url, ImageView imageView) {
    // An empty URL only logs a warning and leaves the image as is; otherwise Picasso loads it
    // tagged "MoreGameButton", fitted to the view's size and corner-rounded.
    if (TextUtils.isEmpty(url)) {
      Log.w("PromoteAd", "More game button into icon failed.");
      return;
    }
    // 加载图片
    Picasso.get()
        .load(url)
        .tag("MoreGameButton")
        .transform(transformation)
        .fit()
        .into(imageView);
  }

  private int currentStyle;

  /**
   * 配置悬浮窗按钮外观
   *
   * @param isLarge 是否是大图标
   */
  public void setStyle(boolean isLarge) {
    final int targetStyle = isLarge ? LARGE_STYLE : SMALL_STYLE;
    // currentStyle starts at DEFAULT_STYLE (0), which matches neither target, so the first call
    // from initView always applies.
    if (currentStyle == targetStyle) {
      return;
    }

    currentStyle = targetStyle;

    // Posted because a freshly constructed view has no layout params from a parent yet; the width
    // comes from one dimension resource per style.
    post(() -> {
      if (isLarge) {
        mBackgroundView.setImageResource(R.drawable.promote_moregame_button_large);
      } else {
        mBackgroundView.setImageResource(R.drawable.promote_moregame_button);
      }

      final ViewGroup.LayoutParams layoutParams = getLayoutParams();
      layoutParams.width = getResources().getDimensionPixelOffset(isLarge ? R.dimen.qb_px_100 : R.dimen.qb_px_50);
      setLayoutParams(layoutParams);

      requestLayout();
      invalidate();
    });
    if (isLarge) {
      startLargeStyleAnim();
    } else {
      stopLargeStyleAnim();
    }
  }

  /**
   * Loads icons[index], advances index with wrap-around and reposts itself every 5 s; with 3
   * icons, index 2 becomes 3 and wraps to 0. An empty list leaves the icon unchanged and index at
   * 0.
   */
  private Runnable mIconLoopRunnable = () -> {
    if (!icons.isEmpty()) {
      intoIcon(icons.get(index), mIconView);
    }
    index++;
    index = index >= icons.size() ? 0 : index;
    postDelayed(this.mIconLoopRunnable, 5000);
  };

  private Runnable mShakeAnimLoopRunnable = () -> {
    shakeAnimator.start();
    // Repeats every duration + 500 ms, i.e. 1200 ms, leaving a 500 ms pause between shakes.
    postDelayed(this.mShakeAnimLoopRunnable, shakeAnimator.getDuration() + 500);
  };

  private void stopLargeStyleAnim() {
    removeCallbacks(mShakeAnimLoopRunnable);
  }

  private void startLargeStyleAnim() {
    removeCallbacks(mShakeAnimLoopRunnable);
    post(mShakeAnimLoopRunnable);
  }

  /**
   * 显示按钮
   */
  public void show() {
    shown = true;
    // Cleared before posting, so repeated show() calls do not run parallel icon loops.
    removeCallbacks(mIconLoopRunnable);
    post(mIconLoopRunnable);
    super.setVisibility(VISIBLE);
  }

  public void hide() {
    shown = false;
    removeCallbacks(mIconLoopRunnable);
    super.setVisibility(GONE);
  }

  /**
   * 暂停 icon 切换循环和抖动动画
   */
  public void pauseAllRunnable() {
    if (PromoteSDK.isDebug()) {
      Log.d("PromoteAd", "More game button pause runnable.");
    }
    stopLargeStyleAnim();
    removeCallbacks(mIconLoopRunnable);
  }

  public void resumeAllRunnable() {
    if (PromoteSDK.isDebug()) {
      Log.d("PromoteAd", "More game button resume runnable.");
    }
    // Restarts only what applies: the icon loop if shown, the shake loop if the large style is
    // set.
    if (shown) {
      removeCallbacks(mIconLoopRunnable);
      post(mIconLoopRunnable);
    }
    if (currentStyle == LARGE_STYLE) {
      startLargeStyleAnim();
    }
  }

  public void setData(List<String> icons) {
    // A null or empty list is ignored and the previous icons are kept; a new list restarts cycling
    // from the first icon.
    if (icons != null && !icons.isEmpty()) {
      this.icons.clear();
      this.icons.addAll(icons);
      index = 0;
    }
  }
}
