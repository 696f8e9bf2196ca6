/*
 * Banner adapter that creates one plain ImageView per page and loads each item's picture into it.
 * VERTICAL pages fill the parent. HORIZONTAL pages have a fixed width from qb_px_456 with qb_px_10
 * margins on both sides. For any other orientation value, no layout params are set on the view.
 * Binding loads the picture only when the item has materials.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameBannerAppData;
import com.fenvabex.libpromo.utils.PicassoMoreGameUtils;
import com.zys.banner.BannerAdapter;
import com.zys.banner.BannerUtils;

import java.util.List;

public class BannerInnerAdapter extends BannerAdapter<MoreGameBannerAppData, BannerInnerAdapter.PromoteBannerViewHolder> {

    /**
     * Values match BaseMoreGameItemViewHolder's constants, since the banner holder passes its own
     * orientation in here.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private int orientation;

    public BannerInnerAdapter(List<MoreGameBannerAppData> datas, int orientation) {
        super(datas);
        this.orientation = orientation;
    }

    @NonNull
    @Override
    public PromoteBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        if (orientation == VERTICAL) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (orientation == HORIZONTAL) {
            // MarginLayoutParams are needed so the side margins take effect; the height still
            // matches the parent.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(parent.getResources().getDimensionPixelSize(R.dimen.qb_px_456),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            int sideMargin = parent.getResources().getDimensionPixelSize(R.dimen.qb_px_10);
            marginLayoutParams.setMargins(sideMargin, 0, sideMargin, 0);
            view.setLayoutParams(marginLayoutParams);
        }
        return new PromoteBannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PromoteBannerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The item is read from datas at the raw adapter position, while the real position is
        // computed against datas.size() - 4.
        holder.bind(BannerUtils.getRealPosition(position, datas.size() - 4), datas.get(position));
    }

    class PromoteBannerViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;

        PromoteBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }

        void bind(int realPosition, final MoreGameBannerAppData appData){
            if (appData.getMaterials() != null){
                PicassoMoreGameUtils.intoBackgroundImage(appData.getMaterials().getPic(), imageView);
            }
        }
    }
}
