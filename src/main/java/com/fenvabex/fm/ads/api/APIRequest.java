/*
 * Bean that collects the device, app and ad-slot fields sent as the ad request body. APIAd keeps
 * one instance and calls update before each post. update stamps the time, ad type and orientation,
 * applies per-type settings and then re-reads device and app details. The getters exist for
 * Jackson, which builds the JSON from them, so each getter's property name is also its key in the
 * body, for example getBatch_cnt gives "batch_cnt".
 */
package com.fenvabex.fm.ads.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;

import androidx.annotation.RequiresPermission;

import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.ScreenUtils;

class APIRequest {
    private String imei; // 设备的国际移动设备标识, 必填. android: imei

    private String mac;

    private String lan = "zh-CN"; // 国际标准zh-CN
    private String adid; // 设备ID, 必填. android: Android_ID
    private String ua;
    private String osv;
    private String devicetype = "0";  // 设备类型（0 智能手机 1 平板 2 TV）
    private String orientation; // 设备横竖屏（0 竖屏，1横屏）
    private String dvh; // 设备高/分辨率
    private String dvw; // 设备宽/分辨率
    private String operator; // 运营商(中国移动46000 46002/中国联通46001/中国电信46003)
    private String adtype; // ban 横幅广告，splash 开屏广告, inter 插屏广告
    /**
     * A fixed slot size, sent unchanged for every ad type, including splash and interstitial.
     */
    private String adh = "50"; // 广告位高度
    private String adw = "320"; // 广告位宽度
    private String appname;
    private String pkgname;
    private String appver;
    private String os = "Android";
    private String density;
    private String net;
    private String vendor;
    private String model;
    /**
     * setAdParams changes this to "1" for splash requests.
     */
    private String isboot = "0"; // 0 默认， 1 开屏
    private String batch_cnt = "1";  // 广告条数
    /**
     * Milliseconds since the epoch, set at the start of each update. It is the only numeric field,
     * so it serialises as a JSON number while every other field is a string.
     */
    private long ts;
    /* ---------------------------------------- getter --------------------------------------- */
    public String getAdtype() {
        return adtype;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppver() {
        return appver;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getDvw() {
        return dvw;
    }

    public String getDvh() {
        return dvh;
    }

    public String getOs() {
        return os;
    }

    public String getOsv() {
        return osv;
    }

    public String getAdid() {
        return adid;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public String getVendor() {
        return vendor;
    }

    public String getModel() {
        return model;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getDensity() {
        return density;
    }

    public String getOperator() {
        return operator;
    }

    public String getNet() {
        return net;
    }

    public String getUa() {
        return ua;
    }

    public long getTs() {
        return ts;
    }

    public String getAdw() {
        return adw;
    }

    public String getAdh() {
        return adh;
    }

    public String getLan() {
        return lan;
    }

    public String getIsboot() {
        return isboot;
    }

    public String getBatch_cnt() {
        return batch_cnt;
    }

    /**
     * 设置应用和设备相关参数
     */
    @RequiresPermission(allOf = {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE"})
    private void setDeviceParams() {
        // Re-read on every update, so a change of app version, screen size or network between
        // requests shows up in the next body.
        pkgname = AppInfoUtils.getAppPackageName(); // 包名
        appname = AppInfoUtils.getAppName(); // 应用名
        appver = AppInfoUtils.getVersionName(); // app版本号

        // Screen pixels from ScreenUtils. For example, a point of 1080 by 2340 becomes dvw "1080"
        // and dvh "2340".
        Point screenMetrics = ScreenUtils.getScreenMetrics();
        dvw = String.valueOf(screenMetrics.x);
        dvh = String.valueOf(screenMetrics.y);

        osv = Build.VERSION.RELEASE; // 手机系统版本号

        adid = DeviceUtils.getDeviceAndroidId(); // 设备ID
        imei = DeviceUtils.getIMEI(); // 手机串号
        mac = DeviceUtils.getMacAddress(); // mac地址
        vendor = Build.MANUFACTURER; // 厂商
        model = Build.MODEL; // 型号
        density = String.valueOf(ScreenUtils.getScreenDensityDpi());
        operator = DeviceUtils.getOperatorNumber(); // 运营商ID(中国移动46000 46002/中国联通46001/中国电信46003)
        ua = DeviceUtils.getDefaultUserAgent();

        // Only the values 0 and 2 pass through unchanged. Every other value from DeviceUtils, such
        // as 1 or 3, is sent as "6".
        int connectedNetWorkType = DeviceUtils.getConnectedNetWorkType();  // 连接网络类型
        if (connectedNetWorkType == 0) {
            net = String.valueOf(0);
        } else if (connectedNetWorkType == 2) {
            net = String.valueOf(2);
        } else {
            net = String.valueOf(6);// 网络类型
        }

    }

    /**
     * Only splash changes anything. "ban" and any other type, such as "inter", leave the fields as
     * they are.
     */
    private void setAdParams(String type) {
        if ("ban".equals(type)) {
            // 横幅无额外参数
        } else if ("splash".equals(type)) {
            isboot = "1";
        }
    }

    /**
     * Callers must hold the phone-state, Wi-Fi-state and network-state permissions declared here,
     * because setDeviceParams reads the IMEI, MAC and network type.
     */
    @RequiresPermission(allOf = {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE"})
    void update(Activity activity, String adType) {
        ts = System.currentTimeMillis();
        this.adtype = adType;
        int screenOritation = ScreenUtils.getActivityScreenOrientation(activity);

        // Only SCREEN_ORIENTATION_LANDSCAPE counts as "1". Other values, such as reverse or sensor
        // landscape, are sent as "0".
        orientation = (screenOritation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ? "1" : "0";

        // The two steps touch different fields, so their order does not change the result.
        setAdParams(adType);
        setDeviceParams();
    }
}
