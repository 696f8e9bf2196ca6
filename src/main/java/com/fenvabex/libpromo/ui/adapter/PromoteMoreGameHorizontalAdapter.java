/*
 * Builds and binds the horizontal "more games" list from a mixed list of app data. View types 0 to
 * 3 become banner, normal, video and popular holders, all created with HORIZONTAL. A grid span
 * lookup lets normal items share a row and makes every other type span the full width. Attaching a
 * row triggers its show tracking, and detaching a video row pauses playback.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameNormalAppData;

import java.util.List;

/**
 * 水平展示
 */

public class PromoteMoreGameHorizontalAdapter extends BaseMoreGameAdapter {

    /**
     * Every holder is built with HORIZONTAL, which turns on the second video slot and the
     * horizontal layouts.
     */
    public PromoteMoreGameHorizontalAdapter(List<Object> data) {
        super(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These values match the constants in PromoteMoreGameVerticalAdapter: 0 banner, 1 normal,
        // 2 video, 3 popular.
        switch (viewType) {
            case 0:
                return new MoreGameBannerItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moregame_banner, parent, false), BaseMoreGameItemViewHolder.HORIZONTAL);
            case 1:
                return new MoreGameNormalItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moregame_normal, parent, false), BaseMoreGameItemViewHolder.HORIZONTAL);
            case 2:
                return new MoreGameVideoItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moregame_video, parent, false), BaseMoreGameItemViewHolder.HORIZONTAL);
            case 3:
                return new MoreGamePopularItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moregame_popular, parent, false), BaseMoreGameItemViewHolder.HORIZONTAL);
            default:
                throw new IllegalArgumentException("Unknown view type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The banner always binds mData.get(0), whatever its position, so the banner data has to
        // be the first element; video and popular rows expect a List at their position and normal
        // rows an app-data object.
        if (holder instanceof MoreGameBannerItemViewHolder) {
            ((MoreGameBannerItemViewHolder) holder).setBannerIntervalMills(getBannerIntervalMills());
            ((MoreGameBannerItemViewHolder) holder).setData((List) mData.get(0));

        } else if (holder instanceof MoreGameVideoItemViewHolder) {
            ((MoreGameVideoItemViewHolder) holder).setData((List) mData.get(position));

        } else if (holder instanceof MoreGameNormalItemViewHolder) {
            ((MoreGameNormalItemViewHolder) holder).setData((MoreGameNormalAppData) mData.get(position));

        } else if (holder instanceof MoreGamePopularItemViewHolder) {
            ((MoreGamePopularItemViewHolder) holder).setData((List) mData.get(position));
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        //停止播放视频
        if (holder instanceof MoreGameVideoItemViewHolder) {
            // A static Jzvd call, not tied to the detached holder, so it acts on whichever video
            // the player library is playing.
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Called on every attach, so a row that scrolls back into view reports another show.
        if (holder instanceof BaseMoreGameItemViewHolder) {
            ((BaseMoreGameItemViewHolder) holder).trackShown();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The cast needs a GridLayoutManager; any other layout manager throws ClassCastException
        // here.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 只有普通广告占一列，其他类型全部占满
                    int itemViewType = getItemViewType(position);
                    // With a span count of 2, normal items take one span each and sit two per row,
                    // while banner, video and popular rows take both spans.
                    if (itemViewType != 1) {
                        return layoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }
}
