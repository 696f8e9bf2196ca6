/*
 * Shows a full-screen "more games" list: an optional banner row above rows of game entries, drawn
 * by PromoMgmRecyclerAdapter. newInstance stores the banner list, games list, banner interval and
 * two listeners on the instance. onCreateView then hands the same list references to the adapter.
 * Item taps come back from the adapter through mMgmItemEventListener, which opens the item's link
 * and then reports the click. Show and click counts go to MgmStatListener, and dialog show and
 * dismiss go to PromoAdActionListener.
 */
package com.fenvabex.libpromo.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.view.BasePromoDialogFragment;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.libpromo.view.widget.Banner;

import java.util.List;

public class PromoMgmDialog extends BasePromoDialogFragment {

    private static final String TAG = "fenvabexPromoMgm";

    private PromoMgmRecyclerAdapter mMgmAdapter;
    private List<PromoMgmGameInfo> mBannerData;
    private List<PromoMgmGameInfo> mGamesData;
    private int bannerInterval;

    private PromoAdActionListener listener;

    private MgmStatListener mMgmStatListener;

    private Banner mMgmBanner;
    RecyclerView mgmRecyclerView;

    /**
     * Data is handed over by reference and is not put in a Bundle. If the system recreates the
     * fragment, these fields come back null, so onCreate closes it.
     */
    public static PromoMgmDialog newInstance(List<PromoMgmGameInfo> bannerData,
                                             List<PromoMgmGameInfo> gamesData,
                                             int bannerInterval,
                                             MgmStatListener statListener,
                                             PromoAdActionListener actionListener) {
        PromoMgmDialog promoMgmDialog = new PromoMgmDialog();
        promoMgmDialog.setData(bannerData, gamesData, bannerInterval);
        promoMgmDialog.setShowAndDismissListener(actionListener);
        promoMgmDialog.setStatListener(statListener);

        return promoMgmDialog;
    }

    /**
     * Receives per-item show and click events. The item type constants are the adapter's values,
     * banner 0 and games 1, and position is the index into that list.
     */
    public interface MgmStatListener {
        int ITEM_TYPE_BANNER = PromoMgmRecyclerAdapter.ITEM_TYPE_BANNER;
        int ITEM_TYPE_GAMES = PromoMgmRecyclerAdapter.ITEM_TYPE_GAMES;

        void onShow(int itemType, int position);
        void onClick(int itemType, int position);
    }

    /**
     * Bridges adapter events to link handling and stats.
     */
    private PromoMgmRecyclerAdapter.MgmItemEventListener mMgmItemEventListener = new PromoMgmRecyclerAdapter.MgmItemEventListener() {
        @Override
        public void onClick(int itemType, int position) {
            // Any exception while looking up or opening the item, such as a position past the end
            // of its list, is printed and swallowed, so the stat listener is still told about the
            // click.
            try {
                if (itemType == MgmStatListener.ITEM_TYPE_BANNER) {
                    PromoMgmGameInfo bannerInfo = mBannerData.get(position);
                    handleIntent(bannerInfo.getLinkType(), bannerInfo.getLink());
                } else if(itemType == MgmStatListener.ITEM_TYPE_GAMES) {
                    PromoMgmGameInfo gameInfo = mGamesData.get(position);
                    handleIntent(gameInfo.getLinkType(), gameInfo.getLink());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mMgmStatListener != null) {
                mMgmStatListener.onClick(itemType, position);
            }
        }

        @Override
        public void onShow(int itemType, int position) {
            if (mMgmStatListener != null) {
                mMgmStatListener.onShow(itemType, position);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_full_screen);
        // Only the games list is checked. A null banner list still passes, and the adapter then
        // keeps a banner row for it.
        if (mGamesData == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.promo_mgm_dialog, container, false);
        View icClose = view.findViewById(R.id.im_mgm_close);
        mgmRecyclerView = view.findViewById(R.id.rv_mgm);
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The adapter keeps these same list references, so changes to the caller's lists show up
        // after notifyDataChange.
        mMgmAdapter = new PromoMgmRecyclerAdapter(getActivity(), mBannerData, mGamesData);
        mMgmAdapter.setMgmItemEventListener(mMgmItemEventListener);
        mMgmAdapter.setBannerRefreshInterval(bannerInterval);

        mgmRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mgmRecyclerView.setAdapter(mMgmAdapter);

        // Fires the caller's onShow when the dialog window first appears.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Unlike the listener in PromoInterDialog, this one is kept after dismissal and is told
        // again on each dismissal.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void setStatListener(MgmStatListener statListener) {
        mMgmStatListener = statListener;
    }

    private void setData(List<PromoMgmGameInfo> bannerData,
                              List<PromoMgmGameInfo> gamesData,
                              int bannerInterval) {
        mBannerData = bannerData;
        mGamesData = gamesData;
        this.bannerInterval = bannerInterval;
    }

    /**
     * Valid only after onCreateView has created the adapter. Before that mMgmAdapter is null.
     */
    public void notifyDataChange() {
        mMgmAdapter.notifyDataSetChanged();
    }

    private void setShowAndDismissListener(PromoAdActionListener listener) {
        this.listener = listener;
    }
}
