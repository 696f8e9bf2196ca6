/*
 * Requests ad data for a banner, splash or interstitial slot and passes the result to an
 * APIAdListener. load maps the position to a type string and fills a reused APIRequest with device
 * and app fields. It then serialises that request with Jackson and posts it, using this APIAd as
 * the request tag. A successful reply is stored in the APIResponseHandler built in the
 * constructor, and that handler is then passed to onAdLoaded. A transport failure clears the
 * stored reply and reports ERROR_CODE_LOAD_FAILED. destroy releases the handler and cancels any
 * request still tagged with this instance.
 */
package com.fenvabex.fm.ads.api;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.network.callback.BeanCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;

public final class APIAd {
    private static final String TAG = APIAd.class.getSimpleName();

    // 后端服务器地址
    private static final String URL_API = "https://api.example/ad_management/app/api/ad_request";


    // 曝光错误码，
    static final int ERROR_CODE_EXPOSURE_FAILED = 1000;

    // 点击错误码
    static final int ERROR_CODE_CLICK_FAILED = 1002;

    // 加载接口失败错误码
    static final int ERROR_CODE_LOAD_FAILED = 1001;

    // 深度唤醒失败
    static final int ERROR_CODE_DEEP_LINK_FAILED = 2000;

    // 打开落地页失败错误码
    static final int ERROR_CODE_OPEN_LAND_FAILED = 2001;

    // 上传信息失败
    static final int ERROR_CODE_UPLOAD_VIEW_EVENT_FAILED = 3000;

    // 下载失败
    static final int ERROR_CODE_DOWNLOAD_FAILED = 4000;

    // 上传下载事件广播错误码
    static final int ERROR_CODE_UPLOAD_DOWNLOAD_EVENT_FAILED = 3001;

    /**
     * Configured once in the constructor. With FAIL_ON_EMPTY_BEANS turned off, a bean with no
     * visible properties serialises as {} instead of throwing.
     */
    private ObjectMapper objectMapper;

    private Activity mHostActivity;
    private APIAdListener apiAdListener;
    private APIResponseHandler apiResponseHandler;

    /**
     * Created lazily on the first load and then reused. Each update overwrites its time, type and
     * device fields before the next post.
     */
    private APIRequest apiRequest;

    public APIAd(@NonNull Activity activity, @NonNull APIAdListener apiAdListener) {
        this.mHostActivity = activity;
        this.apiAdListener = apiAdListener;
        // The handler shares the same listener, so exposure, click, upload and download errors
        // reach the caller through the same onFailed as load errors.
        apiResponseHandler = new APIResponseHandler(mHostActivity, this.apiAdListener);


        objectMapper = new ObjectMapper();
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    }

    /**
     * Returns nothing. Results arrive only through the listener callbacks.
     */
    public void load(PositionEnum positionEnum) {
        getApiAdDataFromServer(positionEnum);
    }

    /**
     * Cancels using this instance as the tag, the same tag passed to post, so only this ad's
     * pending request is dropped. Destroying the handler also cancels APK downloads through
     * APIDownloadManager.
     */
    public void destroy() {
        if (apiResponseHandler != null) {
            apiResponseHandler.destroy();
        }
        if (mHostActivity != null) {
            mHostActivity = null;
        }

        // 取消请求
        HttpUtils.getInstance().cancelRequestByTag(this);
    }

    /**
     * 从服务器获取广告数据
     */
    private void getApiAdDataFromServer(PositionEnum positionEnum) {

        if (apiRequest == null) {
            apiRequest = new APIRequest();
        }

        // Maps the position to the adtype string sent to the server. For example, SPLASH gives
        // "splash", which also makes APIRequest set isboot to "1". Any other position logs and
        // returns without any listener callback.
        String adType;
        if (positionEnum.equals(PositionEnum.BANNER)) {
            adType = "ban";
        } else if (positionEnum.equals(PositionEnum.SPLASH)) {
            adType = "splash";
        } else if (positionEnum.equals(PositionEnum.INTERSTITIAL)) {
            adType = "inter";
        } else {
            Log.e(TAG, "load api data failed. ad position is error. ");
            return;
        }
        try {
            apiRequest.update(mHostActivity, adType);
            // Jackson builds the body from the public getters of APIRequest, so a field without a
            // getter would not appear in the JSON.
            String apiRequestContetn = objectMapper.writeValueAsString(apiRequest);

            // 构建请求
            HttpRequest httpRequest = new HttpRequest.ClientBuilder()
                    .addBodyParams(apiRequestContetn)
                    .build();
            // This instance is the request tag, which is what lets destroy cancel the request.
            HttpUtils.getInstance().post(this, URL_API, httpRequest, new BeanCallback<APIResponse>() {
                @Override
                public void onFailure(Throwable throwable) {
                    if (throwable != null) {
                        Log.d(TAG, "failed. " + throwable.getMessage());
                    }
                    // Clearing the stored reply makes later exposure and click calls on the
                    // handler report "api response is null" instead of acting on an older ad.
                    if (apiResponseHandler != null) {
                        apiResponseHandler.setApiResponse(null);
                    }
                    if (apiAdListener != null) {
                        apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_LOAD_FAILED, "load ad data failed. "));
                    }
                }

                @Override
                public void onSuccess(APIResponse apiResponse) {
                    // A null reply produces no callback at all. A reply whose isSuccessFul is
                    // false leaves any earlier stored response in place and reports the server
                    // message with ERROR_CODE_LOAD_FAILED.
                    if (apiResponse != null) {
                        if (apiResponse.isSuccessFul()) {
                            if (apiResponseHandler != null) {
                                apiResponseHandler.setApiResponse(apiResponse);
                            }
                            if (apiAdListener != null) {
                                apiAdListener.onAdLoaded(apiResponseHandler);
                            }
                        } else {
                            if (apiAdListener != null) {
                                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_LOAD_FAILED, "server error msg:" + apiResponse.getMsg()));
                            }
                        }
                    }
                }
            });

        } catch (JsonProcessingException e) {
            // A serialisation failure is only printed, and the listener gets no callback.
            e.printStackTrace();
        }
    }
}
