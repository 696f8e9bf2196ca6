/*
 * Holds the latest ad response for one APIAd and turns host actions on the shown ad into tracking
 * calls, landing pages or downloads. APIAd stores the response through setApiResponse and passes
 * this handler to onAdLoaded. The host then reports exposures, clicks and landing-page jumps
 * through the APIAdAction methods. Exposure and click check that the view is shown and that a
 * response exists, then send a GET to each impression or click URL of the first ad in the batch. A
 * landing-page jump tries the deep link first and otherwise opens the web page activity or starts
 * an APK download, with failures going to the listener's onFailed.
 */
package com.fenvabex.fm.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpUtils;

import java.io.File;
import java.util.List;

class APIResponseHandler implements APIAdAction {

    private static final String TAG = APIResponseHandler.class.getSimpleName();

    /**
     * These decide which URL list getEventUrl returns and which message a failed upload reports.
     */
    private static final int EVENT_EXPOSURE = 1; // 曝光
    private static final int EVENT_CLICK = 2;  // 点击


    /**
     * Matched against the ad's adtype in landingPageHandle. The brand type and unknown types take
     * no action.
     */
    private static final String AD_TYPE_REDIRECT = "redirect"; // H5广告
    private static final String AD_TYPE_DOWNLOAD = "download"; // 下载广告
    private static final String AD_TYPE_BRAND    = "brand";    // 品牌广告

    /**
     * The application context, so the handler does not hold the Activity. destroy clears it.
     */
    private Context mContext;
    private APIAdListener apiAdListener;
    private APIResponse apiResponse;
    /**
     * Built once with FLAG_ACTIVITY_NEW_TASK, which startActivity from an application context
     * requires. Each redirect overwrites its url_landing_page extra.
     */
    private Intent redirectIntent; // 打开跳转页面intent


