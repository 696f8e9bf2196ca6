package com.fenvabex.libpromo.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.api.MoreGameLargeImageAppData;
import com.fenvabex.libpromo.api.MoreGameNormalAppData;
import com.fenvabex.libpromo.api.MoreGameVideoAppData;

import java.util.List;

/**
 * The rows of the more-games page. mData holds, in order: the banner list (index 0), the normal
 * games one by one, the video rows (each a list), and the large-image list; lists are never empty.
 */
public abstract class BaseMoreGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Object> mData;
    /**
     * Default time between banner pages, in milliseconds.
     */
    private long bannerIntervalMills = 3000;

    public BaseMoreGameAdapter(List<Object> data) {
        this.mData = data;
    }

    public long getBannerIntervalMills() {
        return bannerIntervalMills;
    }

    public void setBannerIntervalMills(long bannerIntervalMills) {
        this.bannerIntervalMills = bannerIntervalMills;
    }

    /**
     * 0 banner list, 1 normal game, 2 video row, 3 large-image list.
     */
    @Override
    public int getItemViewType(int position) {
        // Every row that is not a normal game is cast to a List and its first element is read.
        // Such rows must therefore be non-empty lists.
        Object item = mData.get(position);
        if (item instanceof MoreGameNormalAppData) {
            return 1;
        }
        Object first = ((List<?>) item).get(0);
        if (first instanceof MoreGameVideoAppData) {
            return 2;
        } else if (first instanceof MoreGameLargeImageAppData) {
            return 3;
        }
        // A list whose first element is neither a video nor a large image counts as the banner
        // list.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
