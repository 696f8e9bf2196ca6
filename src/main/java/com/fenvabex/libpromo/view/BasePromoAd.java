/*
 * Base for promo ads tied to an Activity. The constructor gathers the request fields that
 * subclasses use to build their load requests: package name, language code, channel, server URL
 * and device id. Subclasses supply getUrl, load, show and isLoaded. The device id is read
 * synchronously except on the Google Play channel, where it arrives later on the main thread, so
 * pDeviceId can still be null when a subclass first loads.
 */
package com.fenvabex.libpromo.view;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.MetaDataUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class BasePromoAd {
    private static final String TAG = "Liibii-promo";
    protected static final String DEVICE_TYPE_ANDROID = "ANDROID";
    private static final String CHANNEL_GOOGLE = "GOOGLE_PLAY";
    protected String pAppId; //游戏包名
    protected String pUrl; //请求服务器地址
    protected String pLanguage; //语言
    protected String pDeviceId; //设备id
    protected String pChannel; //渠道

    protected boolean mIsLandscape; //横屏为true，竖屏为false
    protected Activity mActivity;

    protected List<PromoAdActionListener> mPromoAdActionListeners = new ArrayList<>();

    public BasePromoAd(@NonNull Context context) {
        // The cast throws ClassCastException unless the context is an Activity.
        mActivity = (Activity) context;
        mIsLandscape = (ActivityUtils.getScreenOrientation(mActivity) == SCREEN_ORIENTATION_LANDSCAPE);
        pAppId = context.getPackageName();
        // Any Chinese locale maps to "cn", and every other language maps to "en".
        pLanguage = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()) ? "cn" : "en";
        pChannel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");

        // getUrl runs inside this constructor, before a subclass's own field initializers and
        // constructor body, so an override can use only what it can compute without them.
        pUrl = getUrl();
        //获取deviceId，google渠道异步获取
        getDeviceId();
    }

    /**
     * Drops only the Activity reference; the listeners and the device id stay.
     */
    public void destroy() {
        mActivity = null;
    }

    public void addPromoActionListener(PromoAdActionListener listener) {
        if (!mPromoAdActionListeners.contains(listener)) {
            mPromoAdActionListeners.add(listener);
        }
    }

    /**
     * 获取设备id
     * google渠道在io线程异步获取，其他渠道同步获取
     *
     */
    protected String getDeviceId() {
        // A cached id short-circuits the lookup, so a lookup that failed or is still pending is
        // retried on the next call.
        if (!TextUtils.isEmpty(pDeviceId)) {
            return pDeviceId;
        }
        Observable<String> deviceIdObservable = Observable
                .fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String result;
                        if (CHANNEL_GOOGLE.equals(pChannel)) {
                            // Runs on an io thread; if destroy has already cleared mActivity, this
                            // throws and the error consumer only logs it.
                            result = DeviceUtils.getDeviceIdByGooglePlay(mActivity.getApplicationContext());
                        } else {
                            result = DeviceUtils.getDeviceIdentifiers();
                        }
                        return result;
                    }
                });
        // Without a scheduler, the non-Google observable runs inside subscribe on the calling
        // thread, so pDeviceId is set before the return below. On Google Play the return still
        // sees the old value.
        if (CHANNEL_GOOGLE.equals(pChannel)) {
            deviceIdObservable = deviceIdObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        deviceIdObservable
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.d(TAG, "get device id finish. " + s);
                        pDeviceId = s;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "get device id failed. " + throwable);
                    }
                });
        return pDeviceId;
    }

    protected abstract String getUrl();

    public abstract void load();

    public abstract void show();

    public abstract boolean isLoaded();


}