    APIResponseHandler(Activity activity, APIAdListener apiAdListener) {
        mContext = activity.getApplicationContext();
        this.apiAdListener = apiAdListener;

        redirectIntent = new Intent();
        redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        redirectIntent.setClass(activity, WebViweActivity.class);

        // 初始化下载地址
        File externalStoragePublicDirectory = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String apkDownloadPath;
        // Uses the app-specific Downloads folder when external storage is available and the shared
        // public Downloads folder otherwise. The path is stored statically in APIDownloadManager,
        // so the most recently created handler sets it for every download.
        if (externalStoragePublicDirectory != null) {
            apkDownloadPath = externalStoragePublicDirectory.getAbsolutePath();
        } else {
            apkDownloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        APIDownloadManager.setApkDownloadPath(apkDownloadPath);
    }

    /**
     * APIAd passes null here on a load failure, so later exposure and click calls report the
     * missing response.
     */
    void setApiResponse(APIResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public APIResponse getApiResponse() {
        return apiResponse;
    }

    /**
     * Also destroys the static APIDownloadManager, which cancels downloads and event uploads
     * started by any handler.
     */
    public void destroy(){
        if (mContext != null) {
            mContext = null;
        }

        APIDownloadManager.destroy();
    }

    @Override
    public void onAdExposured(View ad) {
        // A null view, or one not currently shown (for example detached or inside a hidden
        // parent), fails with ERROR_CODE_EXPOSURE_FAILED before anything is uploaded.
        if (ad == null || !ad.isShown()) {
            if (apiAdListener != null) {
                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_EXPOSURE_FAILED, "api ad is not visible."));
            }
            return;
        }
        if (apiResponse != null) {
            // 上传曝光信息
            uploadAdViewEvent(EVENT_EXPOSURE);
            // onADExposure fires right after the uploads are started, not after they finish.
            // Upload failures arrive later as separate onFailed calls.
            if (apiAdListener != null) {
                apiAdListener.onADExposure(ad);
            }
        } else {
            if (apiAdListener != null) {
                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_EXPOSURE_FAILED, "api response is null."));
            }
        }
    }

    @Override
    public void onAdClicked(View ad) {
        // Same checks as exposure, reported with ERROR_CODE_CLICK_FAILED.
        if (ad == null || !ad.isShown()) {
            if (apiAdListener != null) {
                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_CLICK_FAILED, "api ad is not visible."));
            }
            return;
        }
        if (apiResponse != null) {
            // 上传点击信息
            uploadAdViewEvent(EVENT_CLICK);
            if (apiAdListener != null) {
                apiAdListener.onADClicked(ad);
            }
        } else {
            if (apiAdListener != null) {
                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_CLICK_FAILED, "api response is null."));
            }
        }
    }

    @Override
    public void onAdJumpLandingPage() {
        try {
            // Any failure here, including a null response or an empty batch_ma list, is caught and
            // reported as ERROR_CODE_OPEN_LAND_FAILED. A batch_cnt of 0 returns with only a log
            // line.
            int batchcnt = apiResponse.getAd().getBatch_cnt();
            List<AdData.BatchMaBean> chlildBean = apiResponse.getAd().getBatch_ma();
            if (batchcnt == 0) {
                Log.e(TAG, "xunfei ad count is 0");
                return;
            }

            // Only the first ad in the batch is used, the same entry getEventUrl reads.
            landingPageHandle(chlildBean.get(0));
        } catch (Exception e) {
            if (apiAdListener != null) {
                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_OPEN_LAND_FAILED, "jump landing page failed: " + e.getMessage()));
            }
        }
    }

    private void landingPageHandle(AdData.BatchMaBean adValue){
        try {
            String adtype = adValue.getAdtype();
            String deeplink = adValue.getDeep_link();
            String url = adValue.getLanding_url();

            // 优先尝试深度跳转
            if (deeplink != null) {
                // A deep link that opens returns here. When startDeepLink returns false, the web
                // page or download path below runs as a fallback.
                if (APIDeepLinkManager.startDeepLink(mContext, deeplink, apiAdListener)) {
                    return;
                }
            }

            // A null adtype makes the String switch throw, and the catch reports it as
            // ERROR_CODE_OPEN_LAND_FAILED.
            switch (adtype) {
                case AD_TYPE_REDIRECT:
                    redirectIntent.putExtra("url_landing_page", url);
                    mContext.startActivity(redirectIntent);
                    break;

                case AD_TYPE_DOWNLOAD:
                    String packageName = adValue.getPackage_name();// 包名

                    // With download_type 1, url is treated as a lookup address that answers with
                    // the real link. Any other value downloads url directly.
                    boolean isGetUrlDownload = (adValue.getDownload_type() == 1);

                    // 设置下载开始和下载成功上报链接
                    List<String> downloadStartUploadUrl = adValue.getInst_downstart_url();
                    List<String> downloadSuccessUploadUrl = adValue.getInst_downsucc_url();

                    APIDownloadManager.downloadApk(mContext.getApplicationContext(), isGetUrlDownload, url, packageName, downloadStartUploadUrl, downloadSuccessUploadUrl, apiAdListener);
                    break;

                case AD_TYPE_BRAND:
                    break;

                default:

                    break;
            }
        } catch (Exception e) {
            if (apiAdListener != null) {
                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_OPEN_LAND_FAILED, "jump landing page failed: " +  e.getMessage()));
            }
        }
    }


    /**
     * 上传广告点击或曝光事件给讯飞
     */
    private void uploadAdViewEvent(final int eventType) {
        List<String> urls = getEventUrl(eventType);

        // When getEventUrl returns null after an error it has already called onFailed, so no
        // second error is raised here.
        if (urls != null && urls.size() > 0 ) {
            for (String url : urls) {
                HttpUtils.getInstance().get(this, url, null, new StringCallback() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        // Each failing URL yields its own onFailed. For example, three impression
                        // URLs that all fail give three ERROR_CODE_UPLOAD_VIEW_EVENT_FAILED calls.
                        if (eventType==EVENT_EXPOSURE) {
                            if (apiAdListener!= null) {
                                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_UPLOAD_VIEW_EVENT_FAILED, "upload exposure failed. "));
                            }
                        } else if (eventType==EVENT_CLICK) {
                            if (apiAdListener != null) {
                                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_UPLOAD_VIEW_EVENT_FAILED, "upload click failed. "));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (eventType==EVENT_EXPOSURE) {
                            Log.d(TAG, "upload exposure success. ");
                        } else if (eventType==EVENT_CLICK) {
                            Log.d(TAG, "upload click success. ");
                        }
                    }
                });
            }
        }
    }

    /**
     * 返回事件监测链接列表
     * @param eventType     事件类型
     * @return              事件列表
     * */
    private List<String> getEventUrl(int eventType) {
        // Checks in order that the response is present, that the ad's rc counts as successful and
        // that batch_cnt is non-zero, then takes the first batch entry. Any exception, such as an
        // empty batch_ma, is reported and yields null.
        try {
            if (apiResponse != null) {
                AdData adData = apiResponse.getAd();
                if (!adData.isSuccessful()) {
                    if (apiAdListener != null) {
                        apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_UPLOAD_VIEW_EVENT_FAILED, "xunfei error code is " + adData.getRc()));
                    }
                    return null;
                }
                int batchCount = adData.getBatch_cnt();
                if (batchCount == 0) {
                    //ad count is 0
                    if (apiAdListener != null) {
                        apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_UPLOAD_VIEW_EVENT_FAILED, "xunfei ad count is 0"));
                    }
                    return null;
                }
                AdData.BatchMaBean chlildBean = adData.getBatch_ma().get(0);
                List<String> params = chlildBean.getImpr_url();
                List<String> clickUrl = chlildBean.getClick_url();

                // Exposure gets impr_url and click gets click_url. Any other event type falls
                // through to null.
                if (eventType==EVENT_EXPOSURE) {
                    return params;
                } else if (eventType==EVENT_CLICK) {
                    return clickUrl;
                }
            }
        } catch (Exception e) {
            if (apiAdListener != null) {
                apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_UPLOAD_VIEW_EVENT_FAILED, "get event url error " + e.getMessage()));
            }
        }
        return null;
    }
}
