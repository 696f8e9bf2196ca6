/*
 * Shows app icons and names from a list of table-data entries and forwards row clicks to a
 * listener. When a listener is set, each click also records the position and app id. In portrait
 * it builds fresh layout params for every bind, with margins that alternate between even and odd
 * positions; in landscape the inflated params stay.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.PromoteVideoAttachData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.ui.transform.RoundBitmapTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromoGuessLoveAdapter extends RecyclerView.Adapter<PromoGuessLoveAdapter.PromoGuessLoveViewHolder> {
    /**
     * Kept by reference from the constructor; null is allowed and gives an item count of 0.
     */
    private List<PromoteVideoAttachData.TableDataBean> mDatas;
    private boolean mIsLandscape = false;
    /**
     * Optional; while it is null, row clicks do nothing and send no tracking.
     */
    private OnPlayForFunClickLisenter lisenter;

    public PromoGuessLoveAdapter(List<PromoteVideoAttachData.TableDataBean> data, boolean isLandscape) {
        this.mDatas = data;
        this.mIsLandscape = isLandscape;
    }

    public interface OnPlayForFunClickLisenter {
        void onClick(View v, int position);
    }

    public void setOnPlayForFunClickLisenter(OnPlayForFunClickLisenter lisenter) {
        this.lisenter = lisenter;
    }

    @NonNull
    @Override
    public PromoGuessLoveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout attributes from XML are not applied;
        // the portrait branch in onBindViewHolder sets params explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guess_love, null, false);
        return new PromoGuessLoveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PromoGuessLoveViewHolder holder, int position) {

        // The listener captures the position from this bind, and tracking runs only when a click
        // listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (lisenter != null) {

                lisenter.onClick(v, position);
                PromoteTracker.trackVideoAttachEntry().click().extra(position, mDatas.get(position).getAppId()).start();
            }
        });

        // Odd positions get a qb_px_18 left margin and even ones qb_px_36 with no right margin,
        // e.g. 0 gets 36 and 1 gets 18; new params on each bind keep a recycled holder from
        // carrying old margins.
        if (!mIsLandscape) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (position % 2 == 1) {
                layoutParams.leftMargin = (int) (holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_18));
            } else {
                layoutParams.leftMargin = (int) (holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_36));
                layoutParams.rightMargin = 0;
            }

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.topMargin = (int) (holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_11));
            layoutParams.bottomMargin = (int) (holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_6));
            holder.itemView.setLayoutParams(layoutParams);
        }

        PromoteVideoAttachData.TableDataBean dataBean = mDatas.get(position);
        // fit() waits until the ImageView has a measured size, then scales the icon to it before
        // rounding its corners by qb_px_14.
        Picasso.get()
                .load(dataBean.getIcon())
                .fit()
                .transform(new RoundBitmapTransform((holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_14))))
                .into(holder.icon);

        holder.title.setText(dataBean.getAppName());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class PromoGuessLoveViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final Button btnPlay;

        public PromoGuessLoveViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im_icon);
            title = itemView.findViewById(R.id.tv_title);
            btnPlay = itemView.findViewById(R.id.bt_play);
        }
    }
}
