/*
 * Binds one promoted-app video row, with one app slot in vertical orientation and two in
 * horizontal, where the second slot's views come from a nested frame. setData stores the list and
 * fills each slot's title, new-tag badge and click handling, plus the description, video, icon and
 * poster when the app has materials. trackShown reads the stored list, so it reports nothing until
 * setData has kept a non-empty list. autoPlayVideo starts only the first slot's player.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameAppData;
import com.fenvabex.libpromo.api.MoreGameVideoAppData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.ui.widget.PromoteMoreGameVideoPlayerView;
import com.fenvabex.libpromo.utils.PicassoMoreGameUtils;
import com.fenvabex.libpromo.utils.PromoteUtils;

import java.util.List;

/**
 * 更多游戏 -- 视频广告
 */

public class MoreGameVideoItemViewHolder extends BaseMoreGameItemViewHolder {
    /**
     * Holds the last non-empty list given to setData, and trackShown reads it; it stays null until
     * then, and an empty list leaves the earlier one in place because setData returns before
     * assigning.
     */
    private List<MoreGameVideoAppData> moreGameAppData;

    private ImageView iconView1;
    private TextView titleView1;
    private TextView descView1;
    private TextView getView1;
    private ImageView newTagView1;
    private PromoteMoreGameVideoPlayerView promoteMoreGameVideoPlayerView1;

    /**
     * The second-slot views are looked up only for HORIZONTAL and stay null otherwise, so every
     * use in setData sits behind the same orientation check.
     */
    private ImageView iconView2;
    private TextView titleView2;
    private TextView descView2;
    private TextView getView2;
    private ImageView newTagView2;
    private PromoteMoreGameVideoPlayerView promoteMoreGameVideoPlayerView2;


    public MoreGameVideoItemViewHolder(@NonNull View itemView, int orientation) {
        super(itemView, orientation);

        iconView1 = itemView.findViewById(R.id.im_icon);
        titleView1 = itemView.findViewById(R.id.tv_title);
        descView1 = itemView.findViewById(R.id.tv_desc);
        getView1 = itemView.findViewById(R.id.tv_get);
        newTagView1 = itemView.findViewById(R.id.im_new);
        promoteMoreGameVideoPlayerView1 = itemView.findViewById(R.id.video_player);

        // 水平方向时有第二个视频
        if (orientation == HORIZONTAL) {
            // Both slots use the same ids, so the second slot's views are searched inside
            // video_frame2; a search on itemView by these ids could return the first slot's views
            // instead.
            View secondFrame = itemView.findViewById(R.id.video_frame2);
            iconView2 = secondFrame.findViewById(R.id.im_icon);
            titleView2 = secondFrame.findViewById(R.id.tv_title);
            descView2 = secondFrame.findViewById(R.id.tv_desc);
            getView2 = secondFrame.findViewById(R.id.tv_get);
            newTagView2 = secondFrame.findViewById(R.id.im_new);
            promoteMoreGameVideoPlayerView2 = secondFrame.findViewById(R.id.video_player);
        }
    }


    @Override
    public void trackShown() {
        // Sends one show event for each non-null entry among the first two, e.g. a list of three
        // gives two events and [null, x] gives one, for x.
        if (moreGameAppData != null) {
            int size = moreGameAppData.size();
            if (size > 0) {
                MoreGameVideoAppData s1 = moreGameAppData.get(0);
                if (s1 != null) {
                    PromoteTracker.trackMoreGame().show().extra(s1).start();
                }
            }
            if (size > 1) {
                MoreGameVideoAppData s2 = moreGameAppData.get(1);
                if (s2 != null) {
                    PromoteTracker.trackMoreGame().show().extra(s2).start();
                }
            }
        }
    }

    public void setData(final List<MoreGameVideoAppData> moreGameAppData) {
        // An empty list returns before anything is stored or drawn, so the views keep what an
        // earlier bind set; a null list throws here.
        if (moreGameAppData.isEmpty()) {
            return;
        }
        this.moreGameAppData = moreGameAppData;

        final MoreGameVideoAppData s1 = moreGameAppData.get(0);
        if (s1 != null) {
            titleView1.setText(s1.getAppName());
            newTagView1.setVisibility(s1.isIsNew() ? View.VISIBLE : View.GONE);

            MoreGameAppData.MaterialsBean materials1 = s1.getMaterials();
            // Clicking clears the new flag in the data, hides the badge, opens the app link and
            // records a click; the get button and its parent share this listener, so either one
            // responds.
            View.OnClickListener listener1 = v -> {
                changeDataNewTag(s1);
                newTagView1.setVisibility(View.GONE);
                PromoteUtils.openUrl(s1.getAppLink(), s1.getLinkType());
                PromoteTracker.trackMoreGame().click().extra(s1).start();
            };
            getView1.setOnClickListener(listener1);
            ((View) getView1.getParent()).setOnClickListener(listener1);

            // Description, video, icon and poster are set only when materials exist; otherwise a
            // recycled holder keeps those views from its earlier bind.
            if (materials1 != null) {
                descView1.setText(materials1.getDesc());

                String vid1 = materials1.getVid();
                String poster1 = materials1.getPic();
                promoteMoreGameVideoPlayerView1.setUp(vid1, "");
                promoteMoreGameVideoPlayerView1.setMoreGameVideoAppData(s1);

                PicassoMoreGameUtils.intoIcon(s1.getIcon(), iconView1);
                PicassoMoreGameUtils.intoBackgroundImage(poster1, promoteMoreGameVideoPlayerView1.posterImageView);
            }
        }

        // The second slot is filled only in horizontal orientation and only when the list has at
        // least two entries.
        if (getOrientation() == HORIZONTAL) {
            if (moreGameAppData.size() > 1) {
                final MoreGameVideoAppData s2 = moreGameAppData.get(1);
                if (s2 != null) {
                    titleView2.setText(s2.getAppName());
                    newTagView2.setVisibility(s2.isIsNew() ? View.VISIBLE : View.GONE);

                    View.OnClickListener listener2 = v -> {
                        changeDataNewTag(s2);
                        newTagView2.setVisibility(View.GONE);
                        PromoteUtils.openUrl(s2.getAppLink(), s2.getLinkType());
                        PromoteTracker.trackMoreGame().click().extra(s2).start();
                    };
                    getView2.setOnClickListener(listener2);
                    ((View) getView2.getParent()).setOnClickListener(listener2);

                    MoreGameAppData.MaterialsBean materials2 = s2.getMaterials();
                    if (materials2 != null) {
                        descView2.setText(materials2.getDesc());

                        String vid2 = materials2.getVid();
                        String poster2 = materials2.getPic();
                        promoteMoreGameVideoPlayerView2.setUp(vid2, "");
                        promoteMoreGameVideoPlayerView2.setMoreGameVideoAppData(s2);

                        PicassoMoreGameUtils.intoIcon(s2.getIcon(), iconView2);
                        PicassoMoreGameUtils.intoBackgroundImage(poster2, promoteMoreGameVideoPlayerView2.posterImageView);
                    }
                }
            }
        }
    }

    /**
     * Only the first slot's player is started here; the null check guards a layout that lacks
     * video_player.
     */
    public void autoPlayVideo() {
        if (promoteMoreGameVideoPlayerView1 != null) promoteMoreGameVideoPlayerView1.autoPlayVideo();
    }
}
