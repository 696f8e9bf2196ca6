/*
 * onCreate sets up the list, starts the server request with this activity as its callback, and
 * tracks the page entry. onSuccess flattens the answer into one mixed row list for an adapter
 * chosen by orientation. close tracks the page exit and removes the window from
 * PromoteWindowRecorder. The layout manager and the row shapes both depend on isLandscape, which
 * is read once at creation.
 */
package com.fenvabex.libpromo.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.Constants;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameVideoAppData;
import com.fenvabex.libpromo.api.PromoteDataRequestImp;
import com.fenvabex.libpromo.api.PromoteMoreGameData;
import com.fenvabex.libpromo.api.PromoteRequestCallback;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.ui.adapter.BaseMoreGameAdapter;
import com.fenvabex.libpromo.ui.adapter.MoreGameVideoItemViewHolder;
import com.fenvabex.libpromo.ui.adapter.PromoteMoreGameHorizontalAdapter;
import com.fenvabex.libpromo.ui.adapter.PromoteMoreGameVerticalAdapter;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.MetaDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The more-games screen: loads the games from the promo server and lists them, in landscape as a
 * grid (normal games three to a row, two videos to a row), in portrait as a list. The first video
 * row in view plays by itself once the list settles.
 */
public class PromoteMoreGameActivity extends Activity implements PromoteRequestCallback<PromoteMoreGameData> {

    private RecyclerView recycler;
    private boolean isLandscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_moregame_activity);
        // Registered here and removed in close, so the recorder holds this screen while it is
        // open.
        PromoteWindowRecorder.addWindow(this);
        isLandscape = ActivityUtils.getScreenOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        recycler = findViewById(R.id.recycler);
        // A grid of 3 spans in landscape. The row list built in onSuccess also follows
        // isLandscape, so the two must change together.
        recycler.setLayoutManager(isLandscape ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Autoplay waits for scrolling to stop, so a fling does not start each video it
                // passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo();
                }
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> close());

        PromoteDataRequestImp<PromoteMoreGameData> request = new PromoteDataRequestImp<>(this, PromoteMoreGameData.class);
        JSONObject params = new JSONObject();
        try {
            params.put("appId", getPackageName());
            params.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            params.put("language", PromoteUtils.isChineseLocal() ? "CN" : "EN");
            params.put("deviceType", "ANDR");
            // The udid comes from the request object, so it can only be read after that object is
            // created.
            params.put("udid", request.udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.requestPromoteAd(Constants.PROMOTE_MORE_GAME_URL, params.toString(), this);
        PromoteTracker.trackMoreGame().pageIn().start();
    }

    @Override
    public void onSuccess(PromoteMoreGameData data) {
        // A null answer, or one that arrives while the screen is finishing, leaves the list empty.
        if (data == null || isFinishing()) {
            return;
        }
        // Rows hold different types, in this order: the whole banner list, each normal game alone,
        // the video sublists, then the whole large-image list.
        List<Object> rows = new ArrayList<>();
        if (!data.getBannerData().isEmpty()) {
            rows.add(data.getBannerData());
        }
        rows.addAll(data.getNormalData());
        List<MoreGameVideoAppData> videos = data.getVideoData();
        int perRow = isLandscape ? 2 : 1;
        for (int i = 0; i < videos.size(); i += perRow) {
            // Videos are grouped perRow at a time; for example, 5 videos in landscape give rows of
            // sizes 2, 2 and 1, because Math.min clips the last. The new ArrayList copies each
            // subList view.
            rows.add(new ArrayList<>(videos.subList(i, Math.min(i + perRow, videos.size()))));
        }
        if (!data.getLargeImageData().isEmpty()) {
            rows.add(data.getLargeImageData());
        }
        BaseMoreGameAdapter adapter = isLandscape ? new PromoteMoreGameHorizontalAdapter(rows) : new PromoteMoreGameVerticalAdapter(rows);
        // Converts seconds to milliseconds in long arithmetic; for example, 5 becomes 5000.
        adapter.setBannerIntervalMills(data.getBannerInterval() * 1000L);
        recycler.setAdapter(adapter);
        // Posted so it runs after the adapter's first layout, when there are view holders to
        // check.
        recycler.post(this::autoPlayVideo);
    }

    /**
     * Starts only the first video holder among the attached child views; any later video rows in
     * view are left alone.
     */
    private void autoPlayVideo() {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(i));
            if (holder instanceof MoreGameVideoItemViewHolder) {
                ((MoreGameVideoItemViewHolder) holder).autoPlayVideo();
                return;
            }
        }
    }

    @Override
    public void onFailed(String errorMsg) {
        Log.w("PromoteAd", "Promote more game load failed. " + errorMsg);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Tracks the page exit before removing the window; a back press takes this same path.
     */
    private void close() {
        PromoteTracker.trackMoreGame().pageOut().start();
        PromoteWindowRecorder.removeWindow(this);
    }
}
