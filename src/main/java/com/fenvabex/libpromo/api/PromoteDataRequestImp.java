/*
 * Fetches promotion data over HTTP, maps it to a caller-chosen bean type, and also sends a
 * fire-and-forget "not show pop" report. The constructor reads the channel from manifest metadata
 * and then resolves a device id into udid. The id comes from an asynchronous Google Play lookup on
 * the GOOGLE_PLAY channel and from a direct call on any other channel. requestPromoteAd posts a
 * pre-built body and unwraps a JSON envelope with act, msg and data fields. It then maps data with
 * Jackson into beanClass and reports through PromoteRequestCallback, which receives either
 * onSuccess or onFailed for every response.
 */
package com.fenvabex.libpromo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.MetaDataUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>Package:</b> com.fenvabex.libpromo.api </p>
 * <p>
 * The data request class
 *
 */

public class PromoteDataRequestImp<T> {

    private static final String TAG = "PromoteAd";

    private Context mContext;
    private String channel;
    /**
     * Written only by getDeviceId. On the GOOGLE_PLAY channel it is assigned inside the
     * DeviceUtils callback, so it is set only after that callback reports success.
     */
    public String udid;
    /**
     * Tells Jackson which concrete type to build from the "data" payload, because the generic T is
     * erased at runtime.
     */
    private Class<T> beanClass;

    public PromoteDataRequestImp(Activity context, Class<T> entityClass) {
        // Keeps the application context instead of the Activity, so this object does not hold the
        // Activity.
        this.mContext = context.getApplicationContext();
        this.channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
        this.beanClass = entityClass;
        // Must run after channel is read, because the channel decides which lookup getDeviceId
        // uses.
        getDeviceId();
    }

    /**
     * Submits a promote "not show pop" request.
     * @param baseUrl base promote url
     * @param channel channel
     * @param appId your app id
     * @param deviceId device id
     */
    public void requestPromoteNotShowPop(String baseUrl, String channel, String appId, String deviceId) {
        // Uses the arguments rather than the instance's channel and udid fields, and sends them as
        // URL query parameters on a GET. The outcome is only logged and never reaches the caller.
        HttpRequest request = new HttpRequest.ClientBuilder()
                .addUrlParams("channel", channel)
                .addUrlParams("appId", appId)
                .addUrlParams("udid", deviceId)
                .build();
        HttpUtils.getInstance().get(TAG, baseUrl, request, new StringCallback() {
            @Override
            public void onFailure(Throwable e) {
                Log.d(TAG, "submit Promote not show pop failed：" + e.toString());
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "submit Promote not show pop success");
            }
        });
    }

    /**
     * Sends params as the raw POST body. The callback gets onSuccess(null) when act is 1 and data
     * is empty, onSuccess with the mapped bean when data is present, and onFailed with a short
     * reason in every other case.
     */
    public void requestPromoteAd(String baseUrl, String params, @NonNull final PromoteRequestCallback<T> callback) {
        Log.d(TAG, "Promote ad request start.");

        if (PromoteSDK.isDebug()) {
            Log.d(TAG, "request params:" + "\n " + params);
        }

        HttpRequest request = new HttpRequest.ClientBuilder()
                .addBodyParams(params)
                .build();

        HttpUtils.getInstance()
                .post(TAG, baseUrl, request, new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // A null or empty body counts as a failure, so JSONObject never parses an
                        // empty string.
                        if (TextUtils.isEmpty(result)) {
                            callback.onFailed("Callback is null.");
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getInt and getString throw JSONException when a key is missing, so
                            // an envelope without act, msg or data ends in the first catch. For
                            // example, {"act":1,"msg":"ok","data":""} passes here and then reaches
                            // onSuccess(null).
                            int act = jsonObject.getInt("act");
                            String msg = jsonObject.getString("msg");
                            String data = jsonObject.getString("data");

                            if (act == 1) {
                                if (TextUtils.isEmpty(data)) {
                                    Log.d(TAG, "Promote ad request. Ad data is null.");
                                    callback.onSuccess(null);
                                } else {
                                    ObjectMapper objectMapper = new ObjectMapper();
                                    // Lets the server add fields that the bean class lacks without
                                    // failing the mapping.
                                    objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                                    T response = objectMapper.readValue(data, beanClass);
                                    Log.d(TAG, "Promote ad request. Success.");
                                    callback.onSuccess(response);
                                }
                            } else {
                                // Any act other than 1 is a failure carrying the server's msg, so
                                // act 0 with msg "x" yields "Server callback error (x). ".
                                callback.onFailed("Server callback error (" + msg + "). ");
                            }
                        } catch (JSONException e) {
                            callback.onFailed("Parser data json failed. ");
                            if (PromoteSDK.isDebug()) {
                                Log.w(TAG, e);
                            }
                        } catch (JsonParseException e) {
                            callback.onFailed("Parser data json failed. ");
                            if (PromoteSDK.isDebug()) {
                                Log.w(TAG, e);
                            }
                        } catch (JsonMappingException e) {
                            callback.onFailed("Parser data json failed. ");
                            if (PromoteSDK.isDebug()) {
                                Log.w(TAG, e);
                            }
                        } catch (IOException e) {
                            callback.onFailed("Parser data json failed. ");
                            if (PromoteSDK.isDebug()) {
                                Log.w(TAG, e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Transport-level failures get one generic message, and the cause is
                        // logged only in debug mode.
                        callback.onFailed("Http error or interval error. ");

                        if (PromoteSDK.isDebug()) {
                            Log.w(TAG, e);
                        }
                    }
                });
    }

    /**
     * Does nothing if udid is already non-empty. If the Google Play lookup fails, udid keeps its
     * previous value and the failure is only logged.
     */
    private void getDeviceId() {
        if (!TextUtils.isEmpty(udid)) {
            return;
        }

        if ("GOOGLE_PLAY".equals(channel)) {
            DeviceUtils.getDeviceIdByGooglePlay(mContext, new DeviceUtils.Callback() {
                @Override
                public void onSuccess(String id) {
                    udid = id;
                }

                @Override
                public void onFailed(String error) {
                    Log.w(TAG, "Promote ad request. Get Google Play user Id failed. ");
                    if (PromoteSDK.isDebug()) {
                        Log.w(TAG, error);
                    }
                }
            });
        } else {
            udid = DeviceUtils.getDeviceIdentifiers();
        }
    }
}
