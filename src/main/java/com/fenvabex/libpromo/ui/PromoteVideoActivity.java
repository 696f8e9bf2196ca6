package com.fenvabex.libpromo.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.fenvabex.libpromo.BasePromoAd;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.PromoteInterstitialData;
import com.fenvabex.libpromo.receiver.LocalBroadcastReceiverManager;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.utils.PromoteUtils;

/**
 * The video promo interstitial (extras "data" and "clickClose"): plays the video, which can be
 * skipped; a click opens the promoted link. Shown, clicked and closed are sent as promo messages.
 */
public class PromoteVideoActivity extends Activity {

    private PromoteInterstitialData mData;
    private boolean clickClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_video_activity);
        PromoteWindowRecorder.addWindow(this);
        mData = (PromoteInterstitialData) getIntent().getSerializableExtra("data");
        clickClose = getIntent().getBooleanExtra("clickClose", false);

        final View skip = findViewById(R.id.btn_skip);
        final View close = findViewById(R.id.btn_close);
        VideoView video = findViewById(R.id.video_view);
        video.setOnCompletionListener(mp -> {
            PromoteTracker.trackInter().videoComplete().extra(mData).start();
            skip.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
        });
        video.setVideoURI(Uri.parse(mData.getMaterials().getVid()));
        video.start();

        skip.setOnClickListener(v -> {
            PromoteTracker.trackInter().videoSkip().extra(mData).start();
            close();
        });
        close.setOnClickListener(v -> close());
        findViewById(R.id.btn_open).setOnClickListener(v -> {
            PromoteUtils.openUrl(mData.getAppLink(), mData.getLinkType());
            LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_CLICKED, mData);
            if (clickClose) {
                close();
            }
        });
        LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_SHOWN, mData);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        LocalBroadcastReceiverManager.getInstance().sendMessage(BasePromoAd.ACTION_INTER_CLOSED, mData);
        PromoteWindowRecorder.removeWindow(this);
    }
}
