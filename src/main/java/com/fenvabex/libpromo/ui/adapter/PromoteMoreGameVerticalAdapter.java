/*
 * Builds and binds the vertical "more games" list from a mixed list of app data, with holders
 * created in VERTICAL orientation so video rows show only one video. The constants map view types
 * to banner, normal, video and large-image (popular) holders. Binding, show tracking on attach and
 * pausing video on detach follow the same steps as the horizontal adapter.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameNormalAppData;

import java.util.List;

/**
 * 竖直展示
 */

public class PromoteMoreGameVerticalAdapter extends BaseMoreGameAdapter {
    /**
     * banner广告，普通广告，视频广告，大图广告
     */
    public static final int BANNER_VIEW = 0;
    /**
     * Values returned by getItemViewType and used in onCreateViewHolder; unknown values throw
     * IllegalArgumentException.
     */
    public static final int NORMAL_VIEW = 1;
    public static final int VIDEO_VIEW = 2;
    public static final int LARGE_IMAGE_VIEW = 3;


    public PromoteMoreGameVerticalAdapter(List<Object> data) {
        super(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case BANNER_VIEW:
                // VERTICAL leaves the second video slot out, so each video row shows one
                // video.
                return new MoreGameBannerItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moregame_banner, parent, false), BaseMoreGameItemViewHolder.VERTICAL);
            case NORMAL_VIEW:
                return new MoreGameNormalItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moregame_normal, parent, false), BaseMoreGameItemViewHolder.VERTICAL);
            case VIDEO_VIEW:
                return new MoreGameVideoItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moregame_video, parent, false), BaseMoreGameItemViewHolder.VERTICAL);
            case LARGE_IMAGE_VIEW:
                return new MoreGamePopularItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moregame_popular, parent, false), BaseMoreGameItemViewHolder.VERTICAL);
            default:
                throw new IllegalArgumentException("Unknown view type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The banner binds mData.get(0) at any position, so its data has to be the first element
        // of the list.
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
            // The static Jzvd pause is not tied to the detached holder and acts on whatever video
            // the player library is playing.
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs on every attach, so a row reports another show each time it comes back into view.
        if (holder instanceof BaseMoreGameItemViewHolder) {
            ((BaseMoreGameItemViewHolder) holder).trackShown();
        }
    }
}
