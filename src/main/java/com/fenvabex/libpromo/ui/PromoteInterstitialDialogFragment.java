/*
 * setData must be called before the dialog is shown, because onCreateView reads mData without a
 * null check. All messages go through LocalBroadcastReceiverManager with mData as their payload.
 */
package com.fenvabex.libpromo.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvabex.libpromo.BasePromoAd;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.PromoteInterstitialData;
import com.fenvabex.libpromo.receiver.LocalBroadcastReceiverManager;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.squareup.picasso.Picasso;

/**
 * The picture promo interstitial: a click opens the promoted link, the close button (or back)
 * closes it. Shown, clicked and closed are sent as promo messages.
 */
public class PromoteInterstitialDialogFragment extends DialogFragment {

    private PromoteInterstitialData mData;
    /**
     * When true, a click on the picture also closes the dialog; it is false by default, so the ad
     * stays up after a click.
     */
    private boolean clickClose;

    public void setData(PromoteInterstitialData data) {
        this.mData = data;
    }

    public void setClickClose(boolean clickClose) {
        this.clickClose = clickClose;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.promote_inter_dialog, container, false);
        ImageView content = view.findViewById(R.id.img_content);
        // Only the picture link of the materials is loaded, whatever materialType says.
        Picasso.get().load(mData.getMaterials().getPic()).into(content);
        content.setOnClickListener(v -> {
            PromoteUtils.openUrl(mData.getAppLink(), mData.getLinkType());
            LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_CLICKED, mData);
            if (clickClose) {
                close();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(v -> close());
        // Shown is sent each time the view is created, not once per ad.
        LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_SHOWN, mData);
        return view;
    }

    /**
     * A back press cancels the dialog without going through close(), so closed is sent here as
     * well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_CLOSED, mData);
    }

    /**
     * dismiss() does not call onCancel, so this path sends closed exactly once.
     */
    private void close() {
        dismiss();
        LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_CLOSED, mData);
    }
}
