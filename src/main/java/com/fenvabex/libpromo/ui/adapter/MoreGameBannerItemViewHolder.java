package com.fenvabex.libpromo.ui.adapter;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameBannerAppData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.zys.banner.Banner;
import com.zys.banner.OnBannerListener;

import java.util.List;

/**
 * Holds a Banner view that rotates large app images. The first setData with a non-empty list
 * creates the adapter and a listener. Later calls reuse that adapter and its captured list, and
 * only restart playback if it has stopped. Each page change sends a show event for the item at
 * that index. A click opens the item's link and sends a click event. If the clicked index differs
 * from the last changed-to index, the click also sends a show event.
 */
public class MoreGameBannerItemViewHolder extends BaseMoreGameItemViewHolder {

    private Banner banner;
    @SuppressWarnings("FieldCanBeLocal")
    private int currentBannerIndex;

    MoreGameBannerItemViewHolder(@NonNull View itemView, int orientation) {
        super(itemView, orientation);
        banner = itemView.findViewById(R.id.banner);
    }

    public void setData(List<MoreGameBannerAppData> appData){
        if(!appData.isEmpty()){

            // The adapter and listener are set up only once, so a later list is never installed.
            if (banner.getAdapter() == null) {
                BannerInnerAdapter bannerInnerAdapter = new BannerInnerAdapter(appData, getOrientation());
                banner.setAdapter(bannerInnerAdapter);
                bannerInnerAdapter.notifyDataSetChanged();
                banner.setOnBannerListener(new OnBannerListener<MoreGameBannerAppData>() {
                    @Override
                    public void onBannerClicked(MoreGameBannerAppData moreGameBannerAppData, int index) {
                        PromoteUtils.openUrl(moreGameBannerAppData.getAppLink(), moreGameBannerAppData.getLinkType());
                        PromoteTracker.trackMoreGame().click().extra(moreGameBannerAppData).start();

                        //点击非主页面才去主动发送展示数据
                        if(currentBannerIndex != index){
                            if (PromoteSDK.isDebug()) {
                                Log.d("PromoteAd", "Banner not main position clicked, send shown event.");
                            }
                            PromoteTracker.trackMoreGame().show().extra(moreGameBannerAppData).start();
                        }
                    }

                    @Override
                    public void onBannerChanged(int index) {
                        currentBannerIndex = index;
                        // index is looked up in the list captured on the first call, so it must
                        // stay within that list's size.
                        PromoteTracker.trackMoreGame().show().extra(appData.get(index)).start();
                    }
                });
            }

            if (!banner.isPlaying()) {
                banner.start();
            }

        }
    }

    /**
     * Passes the auto-scroll delay straight to the banner.
     */
    public void setBannerIntervalMills(long time){
        banner.setDelayTime(time);
    }

}
