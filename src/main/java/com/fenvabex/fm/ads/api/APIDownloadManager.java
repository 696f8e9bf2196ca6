/*
 * Downloads the APK for a download-type ad, hands the file to the installer and reports event URLs
 * along the way. downloadApk either fetches the file directly or first asks the given link for the
 * real address. downloadAPK reuses a cached file when APIAPKCacheManager has one and skips URLs
 * already marked running. Otherwise it fires the start-event URLs, marks the URL running and
 * fetches the file into the configured directory. All state is static and every request here is
 * tagged with TAG, so destroy cancels downloads, address lookups and event uploads together.
 */
package com.fenvabex.fm.ads.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvabex.network.callback.BeanCallback;
import com.fenvabex.network.callback.FileCallBack;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpUtils;

import java.io.File;
import java.util.List;

class APIDownloadManager {

    private static final String TAG = APIDownloadManager.class.getSimpleName();

    /**
     * Shared by every download. The most recent setApkDownloadPath call decides where files are
     * written.
     */
    private static String apkDownloadPath;

    /**
     * Hold the report URLs of the most recent downloadApk call. The start and success reports read
     * them when they fire, not when the download began.
     */
    private static List<String> sdownloadStartUploadUrls, sdownloadSuccessUploadUrls;


    /**
     * 动态传入下载路径
     * @param apkDownloadPath   apk 下载目录
     */
        static void setApkDownloadPath(String apkDownloadPath) {
        APIDownloadManager.apkDownloadPath = apkDownloadPath;
    }

    /**
     * 销毁资源
     */
    public static void destroy() {
        cancelTaskInDownload();
        APIAPKCacheManager.destroy();
    }

    /**
     * 取消下载apk
     */
    private static void cancelTaskInDownload() {
        // Cancels downloads, download-address lookups and event uploads alike, because all of them
        // use TAG.
        HttpUtils.getInstance().cancelRequestByTag(TAG);
    }

    static void downloadApk(Context context, boolean isGetUrlDownload, String downloadLink, String packageName,
                             List<String> downloadStartUploadUrl, List<String>downloadSuccessUploadUrl, APIAdListener adListener){
        // Stored before branching, so the direct path and the address-lookup path report to the
        // same lists.
        sdownloadStartUploadUrls = downloadStartUploadUrl;
        sdownloadSuccessUploadUrls = downloadSuccessUploadUrl;
        // isGetUrlDownload is true when the ad's download_type is 1. In that case downloadLink is
        // a lookup address rather than the APK itself.
        if (isGetUrlDownload){
            getApkDownloadUrl(context, downloadLink, packageName, adListener);
        }else {
            downloadAPK(context, downloadLink, packageName, adListener);
        }
    }


