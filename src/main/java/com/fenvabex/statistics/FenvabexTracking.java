package com.fenvabex.statistics;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fenvabex.statistics.api.PromoTrackParameters;
import com.fenvabex.statistics.api.TrackingService;

/**
 * Statistics API.
 */

public final class FenvabexTracking {

    /**
     * Holds the single service. Every track call below is silently dropped while it is null,
     * either before init or after destroy.
     */
    @SuppressLint("StaticFieldLeak")
    private static TrackingService instance;

    // 自定义事件枚举
    public static final String EVENT_GET = "get";                   // 获取
    public static final String EVENT_SHOWN = "show";                // 显示
    public static final String EVENT_CLICKED = "click";             // 点击
    public static final String EVENT_INSTALLED = "install";         // 安装
    public static final String EVENT_GET_SUCCESS = "buffer";        // 缓存成功
    public static final String EVENT_VIDEO_CLICK_SKIP = "palySkip"; // 播放中点击跳过
    public static final String EVENT_VIDEO_PLAY_COMPLETE = "playOver";// 播放完成
    public static final String EVENT_MGM_PAGE_IN = "pageIn";        // MGM进入
    public static final String EVENT_MGM_PAGE_OUT = "pageOut";      // MGM离开
    // 广告位枚举
    public static final String POSITION_BANNER = "banner";                  // 横幅广告
    public static final String POSITION_SPLASH = "splash";                  // 开屏广告
    public static final String POSITION_VIDEO = "video";                    // 激励视频广告
    public static final String POSITION_INTER = "inter";                    // 插页广告
    public static final String POSITION_FLOAT = "float";                    // 悬浮按钮
    public static final String POSITION_MGM_ENTRY = "moregame_butt_main_entry"; // MGM主入口
    public static final String POSITION_MGM_SELF = "moregame_butt_game_own";    // MGM本游戏按钮
    public static final String POSITION_MGM_ADS = "moregame_promotion";         // MGM推广位
    // 广告来源
    public static final String SOURCE_OUTER = "outer";          // 外部
    public static final String SOURCE_PROMO_INTER = "inner";    // 内部交叉推广
    public static final String SOURCE_PROMO_MGM = "moregame";   // 内部MGM

    /**
     * Initialize the tracking service.
     *
     * @param context Application context.
     */
    public static void init(Context context) {
        // Without an explicit key, the package name is used as the app key, and that key also
        // feeds the MD5 signature.
        init(context, context.getPackageName());
    }

    /**
     * Initialize the tracking service.
     *
     * @param context Application context.
     * @param appKey  Track alloc key.
     */

    public static void init(Context context, String appKey) {
        // Each call builds a new service, which sends a launch event and registers lifecycle
        // callbacks. An empty appKey throws here and leaves instance as it was.
        instance = new TrackingService(context, appKey);
    }

    /**
     * Destroy the tracking service and
     * clear the application instance of principal.
     */
    public static void destroy() {
        // Only drops the reference, so later track calls become no-ops.
        instance = null;
    }

    /**
     * 设置session重新开始的时间范围 默认：60s
     *
     * @param millis time
     */
    public static void setSessionContinueMillis(long millis) {
        if (instance != null) {
            instance.setSessionContinueMillis(millis);
        }
    }

    /**
     * Track purchase. Count user payment itemized.
     *
     * @param currency ISO 4217 3位国家代码
     *                 具体见：http://www.xe.com/iso4217.htm#iso4217a
     * @param cost     消费实际价格
     * @param item     商品名称
     */
    public static void trackPurchase(String currency, double cost, String item) {
        if (instance != null) {
            instance.trackPurchase(currency, cost, item);
        }
    }

    /**
     * 自定义事件、广告事件追踪
     * Track a custom event.
     *
     * @param eventName 自定义事件名称 或 通用事件名称
     *                  注：此参数可传入通用事件名称，即：EVENT_CLICKED（点击广告）...
     *                  自定义事件名称需符合以下规范，否则将不计入应用统计中
     *                  1、事件名称中禁止空格
     *                  2、英文区分大小写
     * @param values    字段值 v1,v2~v8
     */
    public static void trackCustomEvent(String eventName, String... values) {
        // Treats eventName as a generic action type rather than a custom event, so it is posted to
        // /event_pre.
        trackCustomEvent(false, eventName, values);
    }

