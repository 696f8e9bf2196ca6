/*
 * Turns a promo link and its type string into an action: opening a web page, opening an app store
 * page or starting an APK download. handLink dispatches on the type. The app-store path picks a
 * store package from the FENVABEX_CHANNEL meta-data value. Both intent-based paths show a toast
 * instead of throwing when no activity can be started.
 */
package com.fenvabex.libpromo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenvabex.libpromo.R;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.ToastUtils;

import java.util.Locale;

/**
 * 广告跳转链接处理
 */
public final class PromoUtils {
    private static final String TAG = "promo";

    /**
     * Compares only the language part of the default locale with Chinese, so any Chinese region or
     * script counts.
     */
    public static boolean isChineseLocal() {
        String language = Locale.getDefault().getLanguage();
        return language.equals(Locale.CHINESE.getLanguage());
    }

    private static final String LINK_TYPE_WEB_PAGE = "url";
    private static final String LINK_TYPE_APP_STORE = "app";
    private static final String LINK_TYPE_DOWNLOAD = "download";

    /**
     * 处理链接
     *
     * @param context 上下文
     * @param type    链接类型 web page, app store, download
     * @param link    链接
     */
    public static void handLink(Context context, String type, String link) {
        // Switching on a null type throws NullPointerException, while an unknown type is only
        // logged.
        switch (type) {
            case LINK_TYPE_APP_STORE:
                toAppStore(context, link);
                break;
            case LINK_TYPE_WEB_PAGE:
                toWebPage(context, link);
                break;
            case LINK_TYPE_DOWNLOAD:
                //从链接中获取 apk name
                String apkName = getApkName(link);
                if (TextUtils.isEmpty(apkName)) {
                    Log.e(TAG, "Start download failed. Apk name is invalid.");
                    return;
                }
                //下载链接
                DownloadUtils.startDownload(apkName, link);
                break;
            default:
                Log.e(TAG, "Handle intent failed. unKnow link type \"" + type + "\"");
                break;
        }
    }

    /**
     * Takes the text after the last slash; with no slash, lastIndexOf gives -1 and the whole link
     * is used. For a link ending in a/b/game the result is game.apk, while a link ending in a
     * slash gives null.
     */
    private static String getApkName(String link) {
        //获取 apk name
        String apkName = link.substring(link.lastIndexOf("/") + 1);
        Log.d(TAG, "apk name: \"" + apkName + "\"");
        if (TextUtils.isEmpty(apkName)) {
            return null;
        }
        //apk name 有效性检测
        if (!apkName.endsWith(".apk")) {
            // The extension is added rather than the link being rejected, so the download still
            // starts under a .apk name.
            apkName += ".apk";
            Log.e(TAG, "Extract apk name failed. This file is not apk.");
        }
        return apkName;
    }

    private static void toWebPage(Context context, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            ToastUtils.show(R.string.promo_failed_open_web_page);
        }
    }

    private static void toAppStore(Context context, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Channels not listed here leave the intent without a package, so the system picks the
            // handler. If the meta-data value is null the switch throws, and the outer catch turns
            // that into the failure toast.
            switch (MetaDataUtils.getStringValue("FENVABEX_CHANNEL")) {
                case "VIVO":
                    intent.setPackage("com.bbk.appstore");
                    break;
                case "XIAOMI":
                    intent.setPackage("com.xiaomi.market");
                    break;
                case "HUAWEI":
                case "HUAWEI_GAME":
                    intent.setPackage("com.huawei.appmarket");
                    break;
                case "OPPO":
                case "OPPO_APP":
                    //oppo promoMgm 链接需要添加 caller
                    link = link + "&caller=" + context.getPackageName();
                    try {
                        // getApplicationInfo throws when the heytap market is absent, and that
                        // exception selects the oppo market package instead.
                        context.getPackageManager().getApplicationInfo("com.heytap.market", 0);
                        intent.setPackage("com.heytap.market");
                    } catch (PackageManager.NameNotFoundException e) {
                        intent.setPackage("com.oppo.market");
                    }
                    break;
            }
            intent.setData(Uri.parse(link));
            // startActivity throws when no installed app handles the URI, for example when the
            // chosen store is missing, and the catch reports this with a toast.
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            ToastUtils.show(R.string.promo_failed_open_app_store);
        }
    }

    public static void logd(){
    }
}
