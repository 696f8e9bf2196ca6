/*
 * Stand-in for the zys banner library (com.zys.banner, not served by any registry), written from
 * libpromo's callers: an auto-playing pager over a BannerAdapter. Pages snap one at a time in a
 * horizontal RecyclerView; while playing it moves to the next page every delay time, and on the
 * padding pages at either end it jumps to the same page in the real range, so it loops. Each page
 * that becomes current is reported to the listener with its real index.
 */
package com.zys.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class Banner extends FrameLayout {

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private BannerAdapter<?, ?> adapter;
    OnBannerListener listener;
    private long delayTime = 3000;
    private boolean playing;
    private int current;
    private int reported = -1;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (adapter.getRealCount() > 1) {
                if (current >= adapter.getItemCount() - BannerAdapter.PADDING) {
                    current -= adapter.getRealCount();
                    layoutManager.scrollToPosition(current);
                }
                pager.smoothScrollToPosition(++current);
            }
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    settle();
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void settle() {
        View page = snapHelper.findSnapView(layoutManager);
        if (page == null || adapter == null) {
            return;
        }
        int position = layoutManager.getPosition(page);
        int realCount = adapter.getRealCount();
        if (position < BannerAdapter.PADDING) {
            position += realCount;
            layoutManager.scrollToPosition(position);
        } else if (position >= adapter.getItemCount() - BannerAdapter.PADDING) {
            position -= realCount;
            layoutManager.scrollToPosition(position);
        }
        current = position;
        select(position);
    }

    private void select(int position) {
        if (position != reported && listener != null) {
            reported = position;
            listener.onBannerChanged(BannerUtils.getRealPosition(position, adapter.getRealCount()));
        }
    }

    public BannerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        adapter.banner = this;
        pager.setAdapter(adapter);
        current = BannerAdapter.PADDING;
        reported = -1;
        layoutManager.scrollToPosition(current);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Starts playing from the current page, which is reported first. */
    public void start() {
        if (adapter == null || adapter.getRealCount() == 0) {
            return;
        }
        playing = true;
        select(current);
        removeCallbacks(loop);
        postDelayed(loop, delayTime);
    }

    /** Playing pauses while detached and goes on when attached again. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            removeCallbacks(loop);
            postDelayed(loop, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(loop);
    }
}
