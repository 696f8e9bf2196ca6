/*
 * Plays one promo video and drives what follows. onCreate reads the promo, starts playback, wires
 * the skip and open buttons, and broadcasts shown. When the video completes, skip is hidden and
 * attach data is requested from the promo server. Data shows the attach dialog, while null data or
 * a failed request ends the screen. Skip, back, dialog dismiss, failure and, with clickClose, open
 * all end in close(), which broadcasts closed and unregisters the window.
 */
package com.fenvabex.libpromo.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.fenvabex.libpromo.BasePromoAd;
import com.fenvabex.libpromo.Constants;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.PromoteDataRequestImp;
import com.fenvabex.libpromo.api.PromoteInterstitialData;
import com.fenvabex.libpromo.api.PromoteRequestCallback;
import com.fenvabex.libpromo.api.PromoteVideoAttachData;
import com.fenvabex.libpromo.receiver.LocalBroadcastReceiverManager;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.fenvabex.utils.MetaDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video promo interstitial (extras "data" and "clickClose"): plays the video, which can be
 * skipped; a click opens the promoted link. After the video it shows the "guess you like" dialog
 * from the promo server, whose "back to game" closes it. Shown, clicked and closed are sent as
 * promo messages.
 */
public class PromoteVideoActivity extends Activity {

    /**
     * Read once from the intent; every tracker event and broadcast carries it unchanged.
     */
    private PromoteInterstitialData mData;
    private boolean clickClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_video_activity);
        // Paired with removeWindow in close(), so any new way out should go through close().
        PromoteWindowRecorder.addWindow(this);
        mData = (PromoteInterstitialData) getIntent().getSerializableExtra("data");
        clickClose = getIntent().getBooleanExtra("clickClose", false);

        final View skip = findViewById(R.id.btn_skip);
        VideoView video = findViewById(R.id.video_view);
        // Completion is tracked, skip is hidden since the video is over, then the attach data is
        // requested.
        video.setOnCompletionListener(mp -> {
            PromoteTracker.trackInter().videoComplete().extra(mData).start();
            skip.setVisibility(View.GONE);
            showAttach();
        });
        video.setVideoURI(Uri.parse(mData.getMaterials().getVid()));
        video.start();

        // A skip closes straight away, so the attach dialog is never requested.
        skip.setOnClickListener(v -> {
            PromoteTracker.trackInter().videoSkip().extra(mData).start();
            close();
        });
        // Open launches the app link with its link type and broadcasts clicked. The screen stays
        // unless clickClose is true, and it is false when the extra is absent.
        findViewById(R.id.btn_open).setOnClickListener(v -> {
            PromoteUtils.openUrl(mData.getAppLink(), mData.getLinkType());
            LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_CLICKED, mData);
            if (clickClose) {
                close();
            }
        });
        // Sent once per onCreate, so a recreated activity broadcasts shown again.
        LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_SHOWN, mData);
    }

    private void showAttach() {
        final String channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
        // One request object serves the attach load and the later not-show call, which reuses its
        // udid.
        final PromoteDataRequestImp<PromoteVideoAttachData> request = new PromoteDataRequestImp<>(this, PromoteVideoAttachData.class);
        JSONObject params = new JSONObject();
        try {
            params.put("appId", getPackageName());
            params.put("channel", channel);
            params.put("language", PromoteUtils.isChineseLocal() ? "CN" : "EN");
            params.put("deviceType", "ANDR");
            params.put("udid", request.udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.requestPromoteAd(Constants.PROMOTE_VIDEO_ATTACH_URL, params.toString(), new PromoteRequestCallback<PromoteVideoAttachData>() {
            @Override
            public void onSuccess(PromoteVideoAttachData data) {
                // The answer can arrive after the screen has started finishing. It is then dropped
                // rather than shown as a dialog on a finishing activity.
                if (isFinishing()) {
                    return;
                }
                // No dialog to show (e.g. "don't show again" was chosen): the screen closes.
                if (data == null) {
                    close();
                    return;
                }
                PromoteVideoAttachDialogFragment dialog = new PromoteVideoAttachDialogFragment();
                dialog.setAdData(data);
                // If the box is checked, the not-show request is sent with no callback before
                // close(). If unchecked, the dialog only closes.
                dialog.setDismissLisenter((isChecked, v) -> {
                    if (isChecked) {
                        request.requestPromoteNotShowPop(Constants.PROMOTE_NOT_SHOW_POP_URL, channel, getPackageName(), request.udid);
                    }
                    close();
                });
                dialog.show(getFragmentManager(), "promo_attach");
                dialog.setFocusable(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.w("PromoteAd", "Promote video attach load failed. " + errorMsg);
                close();
            }
        });
    }

    /**
     * super.onBackPressed is not called; back acts like skip without the tracking event.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_CLOSED, mData);
        PromoteWindowRecorder.removeWindow(this);
    }
}
