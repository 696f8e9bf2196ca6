/*
 * Platform layer for vivo builds: messages from native code arrive through the WJUtils handlers,
 * and ad requests go to the shared executor from ModuleManager while purchases go to the vivo IAP
 * implementation. start must run first, since it stores the host Activity that every later
 * getAdImp call passes and registers this object as the ad JNI listener. The isPay flag allows one
 * pending purchase, and each pay callback clears it. Activity lifecycle hooks forward to the
 * executor, and onDestroy releases the executor only while this object is still the current
 * WJUtils instance.
 */
package com.fenvabex.libconfig;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.jni.JNIAdHandler;
import com.fenvabex.libiap.IAPCode;
import com.fenvabex.libiap.IExitCallBack;
import com.fenvabex.libiap.PayCallback;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ToastUtils;

import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class WJUtilsVIVO extends WJUtils implements JNIAdHandler, PayCallback {
    private Activity mHostActivity;
    /**
     * Set by requestIap and cleared by onPaySuccess, onPayCancle or onPayError; while it is true,
     * another request shows a toast instead of opening a second order.
     */
    private boolean isPay = false;

    public WJUtilsVIVO() {
        LogUtils.D("INTO THIS WJUtilsVivoNative");
    }

    @Override
    public void start(WJUtilsInterface activity) {
        super.start(activity);
        // Must be stored before the getAdImp call below, because the first call fixes the Activity
        // the executor is built with.
        mHostActivity = activity.getActivity();
        AdUtils.addAdJniListener(this);
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onCreate();
        }
        // Replays payments stored by the application callback: each pair is tracked as a vivo
        // success with its order serial, and its product is granted through iapSuccess.
        if (!IapHelper.iapCodes.isEmpty()) {
            for (Pair<String, String> pair : IapHelper.iapCodes) {
                FenvabexTracking.trackThirdPlatformPayEvent("payment_success", new String[]{
                        "vivo", pair.first, pair.second, "cn"
                });
                iapSuccess(pair.first);
            }
        }
    }

    @Override
    public void extractObbFile() {
    }

    @Override
    public void registerIap() {
    }

    @Override
    public void registerNotification() {
    }

    @Override
    public void showChartboost(ChartboostLevel level) {
        if (!ModuleManager.isSupportAd()) return;
        if (level == null) {
            return;
        }
        // Cases fall through. LEVEL_CLICK_PLAY_BUTTON returns on first open and otherwise reaches
        // the LEVEL_RESUME check. That check returns when the pause lasted at most 90000 ms; for
        // example, paused at 10000 and resumed at 70000 gives 60000, so no ad. Anything that
        // passes shows an interstitial, as the loading and picture levels always do. Levels not
        // listed do nothing.
        switch (level) {
            case LEVEL_CLICK_PLAY_BUTTON:
                if (isFirstOpen()) {
                    return;
                }
            case LEVEL_RESUME:
                if (onResumeTime - onPausedTime <= 90000L) {
                    return;
                }
            case LEVEL_LOADING_OUT_GAME:
            case LEVEL_PICTURE:
            case LEVEL_LOADING_IN_GAME:
                ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                return;
        }
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        // The base handler gets the first chance. Only IDs it leaves unhandled reach this switch,
        // and without ad support they are reported as unhandled.
        if (super.onHandleMessage(msg)) {
            return true;
        }
        final int msgId = msg.what;
        final String param = msg.getData().getString("param");
        if (!ModuleManager.isSupportAd()) return false;
        // Each handled ID maps to executor calls and returns true. The default case returns false,
        // so the caller can treat the message as not consumed.
        switch (msgId) {
            case 12:
                ModuleManager.getInstance().getAdImp(mHostActivity).param(param);
                ModuleManager.getInstance().getAdImp(mHostActivity).showBanner();
                break;
            case 13:
                ModuleManager.getInstance().getAdImp(mHostActivity).hideBanner();
                break;
            case 31:
                // Param "1" or "2" skips the interstitial; any other value, including an empty
                // one, shows it.
                if (!TextUtils.isEmpty(param) && ("1".equals(param) || "2".equals(param))) {
                    LogUtils.D("skip chartboost home screen ad location");
                } else {
                    ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                }
                break;
            case 51:
                if (!TextUtils.isEmpty(param)) {
                    // A param that splits on "|" into two or more fields, such as "a|b", is
                    // refused and logged. Otherwise, as in the empty-param branch, rewarded video
                    // is shown when nativeIsV2 is true and an interstitial when it is false.
                    if (param.split("\\|").length >= 2) {
                        LogUtils.E("show rewared video,but current not support");
                        break;
                    }
                    if (nativeIsV2()) {
                        ModuleManager.getInstance().getAdImp(mHostActivity).showRewarded();
                    } else {
                        ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                    }
                } else {
                    if (nativeIsV2()) {
                        ModuleManager.getInstance().getAdImp(mHostActivity).showRewarded();
                    } else {
                        ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                    }
                }
                break;
            case 35://关闭所有广告
                LogUtils.E("wj removeAllAd");
                ModuleManager.getInstance().getAdImp(mHostActivity).removeAllAd();
                break;
            case 135:
                ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                break;
            case 139://显示信息流
                ModuleManager.getInstance().getAdImp(mHostActivity).showFeedList(param);
                break;
            case 140://隐藏信息流
                ModuleManager.getInstance().getAdImp(mHostActivity).hideFeedList();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected String onHandleRetStringMessage(final int msgId, String param) {
        // Without ad support every ID goes straight to the base class, including 105 and 136,
        // which don't touch ads.
        if (!ModuleManager.isSupportAd()) {
            return super.onHandleRetStringMessage(msgId, param);
        }

        // Stays null for unlisted IDs, and also when an executor query returns null. Either way
        // the last line then defers to the base class.
        String result = null;
        switch (msgId) {
            case 36:
            case 57:
                result = ModuleManager.getInstance().getAdImp(mHostActivity).bannerIsShown();
                break;
            case 118:
                result = ModuleManager.getInstance().getAdImp(mHostActivity).interIsLoaded();
                LogUtils.D("vivo Interstitial Status : " + result);
                break;
            case 105:
                result = DeviceUtils.getDeviceIdV2();
                break;
            case 52:
                // Offline, the answer is "0" without querying the executor.
                if (!DeviceUtils.isNetworkConnected()) {
                    result = "0";
                } else {
                    result = ModuleManager.getInstance().getAdImp(mHostActivity).rewardedIsLoaded();
                }
                break;
            case 102:
                result = ModuleManager.getInstance().getAdImp(mHostActivity).getBannerWH();
                break;
            case 136:
                result = "Y";
                break;

        }

        return result == null ? super.onHandleRetStringMessage(msgId, param) : result;
    }

    @Override
    protected void onActivityCreate() {
    }

    @Override
    protected boolean canExitGame() {
        // The IAP module decides the exit. Returning false stops the immediate exit, onExit later
        // calls exitGame, and onCancel leaves the game running.
        ModuleManager.getInstance().getIapImp().exit(this.getActivity(), new IExitCallBack() {
            @Override
            public void onExit() {
                exitGame();
            }

            @Override
            public void onCancel() {
            }
        });
        return false;
    }

    @Override
    protected void onActivityStart() {
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onStart();
        }
    }

    @Override
    protected void onActivityStop() {
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onStop();
        }
    }

    @Override
    protected void onActivityPause() {
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onPause();
        }
    }

    @Override
    protected void onActivityResume() {
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onResume();
        }
    }

    @Override
    public void unRegisterIap() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.E("wj onDestroy");
        unRegisterIap();
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onDestroy();
            // A newer game Activity that already started keeps the executor.
            if (WJUtils.getInstance() == this) {
                ModuleManager.getInstance().releaseAdImp();
            }
        }
    }

    @Override
    protected String getPlatformMoreGameUrl() {
        return null;
    }

    /**
     * IAP
     */
    @Override
    protected void requestIap(String productId) {
        LogUtils.D("requestIap：" + productId);
        // getOrder gets this object as its callback, so the result comes back through the pay
        // callbacks below.
        if (!isPay) {
            ModuleManager.getInstance().getIapImp().getOrder(mHostActivity, productId, this);
        } else {
            ToastUtils.show("支付中，请稍后...");
        }
        // Runs on both branches, so the flag stays true until a pay callback clears it.
        isPay = true;
    }

    @Override
    public void onPaySuccess(String productId, String orderSerial) {
        // When no request from this instance is pending, no dialog is shown, but the product is
        // still granted and the event tracked.
        if (isPay) {
            alert("购买成功", "您已经成功购买此产品");
        }
        iapSuccess(productId);
        isPay = false;
        FenvabexTracking.trackThirdPlatformPayEvent("payment_success", new String[]{
                "vivo", productId, orderSerial, "cn"
        });
    }

    @Override
    public void onPayCancle() {
        isPay = false;
        FenvabexTracking.trackThirdPlatformPayEvent("payment_cancel", new String[]{
                "vivo", ""
        });
    }

    @Override
    public void onPayError(int code, String msg) {
        isPay = false;
        alert("购买失败", "请稍后重试");
        LogUtils.E("pay failed code = " + code + ", message = " + msg);
        String reason = "unknow";
        // Maps error codes to tracking reasons. Order-fetch and parameter errors become
        // "param_error", and order-check errors become "order_check_error". Other and unlisted
        // codes keep "unknow".
        switch (code) {
            case IAPCode.PAY_OTHER_ERROR:
                reason = "unknow";
                break;
            case IAPCode.PAY_GET_ORDER_ERROR:
            case IAPCode.PAY_PARAM_ERROR:
                reason = "param_error";
                break;
            case IAPCode.PAY_CHECK_ORDER_ERROR:
                reason = "order_check_error";
                break;
        }
        trackingError(reason, msg);
    }

    /**
     * Sends a payment_failed event carrying the vivo channel, the mapped reason and the raw
     * message.
     */
    private void trackingError(String reason, String msg) {
        FenvabexTracking.trackThirdPlatformPayEvent("payment_failed", new String[]{
                "vivo", reason, msg
        });
    }

    /**
     * Both names are fixed strings, so callers get "VIVO" as the store name and "GooglePlay" as
     * the platform name on every device.
     */
    @Override
    public String getStoreName() {
        return "VIVO";
    }

    @Override
    public String getPlatformName() {
        return "GooglePlay";
    }
}
