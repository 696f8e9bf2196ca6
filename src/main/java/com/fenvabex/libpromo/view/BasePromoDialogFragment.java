/*
 * Base dialog fragment for promo screens. It records the screen orientation at creation, hides the
 * navigation bar and sets the in/out animation once the activity exists, and hides the bar again
 * on every resume. It also gives subclasses handleIntent to act on a clicked promo link.
 * handleIntent mirrors the link handling in PromoUtils but launches through the host activity
 * returned by getActivity().
 */
package com.fenvabex.libpromo.view;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.utils.DownloadUtils;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.ToastUtils;

public abstract class BasePromoDialogFragment extends DialogFragment {
    private static final String TAG = "fenvabexPromo";
    protected static final String LINK_TYPE_WEB_PAGE = "url";
    protected static final String LINK_TYPE_APP_STORE = "app";
    protected static final String LINK_TYPE_DOWNLOAD = "download";
    protected boolean mIsLandscape; //横屏为true，竖屏为false

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate; a later rotation does not update it.
        mIsLandscape = (ActivityUtils.getScreenOrientation(getActivity()) == SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is created in onCreateDialog, which runs before onActivityCreated, so
        // getDialog has a value by this point.
        Window window = getDialog().getWindow();
        if (null != window) {
            hideNavigation(window.getDecorView());
            window.getAttributes().windowAnimations = R.style.dialog_in_out_anim;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on each resume so the navigation bar is hidden again whenever the dialog
        // returns to the foreground, not only the first time.
        Window window = getDialog().getWindow();
        if (null != window) {
            hideNavigation(window.getDecorView());
        }
    }

    /**
     * The recognised types are "app", "url" and "download". A null type makes the switch throw,
     * and an unknown one is only logged.
     */
    protected void handleIntent(String type, String link) {
        switch (type) {
            case LINK_TYPE_APP_STORE:
                toAppStore(link);
                break;
            case LINK_TYPE_WEB_PAGE:
                toWebPage(link);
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

    private String getApkName(String link) {
        //获取 apk name
        String apkName = link.substring(link.lastIndexOf("/") + 1);
        Log.d(TAG, "apk name: \"" + apkName + "\"");
        if (TextUtils.isEmpty(apkName)) {
            return null;
        }
        //apk name 有效性检测
        if (!apkName.endsWith(".apk")) {
            apkName += ".apk";
            Log.e(TAG, "Extract apk name failed. This file is not apk.");
        }
        return apkName;
    }

    protected void toWebPage(String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            // getActivity returns null once the fragment is detached. The resulting exception
            // lands in the catch and shows the toast, as does a URI that no app can handle.
            getActivity().startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            ToastUtils.show(R.string.promo_failed_open_web_page);
        }
    }

    protected void toAppStore(String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // As in PromoUtils, channels not listed here leave the package unset, so the system
            // chooses a handler.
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
                    link = link + "&caller=" + getActivity().getPackageName();
                    try {
                        // The lookup throws NameNotFoundException when the heytap market is not
                        // installed, and the fallback is the oppo market package.
                        getActivity().getPackageManager().getApplicationInfo("com.heytap.market", 0);
                        intent.setPackage("com.heytap.market");
                    } catch (PackageManager.NameNotFoundException e) {
                        intent.setPackage("com.oppo.market");
                    }
                    break;
            }
            intent.setData(Uri.parse(link));
            getActivity().startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            ToastUtils.show(R.string.promo_failed_open_app_store);
        }
    }

    protected void hideNavigation(View rootView) {
        // The immersive flags need API 19; on older versions the call is skipped and the bar stays
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN keeps the content laid out as if the bars were
            // present, so it does not jump. IMMERSIVE_STICKY lets a swipe show the bars briefly
            // before they hide again, without clearing these flags.
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
