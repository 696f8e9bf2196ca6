/*
 * Static helpers for the promotion library: window flag changes for promo screens, opening promo
 * links by link type, sending app-store links to a vendor store chosen by channel metadata, an MD5
 * hex signer, and launching an APK install. openUrl hands off to openWebUrl, DownloadUtils or
 * openAppMarket, and openAppMarket picks one of the private toXxxAppStore methods. Every intent
 * sets FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
 * non-Activity context.
 */
package com.fenvabex.libpromo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.provider.ApkFileProvider;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.ToastUtils;
import com.fenvabex.utils.permission.PermissionUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class PromoteUtils {

    private static final String TAG = "promo";

    /**
     * These are the only link types openUrl acts on; any other value just logs a warning.
     */
    private static final String LINK_TYPE_WEB_PAGE = "url";
    private static final String LINK_TYPE_DOWNLOAD = "download";
    private static final String LINK_TYPE_APP_STORE = "app";

    /**
     * Only the language code is compared, so zh_CN, zh_TW and plain zh all return true.
     */
    public static boolean isChineseLocal() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    public static void hideWindowNavigationBar(@Nullable Window window) {
        if (window == null) return;

        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so older devices keep their
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View decorView = window.getDecorView();
            // Hides the navigation bar and lays content out at a stable, full-screen size; in
            // sticky immersive mode a swipe shows the bars briefly before they hide again.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }

    }

    /**
     * Despite its name, this only sets FLAG_NOT_TOUCHABLE, which setWindowRequestFocus clears
     * again; a null window is ignored.
     */
    public static void setWindowNotRequestFocus(@Nullable Window window) {
        if (window == null)
            return;
        //这个flag 会让无法获取到触摸事件
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }


    public static void setWindowRequestFocus(@Nullable Window window) {
        if (window == null) return;
        // Clears only the flag that setWindowNotRequestFocus sets, so the window receives touches
        // again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * A null linkType throws NullPointerException from the string switch. Only the app-store
     * branch shows the user a toast on failure, because openWebUrl swallows its own
     * ActivityNotFoundException.
     */
    public static void openUrl(String url, @SuppressWarnings("NullableProblems") String linkType) {
        switch (linkType) {
            case LINK_TYPE_WEB_PAGE:
                openWebUrl(PromoteSDK.getContext(), url);
                break;
            case LINK_TYPE_DOWNLOAD:
                DownloadUtils.startDownload(url);
                break;
            case LINK_TYPE_APP_STORE:
                try {
                    openAppMarket(PromoteSDK.getContext(), url);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(R.string.promote_failed_open_app_store);
                }
                break;
            default:
                Log.w("PromoteAd", "Video inter open link failed. UnKnow link type.");
        }
    }

    public static void openWebUrl(Context context, String url) {
        //打开网页
        try {
            // ACTION_VIEW lets the system choose a handler such as a browser; if no handler
            // exists, nothing happens.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * 打开三方应用市场或者其他第三方地址.如果打开失败将会抛出ActivityNotFoundException
     *
     * @param context 执行打开操作的context对象
     * @param url     打开的应用市场或者第三方地址
     * @throws ActivityNotFoundException 打开三方链接失败时。
     */
    public static void openAppMarket(Context context, String url) throws ActivityNotFoundException {
        // The channel string read under FENVABEX_CHANNEL decides which store package the intent
        // targets; an unmatched channel falls back to an intent with no package set.
        String channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
        switch (channel) {
            case "HUAWEI":
            case "HUAWEI_GAME":
                toHuaweiAppStore(context, url);
                break;
            case "XIAOMI":
                toXiaomiAppStore(context, url);
                break;
            case "OPPO":
            case "OPPO_APP":
                toOppoAppStore(context, url);
                break;
            case "VIVO":
                toVivoAppStore(context, url);
                break;
            default:
                toDefaultAppStore(context, url);
        }
    }

    private static void toHuaweiAppStore(Context context, String url) throws ActivityNotFoundException {
        Intent huawei = new Intent(Intent.ACTION_VIEW);
        // With the package pinned, the intent throws ActivityNotFoundException when that store is
        // absent instead of falling back to another handler.
        huawei.setPackage("com.huawei.appmarket");
        huawei.setData(Uri.parse(url));
        huawei.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(huawei);
    }

    private static void toXiaomiAppStore(Context context, String url) throws ActivityNotFoundException {
        Intent xiaomi = new Intent(Intent.ACTION_VIEW);
        xiaomi.setPackage("com.xiaomi.market");
        xiaomi.setData(Uri.parse(url));
        xiaomi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(xiaomi);
    }

    private static void toOppoAppStore(Context context, String url) throws ActivityNotFoundException {
        Intent oppo = new Intent(Intent.ACTION_VIEW);
        url = url + "&caller=" + context.getPackageName();
        // 已安装 com.heytap.market 时优先使用它，否则使用 com.oppo.market
        String packageName = "com.oppo.market";
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, so
            // reaching the next line means com.heytap.market is installed.
            context.getPackageManager().getApplicationInfo("com.heytap.market", 0);
            packageName = "com.heytap.market";
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        oppo.setPackage(packageName);
        oppo.setData(Uri.parse(url));
        oppo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(oppo);
    }

    private static void toVivoAppStore(Context context, String url) throws ActivityNotFoundException {
        Intent vivo = new Intent(Intent.ACTION_VIEW);
        vivo.setPackage("com.bbk.appstore");
        vivo.setData(Uri.parse(url));
        vivo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(vivo);
    }

    private static void toDefaultAppStore(Context context, String url) throws ActivityNotFoundException {
        // With no package set, any app that handles the url's scheme may open it; if none does,
        // ActivityNotFoundException reaches the caller.
        Intent launcher = new Intent(Intent.ACTION_VIEW);
        launcher.setData(Uri.parse(url));
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launcher);
    }


    /**
     * 获取sign  ==> 字符串的 MD5 十六进制值
     *
     * @param sbSrc 字符串源
     * @return MD5后的结果
     */
    public static String getSign(String sbSrc) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(sbSrc.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // 与 11111111 做一次与运算是为了 byte 转 int 时抹掉高 24 位
                String str = Integer.toHexString(aByte & 0xff);
                // Single-digit hex values are padded so each byte yields two characters, e.g. 0x0a
                // gives "a" and then "0a"; the 16-byte digest therefore becomes 32 lowercase hex
                // characters.
                if (1 == str.length()) {
                    sb.append(0);
                }
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, so callers can receive null.
        return null;
    }

    public static void installApk(File file) {
        // From Android O the user must allow installs from this app. Without that permission, the
        // request goes through PermissionUtils and returns without launching, and once permission
        // is granted installApk runs again with the same file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PromoteSDK.getContext().getPackageManager().canRequestPackageInstalls()) {
                PermissionUtils.with(PromoteSDK.getContext()).install()
                        .file(file)
                        .onGranted(f -> installApk(file))
                        .start();
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = ApkFileProvider.getUriForFile(PromoteSDK.getContext(), PromoteSDK.getContext().getPackageName() + ".apk.cache", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(file);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        PromoteSDK.getContext().startActivity(intent);
    }
}
