/*
 * Lists popular large-image promoted apps, inflating a vertical-orientation holder for each one.
 * Show events are sent as each holder attaches, and clicks open the app and record a click.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameAppData;
import com.fenvabex.libpromo.api.MoreGameLargeImageAppData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.utils.PicassoMoreGameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门广告
 */

public class PopularInnerAdapter extends RecyclerView.Adapter<PopularInnerAdapter.PopularViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setAppData is called.
     */
    private List<MoreGameLargeImageAppData> appData = new ArrayList<>();

    /**
     * Replaces the list reference without sending a change notification, so rows refresh only
     * after the adapter is notified.
     */
    public void setAppData(List<MoreGameLargeImageAppData> appData) {
        this.appData = appData;
    }

    @NonNull
    @Override
    public PopularViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moregame_popular_item, parent, false);
        // The inner popular items always use VERTICAL, whatever the outer list's orientation
        // is.
        return new PopularViewHolder(itemView, BaseMoreGameItemViewHolder.VERTICAL);
    }

    @Override
    public void onBindViewHolder(@NonNull PopularViewHolder holder, int position) {
        holder.updateData(appData.get(position));
    }

    @Override
    public int getItemCount() {
        return appData.size();
    }

    /**
     * Sends a show event each time a row attaches, so scrolling it back into view reports it
     * again.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull PopularViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!appData.isEmpty()) {
            // getLayoutPosition can be -1 or stale against a replaced list; any exception from the
            // lookup is dropped, so a failed lookup sends no event and does not crash.
            try {
                MoreGameLargeImageAppData largeImageAppData = appData.get(holder.getLayoutPosition());
                if (largeImageAppData != null) {
                    PromoteTracker.trackMoreGame().show().extra(largeImageAppData).start();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * An inner, non-static class, so it keeps a reference to the adapter.
     */
    class PopularViewHolder extends BaseMoreGameItemViewHolder {

        private ImageView iconView;
        private ImageView bgView;
        private TextView titleView;
        private TextView descView; // 广告文字
        private TextView getButtonView;

        public PopularViewHolder(@NonNull View itemView, int orientation) {
            super(itemView, orientation);
            iconView = itemView.findViewById(R.id.im_icon);
            bgView = itemView.findViewById(R.id.im_bg);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            getButtonView = itemView.findViewById(R.id.tv_get);
        }


        /**
         * Takes the description from data.getDesc() and the background from the materials picture,
         * so the materials must be non-null here.
         */
        private void updateData(MoreGameAppData data) {
            PicassoMoreGameUtils.intoIcon(data.getIcon(), iconView);
            PicassoMoreGameUtils.intoBackgroundImage(data.getMaterials().getPic(), bgView);
            titleView.setText(data.getAppName());
            descView.setText(data.getDesc());
            View.OnClickListener listener = v -> {
                // openUrl comes from BaseMoreGameItemViewHolder; the whole row and the get button
                // both run this listener.
                openUrl(data);
                PromoteTracker.trackMoreGame().click().extra(data).start();
            };

            itemView.setOnClickListener(listener);
            getButtonView.setOnClickListener(listener);
        }
    }
}
