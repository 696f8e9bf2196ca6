/*
 * Cycles through a game list in one ImageView. updateData shows the first game and starts the
 * timer; the posted mPlayNext then shows the next game and re-posts itself. The timer runs only
 * while attached, with more than one game and a positive duration. Detaching cancels it, and
 * reattaching resumes from the game in view. The listeners receive indexes into the list, not
 * games.
 */
package com.fenvabex.libpromo.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The more-games banner row: shows one game at a time and, while attached, moves on to the next
 * every play duration. Each game that comes into view is reported to the show listener, a click
 * reports the game on view.
 */
public class Banner extends FrameLayout {

    private final ImageView mImage;
    private List<PromoMgmGameInfo> mData = new ArrayList<>();
    /**
     * Kept below the list size by the modulo in showItem whenever the list has games.
     */
    private int mCurrent;
    private long mAutoPlayDuration = 3000;
    private OnBannerItemShowListener mShowListener;
    private OnBannerItemClickListener mClickListener;

    private final Runnable mPlayNext = new Runnable() {
        @Override
        public void run() {
            // Wraps in showItem: with 3 games, index 2 + 1 = 3 shows game 0.
            showItem(mCurrent + 1);
            play();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        addView(mImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOnClickListener(v -> {
            // Ignored while there are no games; otherwise the listener gets the index in view.
            if (mClickListener != null && !mData.isEmpty()) {
                mClickListener.onClick(mCurrent);
            }
        });
    }

    public interface OnBannerItemShowListener {
        void onShow(int bannerIndex);
    }

    public interface OnBannerItemClickListener {
        void onClick(int bannerIndex);
    }

    public void setBannerItemShowListener(OnBannerItemShowListener listener) {
        mShowListener = listener;
    }

    public void setBannerItemClickListener(OnBannerItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Time each game stays in view, in milliseconds; 0 or less stops the auto-play.
     */
    public void setAutoPlayDuration(long duration) {
        // Takes effect at the next play(). A post already pending keeps its old delay, and 0 stops
        // the cycle only after that post fires.
        mAutoPlayDuration = duration;
    }

    /**
     * Shows the games from the first one on.
     */
    public void updateData(List<PromoMgmGameInfo> data) {
        // Null becomes an empty list; the given list is kept, not copied.
        mData = data != null ? data : new ArrayList<>();
        showItem(0);
        play();
    }

    private void showItem(int index) {
        // No games: any pending load is cancelled and the picture cleared; nothing is reported as
        // shown.
        if (mData.isEmpty()) {
            Picasso.get().cancelRequest(mImage);
            mImage.setImageDrawable(null);
            return;
        }
        mCurrent = index % mData.size();
        String icon = mData.get(mCurrent).getIcon();
        if (TextUtils.isEmpty(icon)) {
            // Cancelling stops an older load from later filling the picture; the game is still
            // reported as shown.
            Picasso.get().cancelRequest(mImage);
            mImage.setImageDrawable(null);
        } else {
            Picasso.get().load(icon).fit().centerCrop().into(mImage);
        }
        if (mShowListener != null) {
            mShowListener.onShow(mCurrent);
        }
    }

    private void play() {
        // Removing first keeps at most one post pending, whichever path calls play().
        removeCallbacks(mPlayNext);
        if (isAttachedToWindow() && mAutoPlayDuration > 0 && mData.size() > 1) {
            postDelayed(mPlayNext, mAutoPlayDuration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mPlayNext);
    }
}
