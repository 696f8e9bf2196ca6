/*
 * Turns a banner list and a games list into RecyclerView rows: at most one banner row at position
 * 0, then game rows of one column in portrait or two in landscape. Item count and view type both
 * come from the same banner-list test and the column count, recomputed on every getItemCount call.
 * Binding maps a row position back to list indexes. Each bind reports shown items through
 * MgmItemEventListener and installs a click callback whose column offset, 0 or 1, is added to the
 * row's first index. Clicking a game clears its "new" flag on the shared data object.
 */
package com.fenvabex.libpromo.view.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.ui.transform.RoundBitmapTransform;
import com.fenvabex.libpromo.view.widget.Banner;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * MoreGames Banner+List的Adapter
 */
public class PromoMgmRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_BANNER = 0;
    public static final int ITEM_TYPE_GAMES = 1;

    private List<PromoMgmGameInfo> mBannerData;
    private List<PromoMgmGameInfo> mGamesData;

    /**
     * Read once from the activity's current configuration, so the layout choice and column count
     * stay fixed for this adapter's life.
     */
    private boolean orientationLand;
    private MgmItemEventListener mMgmItemEventListener;
    private int mBannerRefreshInterval;

    public void setBannerRefreshInterval(int mBannerRefreshInterval) {
        this.mBannerRefreshInterval = mBannerRefreshInterval;
    }

    PromoMgmRecyclerAdapter(Activity activity, List<PromoMgmGameInfo> bannerData, List<PromoMgmGameInfo> gamesData) {
        int orientation = activity.getResources().getConfiguration().orientation;
        orientationLand = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        mBannerData = bannerData;
        mGamesData = gamesData;
        // Column count used in updateItemCount. The binding code instead derives the row-to-index
        // mapping from the inflated layout's multiColumn flag and a fixed step of 2.
        column = orientationLand ? 2 : 1;
    }

    /**
     * itemOffset is the number of banner rows before the first game row, 0 or 1. itemCount is the
     * total rows.
     */
    private int itemOffset;
    private int itemCount;
    private int column;

    private void updateItemCount() {
        // Only a non-null empty banner list removes the banner row. A null or non-empty list keeps
        // one row at position 0.
        itemOffset = mBannerData != null && mBannerData.isEmpty() ? 0 : 1;

        itemCount = itemOffset;
        if (mGamesData != null) {
            // 2列时为size/2或者size/2+1
            itemCount += mGamesData.size()/column;
            itemCount += mGamesData.size()%column;
        }
    }

    public void setMgmItemEventListener(MgmItemEventListener listener) {
        this.mMgmItemEventListener = listener;
    }

    public interface MgmItemEventListener {
        void onShow(int itemType, int position);
        void onClick(int itemType, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same banner test as updateItemCount, so position 0 is the banner row exactly
        // when itemOffset is 1.
        return ((mBannerData == null || !mBannerData.isEmpty()) && position == 0) ? ITEM_TYPE_BANNER : ITEM_TYPE_GAMES;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_TYPE_BANNER) {
            // Banner and list layouts are chosen by the orientation captured in the constructor.
            int resId = orientationLand ? R.layout.promo_mgm_item_banner_land : R.layout.promo_mgm_item_banner_port;
            viewHolder = new MgmBannerViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
        } else if (viewType == ITEM_TYPE_GAMES) {
            int resId = orientationLand ? R.layout.promo_mgm_item_list_land : R.layout.promo_mgm_item_list_port;
            viewHolder = new MgmGamesViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));

        } else {
            throw new IllegalArgumentException("Error: unknown item type "+ viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // 绑定数据
        if (holder instanceof MgmBannerViewHolder) {
            MgmBannerViewHolder viewHolder = (MgmBannerViewHolder) holder;
            // A new listener is installed on each bind and replaces the holder's previous one. It
            // tags each banner event with ITEM_TYPE_BANNER.
            viewHolder.setBannerItemEventListener(new MgmBannerViewHolder.BannerItemEventListener() {
                @Override
                public void onShow(int bannerIndex) {
                    if (mMgmItemEventListener != null) {
                        mMgmItemEventListener.onShow(ITEM_TYPE_BANNER, bannerIndex);
                    }
                }

                @Override
                public void onClick(int bannerIndex) {
                    if (mMgmItemEventListener != null) {
                        mMgmItemEventListener.onClick(ITEM_TYPE_BANNER, bannerIndex);
                    }
                }
            });
            viewHolder.update(mBannerData, mBannerRefreshInterval);
        } else if (holder instanceof MgmGamesViewHolder) {
            MgmGamesViewHolder viewHolder = (MgmGamesViewHolder) holder;
            // Removes the banner row from the position. With a banner, position 1 is game row 0.
            final int itemPosition = position - itemOffset;
            // 多列时每行的第一个数据下标
            final int index = viewHolder.multiColumn ? itemPosition * 2 : itemPosition;
            if (viewHolder.multiColumn) {
                PromoMgmGameInfo leftInfo = mGamesData.get(index);
                PromoMgmGameInfo rightInfo = null;
                // In an odd-sized list the last row has no right item, and update then hides the
                // right cell.
                if (index+1 < mGamesData.size()) {
                    rightInfo = mGamesData.get(index+1);
                }
                viewHolder.update(leftInfo, rightInfo);
                if (mMgmItemEventListener != null) {
                    // onShow is reported on every bind, so a row scrolled away and back is
                    // reported again.
                    mMgmItemEventListener.onShow(ITEM_TYPE_GAMES, index);
                    if (rightInfo != null) {
                        mMgmItemEventListener.onShow(ITEM_TYPE_GAMES, index + 1);
                    }
                }
            } else {
                PromoMgmGameInfo gameInfo = mGamesData.get(itemPosition);
                viewHolder.update(gameInfo);
                if (mMgmItemEventListener != null) {
                    mMgmItemEventListener.onShow(ITEM_TYPE_GAMES, itemPosition);
                }
            }

            viewHolder.setItemClickListener(new MgmGamesViewHolder.GamesItemClickListener() {
                @Override
                public void onClick(int column) {
                    // Marks the shared data object as no longer new, so a later rebind keeps the
                    // tag hidden. column is 0 for the left cell and 1 for the right.
                    mGamesData.get(index + column).setIsNew(false);
                    if (mMgmItemEventListener != null) {
                        mMgmItemEventListener.onClick(ITEM_TYPE_GAMES, index + column);
                    }
                }
            });
        } else {
            throw new IllegalArgumentException("Error: unknown item viewHolder.");
        }
    }

    @Override
    public int getItemCount() {
        // Recomputed on each call, so changes to the list sizes are picked up after a notify.
        updateItemCount();
        return itemCount;
    }

    /**
     * Wraps the Banner widget. The listeners set in the constructor stay in place and forward to
     * whichever BannerItemEventListener the last bind installed.
     */
    static class MgmBannerViewHolder extends RecyclerView.ViewHolder {

        private Banner mBanner;
        private BannerItemEventListener mBannerItemEventListener;
        MgmBannerViewHolder(@NonNull View itemView) {
            super(itemView);

            mBanner = itemView.findViewById(R.id.banner_mgm);

            mBanner.setBannerItemShowListener(new Banner.OnBannerItemShowListener() {
                @Override
                public void onShow(int bannerIndex) {
                    if (mBannerItemEventListener != null) {
                        mBannerItemEventListener.onShow(bannerIndex);
                    }
                }
            });

            mBanner.setBannerItemClickListener(new Banner.OnBannerItemClickListener() {
                @Override
                public void onClick(int bannerIndex) {
                    if (mBannerItemEventListener != null) {
                        mBannerItemEventListener.onClick(bannerIndex);
                    }
                }
            });
        }

        interface BannerItemEventListener {
            void onShow(int bannerIndex);
            void onClick(int bannerIndex);
        }

        void update(List<PromoMgmGameInfo> data, int bannerRefreshInterval) {
            // The interval is in seconds and the widget takes milliseconds, e.g. 3 becomes 3000L.
            mBanner.setAutoPlayDuration(bannerRefreshInterval * 1000L);
            mBanner.updateData(data);
        }

        public void setBannerItemEventListener(BannerItemEventListener bannerItemEventListener) {
            this.mBannerItemEventListener = bannerItemEventListener;
        }
    }

    static class MgmGamesViewHolder extends RecyclerView.ViewHolder {

        private static final String HORIZONTAL = "0";
        /**
         * Set from the inflated layout's tag, not from the adapter's orientation.
         */
        boolean multiColumn;
        private ViewGroup mLeftGroup;
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mDesc;
        private Button mDownload;
        private ViewGroup mRightGroup;
        private Button mRightDownload;
        private ImageView mRightIcon;
        private TextView mRightTitle;
        private TextView mRightDesc;
        private ImageView mNewTag;
        private ImageView mRightNewTag;

        private GamesItemClickListener mItemClickListener;
        MgmGamesViewHolder(@NonNull View itemView) {
            super(itemView);
            // 布局的tag为"0"时表示双列布局
            multiColumn = itemView.getTag().equals(HORIZONTAL);
            // When click
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is hidden at once on click, before the data flag is cleared by the
                    // adapter's callback.
                    if(mNewTag.getVisibility() != View.GONE){
                        mNewTag.setVisibility(View.GONE);
                    }
                    // mItemClickListener is set on every bind, so it is in place before the view
                    // can be clicked.
                    mItemClickListener.onClick(0);
                }
            };
            mLeftGroup = itemView.findViewById(R.id.item_left);
            mIcon = itemView.findViewById(R.id.im_icon);
            mTitle = itemView.findViewById(R.id.tv_title);
            mDesc = itemView.findViewById(R.id.tv_desc);
            mNewTag = itemView.findViewById(R.id.im_new);
            mDownload = itemView.findViewById(R.id.bt_download);

            mLeftGroup.setOnClickListener(listener);
            mDownload.setOnClickListener(listener);

            // The right-cell views are looked up only for two-column layouts and stay null
            // otherwise, so the two-argument update needs a multiColumn holder.
            if (multiColumn) {
                View.OnClickListener rightListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mRightNewTag.getVisibility() != View.GONE) {
                            mRightNewTag.setVisibility(View.GONE);
                        }
                        mItemClickListener.onClick(1);
                    }
                };
                mRightGroup = itemView.findViewById(R.id.item_right);
                mRightDownload = itemView.findViewById(R.id.bt_download_multi);
                mRightIcon = itemView.findViewById(R.id.im_icon_multi);
                mRightTitle = itemView.findViewById(R.id.tv_title_multi);
                mRightDesc = itemView.findViewById(R.id.tv_desc_multi);
                mRightNewTag = itemView.findViewById(R.id.im_new_multi);

                mRightGroup.setOnClickListener(rightListener);
                mRightDownload.setOnClickListener(rightListener);
            }
        }

        interface GamesItemClickListener {
            void onClick(int column);
        }

        void update(PromoMgmGameInfo data) {
            mTitle.setText(data.getAppName());
            mDesc.setText(data.getDesc());
            // An app status of 1 shows the "open" label, and any other value shows "install".
            mDownload.setText(data.getAppStatus() == 1 ? R.string.promo_txt_open : R.string.promo_txt_install);
            mNewTag.setVisibility(data.isNew() ? View.VISIBLE : View.GONE);
            Picasso.get().load(data.getIcon())
                    .transform(new RoundBitmapTransform(itemView.getResources().getDimension(R.dimen.qb_px_5)))
                    .fit()
                    .into(mIcon);
        }

        void update(@NonNull PromoMgmGameInfo dataLeft,@Nullable PromoMgmGameInfo dataRight) {
            update(dataLeft);
            if (dataRight != null) {
                mRightGroup.setVisibility(View.VISIBLE);
                mRightTitle.setText(dataRight.getAppName());
                mRightDesc.setText(dataRight.getDesc());
                mRightDownload.setText(dataRight.getAppStatus() == 1 ? R.string.promo_txt_open : R.string.promo_txt_install);
                mRightNewTag.setVisibility(dataRight.isNew() ? View.VISIBLE : View.GONE);
                Picasso.get().load(dataRight.getIcon())
                        .transform(new RoundBitmapTransform(itemView.getResources().getDimension(R.dimen.qb_px_5)))
                        .fit()
                        .into(mRightIcon);
            } else {
                // INVISIBLE rather than GONE, so the empty right cell keeps its space in the row.
                mRightGroup.setVisibility(View.INVISIBLE);
            }
        }

        void setItemClickListener(GamesItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }
    }
}
