/*
 * Binds one icon-style app row: icon, name, description, a "new" badge and a get button. The row
 * and the button share one click listener. That listener clears the new flag locally and by
 * broadcast, hides the badge, opens the app link and tracks a click. The bound data is kept so
 * trackShown can send a show event later. Item margins depend on the orientation and the app's
 * index.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameAppData;
import com.fenvabex.libpromo.api.MoreGameNormalAppData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.utils.PicassoMoreGameUtils;

/**
 * Description: 普通应用(图标式)
 */

public class MoreGameNormalItemViewHolder extends BaseMoreGameItemViewHolder{

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView newTagView;
    private TextView getButtonView;

    /**
     * Last bound item; it stays null until setData, so trackShown sends nothing before binding.
     */
    private MoreGameAppData gameAppData;

    public MoreGameNormalItemViewHolder(@NonNull View itemView, int orientation) {
        super(itemView, orientation);
        iconView = itemView.findViewById(R.id.im_icon);
        titleView = itemView.findViewById(R.id.tv_title);
        descView = itemView.findViewById(R.id.tv_desc);
        newTagView = itemView.findViewById(R.id.im_new);
        getButtonView = itemView.findViewById(R.id.tv_get);
    }

    @Override
    public void trackShown() {
        if(gameAppData != null){
            PromoteTracker.trackMoreGame().show().extra(gameAppData).start();
        }
    }

    public void setData(final MoreGameNormalAppData gameAppData){
        this.gameAppData = gameAppData;
        PicassoMoreGameUtils.intoIcon(gameAppData.getIcon(), iconView);
        newTagView.setVisibility(gameAppData.isIsNew() ? View.VISIBLE : View.GONE);
        // The badge is hidden directly because changeDataNewTag only updates the data and
        // broadcasts the change.
        View.OnClickListener onClickListener = v -> {
            changeDataNewTag(gameAppData);
            newTagView.setVisibility(View.GONE);
            openUrl(gameAppData);
            PromoteTracker.trackMoreGame().click().extra(gameAppData).start();
        };
        titleView.setText(gameAppData.getAppName());
        descView.setText(gameAppData.getDesc());

        itemView.setOnClickListener(onClickListener);
        getButtonView.setOnClickListener(onClickListener);

        if (getOrientation() == HORIZONTAL) {
            setupLeftAndRight(gameAppData);
        } else if (getOrientation() == VERTICAL) {
            setupTopAndBottom(gameAppData);
        }

    }

    /**
     * Sets horizontal margins by index % 3. Index 0 mod 3 gets qb_px_27 on the left and qb_px_14
     * on the right. Index 2 mod 3 gets qb_px_14 left and qb_px_27 right. The middle column gets
     * qb_px_14 on both sides. For example, index 5 has (5 - 2) % 3 == 0, giving 14 left, 27 right
     * and a top of 10. The item's layout params must be MarginLayoutParams, or the casts throw.
     */
    private void setupLeftAndRight(MoreGameNormalAppData appData){

        int margin10 = itemView.getResources().getDimensionPixelSize(R.dimen.qb_px_10);
        int normalMargin = itemView.getResources().getDimensionPixelSize(R.dimen.qb_px_14);
        int paddingMargin = itemView.getResources().getDimensionPixelSize(R.dimen.qb_px_27);

        if (appData.getIndex() % 3 == 0) {
            ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).setMargins(paddingMargin, 0, normalMargin, 0);
        } else if((appData.getIndex() - 2) % 3 == 0){
            ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).setMargins(normalMargin, 0, paddingMargin, 0);
        }else {
            ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).setMargins(normalMargin, 0, normalMargin, 0);
        }

        // A second pass keeps the left and right margins just set, then sets the top to 0 for
        // indexes 0 to 2 (the first row) and to qb_px_10 for later rows. The bottom is always 0.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();

        layoutParams.setMargins(layoutParams.leftMargin, appData.getIndex() <= 2 ? 0 : margin10,
                layoutParams.rightMargin,0);
    }

    /**
     * Keeps the existing side margins. Only the first item (index 0) has no top gap; every other
     * item gets qb_px_12 above it.
     */
    private void setupTopAndBottom(MoreGameNormalAppData appData){
        int margin12 = itemView.getResources().getDimensionPixelSize(R.dimen.qb_px_12);
        if (appData.getIndex() == 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, 0);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, margin12, layoutParams.rightMargin, 0);
        }
    }

}