    /**
     * 下载apk文件
     * @param packageName       包名
     */
    private static void downloadAPK(final Context context, final String downLoadUrl, final String packageName, final APIAdListener apiAdListener) {
        // Reuse path: a cached APK for this URL goes straight to the installer. If the installer
        // cannot be opened, the cached file is deleted and a fresh download follows.
        if (APIAPKCacheManager.isAPKDownloaded(new APIAPKCacheBean(downLoadUrl))) {
            if (APIAPKInstallManager.openInstallWindow(context, APIAPKCacheManager.getApkCache(new APIAPKCacheBean(downLoadUrl)))) {
                return;
            } else {
                // 当无法正常安装下载的APK时，删除本地文件
                APIAPKCacheManager.deleteApkCache(new APIAPKCacheBean(downLoadUrl));
            }
        }
        // 判断是否有线程正在下载
        if (APIAPKCacheManager.isRunningTask(new APIAPKCacheBean(downLoadUrl))) {
            // A repeat call while the same URL is downloading returns silently, with no events and
            // no toast.
            return;
        }

        final String apkName;
        // File name example: package com.a.b gives com.a.b.apk, so a later download of the same
        // package writes to the same name. Without a package name, "adpromo" plus the current
        // milliseconds keeps names distinct.
        if (!TextUtils.isEmpty(packageName)) {
            apkName = packageName + ".apk";
        } else {
            apkName = "adpromo" + System.currentTimeMillis() + ".apk";
        }

        // 上传开始下载事件广播
        uploadDownloadStartEvent(apiAdListener);

        Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
        // 先保存到缓存中
        APIAPKCacheManager.putRunningTask(new APIAPKCacheBean(downLoadUrl));

        // The running mark is set before the request starts, so a repeat call during the download
        // is caught by the running-task check. Both callbacks remove the mark.
        HttpUtils.getInstance().get(TAG, downLoadUrl, null, new FileCallBack(apkDownloadPath, apkName) {
            @Override
            public void onFailure(Throwable throwable) {
                // 移除缓存
                APIAPKCacheManager.removeRunningTask(new APIAPKCacheBean(downLoadUrl));
                if (apiAdListener != null) {
                    apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_DOWNLOAD_FAILED, "apk download failed. " + throwable.getMessage()));
                }
            }

            @Override
            public void onSuccess(File file) {
                if (!TextUtils.isEmpty(apkName)){
                    // 上传下载成功事件广播
                    uploadDownloadSuccessEvent(apiAdListener);
                }

                // 移除缓存
                APIAPKCacheManager.removeRunningTask(new APIAPKCacheBean(downLoadUrl));
                // Only a non-null file is cached and opened. The cache entry pairs the URL with
                // the absolute path, so the reuse path can install the file again later.
                if (file != null) {
                    APIAPKCacheManager.saveAPKCache(new APIAPKCacheBean(downLoadUrl, file.getAbsolutePath()));
                    APIAPKInstallManager.openInstallWindow(context, file.getAbsolutePath());
                }
            }
        });
    }





    /**
     * 上传下载成功事件广播
     * @param apiAdListener     广播下载成功
     */
    private static void uploadDownloadSuccessEvent(APIAdListener apiAdListener){
        // Sends one GET per URL. Each failure reports ERROR_CODE_UPLOAD_DOWNLOAD_EVENT_FAILED on
        // its own, so two failing URLs give two onFailed calls.
        if (sdownloadSuccessUploadUrls != null && !sdownloadSuccessUploadUrls.isEmpty()){
            for (String uploadUrl : sdownloadSuccessUploadUrls) {
                uploadDownloadEvent(uploadUrl, apiAdListener);
            }
        }
    }

    /**
     *  下载开始事件广播
     * @param apiAdListener     广播下载开始
     */
    private static void uploadDownloadStartEvent(APIAdListener apiAdListener){
        if (sdownloadStartUploadUrls != null && !sdownloadStartUploadUrls.isEmpty()){
            for (String uploadUrl : sdownloadStartUploadUrls) {
                uploadDownloadEvent(uploadUrl, apiAdListener);
            }
        }
    }

    /**
     * 上传下载事件广播
     *
     * @param uploadUrl 上传地址
     */
    private static void uploadDownloadEvent(String uploadUrl, final APIAdListener apiAdListener) {
        // The response body is ignored, and only failures reach the listener.
        HttpUtils.getInstance().get(TAG, uploadUrl, null, new StringCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                if (apiAdListener != null) {
                    apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_UPLOAD_DOWNLOAD_EVENT_FAILED, "upload download event failed. " + throwable.getMessage()));
                }
            }

            @Override
            public void onSuccess(String s) {

            }
        });
    }

    /**
     * 获取下载地址
     * @param action            获取下载地址的请求地址
     * @param packageName       包名
     */
    private static void getApkDownloadUrl(final Context context, final String action, final String packageName, final APIAdListener apiAdListener) {
        // The lookup reply's data.dstlink is the real APK address. downloadAPK then handles it
        // exactly like a direct link, including the cache and running checks.
        HttpUtils.getInstance().get(TAG, action, null, new BeanCallback<APIDownloadURLResponse>() {
            @Override
            public void onSuccess(APIDownloadURLResponse downloadURLResponse) {
                // A null reply, a null data object or any other exception while reading the reply
                // is caught and reported as ERROR_CODE_DOWNLOAD_FAILED.
                try {
                    if (downloadURLResponse.isSuccessFul()) {
                        String downLoadUrl = downloadURLResponse.getData().getDstlink();
                        // A successful reply with a null dstlink ends here with no callback.
                        if (downLoadUrl != null) {
                            downloadAPK(context, downLoadUrl, packageName, apiAdListener);
                        }
                    } else {
                        if (apiAdListener != null) {
                            apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_DOWNLOAD_FAILED, "get download url failed " + downloadURLResponse.getRet()));
                        }
                    }
                } catch (Exception e) {
                    if (apiAdListener != null) {
                        apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_DOWNLOAD_FAILED, "get download url failed " + e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (apiAdListener != null) {
                    apiAdListener.onFailed(new APIAdErrorCode(APIAd.ERROR_CODE_DOWNLOAD_FAILED, "get download url failed " + throwable.getMessage()));
                }
            }
        });
    }

}
