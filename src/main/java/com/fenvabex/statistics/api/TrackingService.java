/*
 * Builds analytics events (launch, install or active, session in and out, purchase, custom and ad
 * events) as request beans carrying app id, channel, version, local time and time zone. It posts
 * them as JSON to one of three paths under a fixed host. The constructor reads package data and
 * stored preferences, rejects an empty app key, sends a launch event and registers for activity
 * lifecycle callbacks. Every send goes through getDeviceIdAndDoTrack, which fills the device id on
 * a background thread, then on the main thread serializes, signs and posts the bean. The install
 * flag and the session counter persist in the "track" SharedPreferences file.
 */
package com.fenvabex.statistics.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.statistics.bean.AdTrackReqBean;
import com.fenvabex.statistics.bean.BaseTrackReqBean;
import com.fenvabex.statistics.bean.UserTrackReqBean;
import com.fenvabex.statistics.exception.FenvabexTrackException;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.JacksonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.HttpException;

/**
 * Track service.
 */

public class TrackingService implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "fenvabex-statistics";
    /**
     * Base of every request URL; onNext appends one of the JOIN_ paths to it.
     */
    private static final String HOST = "https://track.example/v2";

    /**
     * Preference key recording whether the install event has already been sent.
     */
    private static final String KEY_FIRST_PLAY = "first_play";
    /**
     * Header name that carries the MD5 sign of the body.
     */
    private static final String KEY_SIGN = "sign";
    /**
     * Preference key for the persisted session counter.
     */
    private static final String KEY_SESSION_FLAG = "sessionId";

    // 本地化时间格式
    private static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 请求拼接
    private static final String JOIN_PRE = "/event_pre";
    /**
     * Path for both outer and inner-promotion ad events.
     */
    private static final String JOIN_PROMO = "/promo";
    /**
     * Used only when trackCustomEvent is called with custom true.
     */
    private static final String JOIN_CUSTOM = "/event_custom";

    // 固定渠道
    private static final String CHANNEL_KEY = "FENVABEX_CHANNEL";
    /**
     * Channel value that switches the device id lookup to the Google Play variant.
     */
    private static final String CHANNEL_GOOGLE_PLAY = "GOOGLE_PLAY";

    // 默认session开启
    private int mSessionFlag = -1;
    // 默认每隔60S开启新的session
    private long mSessionContinueMillis = 60000;

    /**
     * Holds the application context so that a passed Activity is not kept alive by this long-lived
     * service.
     */
    private Context mContext;
    private SharedPreferences mSharedPreference;
    /**
     * Formats the localTime field of every event as year-month-day hour:minute:second in the
     * device's default time zone.
     */
    private SimpleDateFormat mTimeFormat;

    /**
     * The app params.
     */
    private String mAppKey;
    /**
     * Package name, set in getAppParam.
     */
    private String mAppId;
    /**
     * Stays null if the lookup in getTimezone throws.
     */
    private String mTimeZone;
    /**
     * Null when the manifest has no matching meta-data.
     */
    private String mChannel;
    private String mVersion;

    /**
     * True until the install event is sent, and kept in step with KEY_FIRST_PLAY.
     */
    private boolean mFirstPlay;
    /**
     * Zero before any pause, so the first resume always counts as a new session: currentTimeMillis
     * minus 0 is far above 60000.
     */
    private long mPauseTime;

    public TrackingService(Context context, String appKey) {
        this.mAppKey = appKey;
        // The cast to Application further down relies on this being the application context.
        this.mContext = context.getApplicationContext();

        mTimeFormat = new SimpleDateFormat(DATA_FORMAT, Locale.getDefault());
        mSharedPreference = mContext.getSharedPreferences("track", Context.MODE_PRIVATE);
        mFirstPlay = mSharedPreference.getBoolean(KEY_FIRST_PLAY, true);

        // Time zone, app id, channel and version must be filled before trackLauncher builds its
        // bean from them.
        getTimezone();
        // An empty key throws out of the constructor before anything is sent or registered.
        checkAppKey();
        getAppParam();
        // Loads the stored counter so updateSessionFlag continues from it.
        getSessionFlag();

        // One launch event per construction, which means one per FenvabexTracking.init call.
        trackLauncher();

        ((Application) mContext).registerActivityLifecycleCallbacks(this);
    }


    private void getTimezone() {
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // Short zone name, taking the daylight-saving form when the current moment falls in
            // daylight time.
            mTimeZone = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
        } catch (AssertionError | Exception ignored) {
        }
    }

    /**
     * In milliseconds; it is read on the next resume of the tracked activity.
     */
    public void setSessionContinueMillis(long mSessionContinueMillis) {
        this.mSessionContinueMillis = mSessionContinueMillis;
    }

    /**
     * purchase
     */
    public void trackPurchase(String currency, double cost, String item) {
        UserTrackReqBean bean = new UserTrackReqBean();
        bean.setAppId(mAppId);
        bean.setChannel(mChannel);
        bean.setLocalTime(mTimeFormat.format(new Date()));
        bean.setLocalTimeZone(mTimeZone);
        bean.setDeviceType("Android");
        bean.setVersion(mVersion);
        // User events other than session ones send -1 instead of the session counter.
        bean.setSessionFlag(-1);

        bean.setActionType("purchase");
        bean.setCurrency(currency);
        bean.setPurchaseCost(cost);
        bean.setPurchaseItem(item);

        getDeviceIdAndDoTrack(JOIN_PRE, bean);
    }

    /**
     * track customEvent
     */
    public void trackCustomEvent(boolean thirdPlatformPay, boolean custom, String eventName,
                                 String... eventData) {
        UserTrackReqBean bean = new UserTrackReqBean();
        bean.setAppId(mAppId);
        bean.setChannel(mChannel);
        bean.setLocalTime(mTimeFormat.format(new Date()));
        bean.setLocalTimeZone(mTimeZone);
        bean.setDeviceType("Android");
        // Marks third-party payment events; for all other events the field is null.
        bean.setActionSource(thirdPlatformPay ? "tp_pay" : null);
        bean.setVersion(mVersion);
        bean.setSessionFlag(-1);
        // With custom set, the name goes into customEvent under the action type "custom".
        // Otherwise the name itself becomes the action type, so EVENT_CLICKED gives "click".
        if (custom) {
            bean.setActionType("custom");
            bean.setCustomEvent(eventName);
        } else {
            bean.setActionType(eventName);
        }

        if (eventData != null && eventData.length > 0) {
            try {
                // Values map in order to setV1 through setV8, and at most eight are used. Given
                // ten values, the first eight are set and the last two are dropped.
                for (int i = 0; i < eventData.length && i <= 7; i++) {
                    // A missing setter stops the loop at that value, but the event is still sent
                    // with the values set so far.
                    bean.getClass().getMethod("setV" + (i + 1), String.class).invoke(bean, eventData[i]);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // A third-party pay event with custom false therefore goes to JOIN_PRE.
        getDeviceIdAndDoTrack(custom ? JOIN_CUSTOM : JOIN_PRE, bean);
    }

    /**
     * launcher
     */
    private void trackLauncher() {
        UserTrackReqBean bean = new UserTrackReqBean();
        bean.setAppId(mAppId);
        bean.setChannel(mChannel);
        bean.setLocalTime(mTimeFormat.format(new Date()));
        bean.setLocalTimeZone(mTimeZone);
        bean.setDeviceType("Android");
        // Only launch and active or install events carry the device model and OS version.
        bean.setDeviceModel(Build.MODEL);
        bean.setOsVersion(Build.VERSION.RELEASE);
        bean.setVersion(mVersion);
        bean.setActionType("launch");
        bean.setSessionFlag(-1);

        getDeviceIdAndDoTrack(JOIN_PRE, bean);
    }

    /**
     * active / install
     */
    private void trackActive() {
        UserTrackReqBean bean = new UserTrackReqBean();
        bean.setAppId(mAppId);
        bean.setChannel(mChannel);
        bean.setLocalTime(mTimeFormat.format(new Date()));
        bean.setLocalTimeZone(mTimeZone);
        bean.setDeviceType("Android");
        bean.setDeviceModel(Build.MODEL);
        bean.setOsVersion(Build.VERSION.RELEASE);
        bean.setVersion(mVersion);
        bean.setSessionFlag(-1);

        // The first creation of the tracked activity reports "install"; the flag is cleared both
        // in preferences and in memory, so every later creation reports "active".
        if (mFirstPlay) {
            bean.setActionType("install");
            mSharedPreference.edit().putBoolean(KEY_FIRST_PLAY, false).apply();
            mFirstPlay = false;
        } else {
            bean.setActionType("active");
        }
        getDeviceIdAndDoTrack(JOIN_PRE, bean);
    }

    /**
     * session_in / session_out
     */
    private void trackSession(boolean sessionIn) {
        UserTrackReqBean bean = new UserTrackReqBean();
        bean.setAppId(mAppId);
        bean.setChannel(mChannel);
        bean.setLocalTime(mTimeFormat.format(new Date()));
        bean.setLocalTimeZone(mTimeZone);
        bean.setDeviceType("Android");
        bean.setVersion(mVersion);
        // The only event type that sends the real counter.
        bean.setSessionFlag(mSessionFlag);

        bean.setActionType(sessionIn ? "sessionIn" : "sessionOut");

        getDeviceIdAndDoTrack(JOIN_PRE, bean);
    }

    /**
     * Outer track event.
     *
     * @param action     广告事件
     * @param placements 广告位类型
     */
    public void trackOuterAdEvent(String action, String placements) {
        AdTrackReqBean bean = new AdTrackReqBean();
        bean.setAppId(mAppId);
        bean.setDeviceType("Android");
        bean.setChannel(mChannel);
        bean.setVersion(mVersion);

        bean.setActionType(action);
        // Source is fixed to outer; ad beans carry no session flag.
        bean.setAdSource(FenvabexTracking.SOURCE_OUTER);
        bean.setAdShowType(placements);

        bean.setLocalTime(mTimeFormat.format(new Date()));
        bean.setLocalTimeZone(mTimeZone);

        getDeviceIdAndDoTrack(JOIN_PROMO, bean);
    }

    /**
     * Inner Promotion Track.
     *
     * @param parameters 参数包装类
     */
    public void trackInnerPromo(PromoTrackParameters parameters) {
        AdTrackReqBean bean = new AdTrackReqBean();
        bean.setAppId(mAppId);
        bean.setDeviceType("Android");
        bean.setChannel(mChannel);
        bean.setVersion(mVersion);

        bean.setPromotedAppId(parameters.getAdAppId());
        // The promotion type from the parameters becomes the ad source.
        bean.setAdSource(parameters.getPromoType());
        bean.setActionType(parameters.getAction());

        // Extra-data keys map to show type, picture ids, location and video ids.
        bean.setAdShowType(parameters.getExtData("position"));
        bean.setPictureId(parameters.getExtData("picture.ids"));
        bean.setAdLocation(parameters.getExtData("location"));
        bean.setVideoId(parameters.getExtData("video.ids"));

        bean.setLocalTime(mTimeFormat.format(new Date()));
        bean.setLocalTimeZone(mTimeZone);

        getDeviceIdAndDoTrack(JOIN_PROMO, bean);
    }

    /**
     * Inner Promotion Track.
     *
     * @param adsAppId 广告ID
     * @param adsType  广告来源
     * @param adsEvent 广告事件
     * @param mediaId  大图ID，视频ID
     * @param showType 广告位类型
     * @param location 具体位置详情
     */
    @Deprecated
    public void trackInnerPromo(String adsAppId, String adsType, String adsEvent, String mediaId,
                                String showType, String location) {
        AdTrackReqBean bean = new AdTrackReqBean();
        bean.setAppId(mAppId);
        bean.setDeviceType("Android");
        bean.setChannel(mChannel);
        bean.setVersion(mVersion);

        bean.setPromotedAppId(adsAppId);
        bean.setAdSource(adsType);
        bean.setActionType(adsEvent);

        bean.setAdShowType(showType);
        // In this variant the media id fills only pictureId, and no video id is set.
        bean.setPictureId(mediaId);
        bean.setAdLocation(location);

        bean.setLocalTime(mTimeFormat.format(new Date()));
        bean.setLocalTimeZone(mTimeZone);

        getDeviceIdAndDoTrack(JOIN_PROMO, bean);
    }


    /**
     * Get device id and then do track action.
     *
     * @param joinUrl      请求拼接路径
     * @param trackReqBean track bean.
     */
    private void getDeviceIdAndDoTrack(final String joinUrl, final BaseTrackReqBean trackReqBean) {

        // The device id lookup runs on Schedulers.single(), one shared background thread, so
        // events are handled one at a time in submission order. The post then happens on the main
        // thread.
        Observable.just(trackReqBean)
                .map(new Function<BaseTrackReqBean, BaseTrackReqBean>() {
                    @Override
                    public BaseTrackReqBean apply(BaseTrackReqBean reqBean) throws Exception {
                        // Comparing from the constant side avoids a NullPointerException when the
                        // channel is null; a null or other channel uses getDeviceIdentifiers.
                        if (CHANNEL_GOOGLE_PLAY.equals(mChannel)) {
                            reqBean.setUdid(DeviceUtils.getDeviceIdByGooglePlay(mContext));
                        } else {
                            reqBean.setUdid(DeviceUtils.getDeviceIdentifiers());
                        }
                        return reqBean;
                    }
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseTrackReqBean>() {

                    // The Disposable is not kept, so a send cannot be cancelled.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final BaseTrackReqBean trackReqBean) {
                        String url = HOST + joinUrl;
                        String bodyStr = JacksonUtils.beanAsString(trackReqBean);
                        // The sign covers exactly the string sent as the body, so both must come
                        // from the same bodyStr.
                        String sign = signParam(bodyStr);
                        HttpRequest request = new HttpRequest.ClientBuilder()
                                .addHeaderParams(KEY_SIGN, sign)
                                .addBodyParams(bodyStr)
                                .build();
                        HttpUtils.getInstance().post(this, url, request, new StringCallback() {
                            @Override
                            public void onSuccess(String result) {
                                Log.i(TAG, "Track success. ActionType = "
                                        + trackReqBean.getActionType() + " | uid = " + trackReqBean.getUdid());
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                if (error != null) {
                                    // For HTTP errors only the status code is logged; other errors
                                    // log their message.
                                    if (error instanceof HttpException) {
                                        Log.e(TAG, "Track failed. Join = " + joinUrl
                                                + " | actionType = " + trackReqBean.getActionType() + " | msg = " + ((HttpException) error).code());
                                    } else {
                                        Log.e(TAG, "Track failed. Join = " + joinUrl
                                                + " | actionType = " + trackReqBean.getActionType() + " | msg = " + error.getMessage());
                                    }
                                } else {
                                    Log.e(TAG, "Track failed. Join = " + joinUrl
                                            + " | actionType = " + trackReqBean.getActionType() + " | msg = null");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the map step throws, for example when the device id lookup
                        // fails; nothing is posted in that case.
                        Log.e(TAG, "Track failed. Join = " + joinUrl
                                + " | actionType = " + trackReqBean.getActionType() + " | msg = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Check the appKey is valid?
     */
    private void checkAppKey() {
        // A null key fails here with a NullPointerException instead.
        if (mAppKey.isEmpty()) {
            throw new FenvabexTrackException("appKey is invalid.");
        }
        Log.d(TAG, "app key is set.");
    }

    /**
     * get app param.
     */
    private void getAppParam() {
        mAppId = mContext.getPackageName();
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mAppId, 0);
            // GET_META_DATA is needed for metaData to be filled.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(mAppId, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                mVersion = packageInfo.versionName;
            }
            // Bundle.getString returns null when the value under the key is not a string, such as
            // a numeric meta-data value.
            mChannel = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString(CHANNEL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * update session flag.
     */
    private void updateSessionFlag() {
        // The counter is -1 only before the constructor's getSessionFlag has run.
        if (mSessionFlag == -1) {
            getSessionFlag();
        }
        // Incremented and persisted, so numbering continues across restarts: a stored 4 makes the
        // next new session 5.
        ++mSessionFlag;
        mSharedPreference.edit().putInt(KEY_SESSION_FLAG, mSessionFlag).apply();
    }

    /**
     * get session flag.
     */
    private void getSessionFlag() {
        // Defaults to 0 when nothing is stored.
        mSessionFlag = mSharedPreference.getInt(KEY_SESSION_FLAG, 0);
    }

    /**
     * generate MD5 sign.
     *
     * @param bodyParamString body
     * @return sign value
     */
    private String signParam(String bodyParamString) {
        try {
            // The sign input is the JSON body followed by the app key.
            String preSign = bodyParamString + mAppKey;
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] digest = md.digest(preSign.getBytes());
            StringBuilder signBuilder = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0 to 255, so -1 becomes 255, which prints as
                // "ff".
                int i = b & 0xff;
                String hex = Integer.toHexString(i);
                // Pads single digits, so 0x0a becomes "0a" instead of "a"; the result is always 32
                // lowercase hex characters.
                if (hex.length() == 1) {
                    signBuilder.append(0);
                }
                signBuilder.append(hex);
            }
            return signBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the sign header is sent with a null value.
        return null;
    }

    private boolean isAppActivity(Object activity) {
        try {
            // Exact class equality, so subclasses of the named activity do not match.
            return activity.getClass() == Class.forName("com.fenvabex.AppActivity");
        } catch (ClassNotFoundException e) {
            // If the class is absent, no activity counts, so no active, install or session events
            // are sent.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        if (isAppActivity(activity)) {
            // Each recreation of the tracked activity, such as after a rotation, sends another
            // active event.
            trackActive();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (isAppActivity(activity)) {
            // With the default 60000 ms window, a resume 30 s after the last pause keeps the
            // session, while one 90 s after it starts a new one.
            if ((System.currentTimeMillis() - mPauseTime) > mSessionContinueMillis) {
                updateSessionFlag();
            }
            // sessionIn is sent on every resume, whether or not the counter moved.
            trackSession(true);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (isAppActivity(activity)) {
            // The pause time is stored before sending, so the next resume measures from this
            // moment.
            mPauseTime = System.currentTimeMillis();
            trackSession(false);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }


}
