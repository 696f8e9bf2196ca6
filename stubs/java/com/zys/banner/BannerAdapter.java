/*
 * Stand-in for the zys banner library (com.zys.banner, not served by any registry), written from
 * libpromo's callers: a RecyclerView adapter over the banner's pages. datas is the real list padded
 * with 2 pages at each end (the last two real pages before it, the first two after it), so the
 * pager can loop; a page click is reported to the Banner's listener with its real index.
 */
package com.zys.banner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    static final int PADDING = 2;

    protected List<T> datas = new ArrayList<>();
    Banner banner;

    public BannerAdapter(List<T> datas) {
        int count = datas.size();
        for (int i = -PADDING; count > 0 && i < count + PADDING; i++) {
            this.datas.add(datas.get((i % count + count) % count));
        }
    }

    int getRealCount() {
        return Math.max(datas.size() - 2 * PADDING, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (banner != null && banner.listener != null) {
                banner.listener.onBannerClicked(datas.get(position), BannerUtils.getRealPosition(position, getRealCount()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