    /**
     * 自定义事件、广告事件追踪
     * Track a custom event, also for track ad event.
     *
     * @param custom    是否为自定义事件
     * @param eventName 自定义事件名称
     *                  注：custom参数为true时，此参数传入自定义事件名称
     *                  custom参数为false时，此参数为通用事件名称，即：EVENT_CLICKED（点击广告）...
     *                  自定义事件名称需符合以下规范，否则将不计入应用统计中
     *                  1、事件名称中禁止空格
     *                  2、英文区分大小写
     * @param values    字段值 v1,v2~v8
     */
    public static void trackCustomEvent(boolean custom, String eventName, String... values) {
        if (instance != null) {
            // The leading false marks this as not a third-party payment. Only the first eight
            // values are kept, mapped to v1..v8.
            instance.trackCustomEvent(false,custom, eventName, values);
        }
    }

    /**
     * 第三方支付统计
     * Track a third platform pay event.
     *
     * @param eventName 自定义事件名称
     *                  注：custom参数为true时，此参数传入自定义事件名称
     *                  custom参数为false时，此参数为通用事件名称，即：EVENT_CLICKED（点击广告）...
     *                  自定义事件名称需符合以下规范，否则将不计入应用统计中
     *                  1、事件名称中禁止空格
     *                  2、英文区分大小写
     * @param values    字段值 v1,v2~v8
     */
    public static void trackThirdPlatformPayEvent(String eventName, String... values) {
        // Non-custom by default, like trackCustomEvent(String, String...).
        trackThirdPlatformPayEvent(false, eventName, values);
    }

    /**
     * 第三方支付统计
     * Track a third platform pay event.
     *
     * @param custom    是否为自定义事件
     * @param eventName 自定义事件名称
     *                  注：custom参数为true时，此参数传入自定义事件名称
     *                  custom参数为false时，此参数为通用事件名称，即：EVENT_CLICKED（点击广告）...
     *                  自定义事件名称需符合以下规范，否则将不计入应用统计中
     *                  1、事件名称中禁止空格
     *                  2、英文区分大小写
     * @param values    字段值 v1,v2~v8
     */
    public static void trackThirdPlatformPayEvent(boolean custom, String eventName, String... values) {
        if (instance != null) {
            // Builds the same bean as a custom event, but it is tagged with action source tp_pay.
            instance.trackCustomEvent(true, custom, eventName, values);
        }
    }

    /**
     * 外部广告追踪
     *
     * @param adEvent  广告事件 即:EVENT_CLICKED(点击广告)...
     * @param showType 广告位类型 即：POSITION_BANNER(快速创建)...
     */
    public static void trackOuterAdEvent(String adEvent, String showType) {
        if (instance != null) {
            // The ad source is always SOURCE_OUTER, and the event is posted to /promo.
            instance.trackOuterAdEvent(adEvent, showType);
        }
    }

    /**
     * 交叉推广追踪
     *
     * @param eventParameters 参数
     */
    public static void trackPromoAdEvent(PromoTrackParameters eventParameters) {
        if (instance != null) {
            // Placement, picture ids, location and video ids are read from the wrapper's extra
            // data by the keys position, picture.ids, location and video.ids.
            instance.trackInnerPromo(eventParameters);
        }
    }

    /**
     * 交叉推广追踪
     *
     * @param adsAppId    广告ID
     * @param adsType     广告类型
     * @param adsEvent    广告事件 即:EVENT_CLICKED(点击广告)...
     * @param mediaId     大图ID，视频ID
     * @param showType    广告位类型
     *                    即：POSITION_FLOAT(快速创建)...
     * @param showLocation 具体位置详情见API文档
     */
    @Deprecated
    public static void trackPromoAdEvent(String adsAppId, String adsType, String adsEvent, String mediaId, String showType, String showLocation) {
        if (instance != null) {
            // Inner cross-promotion always reports the POSITION_INTER placement, whatever showType
            // is passed. mediaId is sent as the picture id.
            instance.trackInnerPromo(adsAppId, adsType, adsEvent, mediaId, adsType.equals(SOURCE_PROMO_INTER) ? POSITION_INTER : showType, showLocation);
        }
    }
}
