package com.fenvabex.libpromo.tracker;

import android.util.Log;

import com.fenvabex.libpromo.Constants;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.JacksonUtils;

/**
 * One promo tracking event: the subclass builds the request, start() posts it to the tracking
 * server, signed like the app's other events (MD5 of body + app key, the package name).
 */
public abstract class BaseTrackerCreator {

    private static final String TAG = "PromoteAd";

    protected PromoteTracker tracker;

    public BaseTrackerCreator(PromoteTracker tracker) {
        this.tracker = tracker;
    }

    public void start() {
        // createRequest runs first because a subclass may update the tracker there, before the
        // body is serialized.
        final TrackerRequestBean requestBean = createRequest();
        String body = JacksonUtils.beanAsString(requestBean);
        HttpRequest request = new HttpRequest.ClientBuilder()
                .addHeaderParams("sign", PromoteUtils.getSign(body + tracker.appId))
                .addBodyParams(body)
                .build();
        HttpUtils.getInstance().post(TAG, Constants.PROMOTE_TRACK_URL, request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                // The result is only logged, and a failed event is not resent.
                Log.d(TAG, "Promote track success. " + requestBean.getActionType());
            }

            @Override
            public void onFailure(Throwable e) {
                Log.w(TAG, "Promote track failed. " + requestBean.getActionType() + " " + e);
            }
        });
    }

    protected abstract TrackerRequestBean createRequest();
}
