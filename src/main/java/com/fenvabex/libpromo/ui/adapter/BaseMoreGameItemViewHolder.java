package com.fenvabex.libpromo.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.BasePromoAd;
import com.fenvabex.libpromo.api.MoreGameAppData;
import com.fenvabex.libpromo.receiver.LocalBroadcastReceiverManager;
import com.fenvabex.libpromo.utils.PromoteUtils;

/**
 * Shared base for more-game rows; orientation chooses the layout rules in subclasses.
 */
public class BaseMoreGameItemViewHolder extends RecyclerView.ViewHolder {

    private int orientation;

    public static final int VERTICAL= 0;
    public static final int HORIZONTAL= 1;

    public BaseMoreGameItemViewHolder(@NonNull View itemView, int orientation) {
        super(itemView);
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void trackShown(){}

    /**
     * Clears the new flag locally and broadcasts ACTION_MORE_GAME_NEW_TAG_CHANGED with the item
     * so other views can update it.
     */
    void changeDataNewTag(MoreGameAppData gameAppData) {
        gameAppData.setIsNew(false);
        LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_MORE_GAME_NEW_TAG_CHANGED, gameAppData);
    }

    protected void openUrl(MoreGameAppData gameAppData) {
        PromoteUtils.openUrl(gameAppData.getAppLink(), gameAppData.getLinkType());
    }

}
