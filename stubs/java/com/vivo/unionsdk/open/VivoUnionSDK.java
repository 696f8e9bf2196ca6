/*
 * Stand-in for the vivo union (payment) SDK, which is not served by any registry. It is a billing
 * service and is not rebuilt: this plain replacement keeps only what VivoIAPImplement calls.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers unpaid: a payment reports "cancelled" (-1) unless a test has called
 * {@link #setPayResultForTest(int)}. A payment reported paid (0) stays pending until
 * {@link #sendCompleteOrderNotification} and is handed to the order handler when one registers.
 */
public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";
    private static final int RESULT_PAID = 0;
    private static final int RESULT_NOT_PAID = -1;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<OrderResultInfo> PENDING = new ArrayList<>();
    private static int payResult = RESULT_NOT_PAID;

    public static void initSdk(Context context, String id, boolean debug, VivoConfigInfo info) {
        Log.i(TAG, "initSdk appId=" + id);
    }

    /**
     * Only logs; the vivo SDK would show its account login here.
     */
    public static void login(Activity activity) {
        Log.i(TAG, "login");
    }

    /** Only a test's own call makes the next payments report paid (0) or another code. */
    public static void setPayResultForTest(int resultCode) {
        payResult = resultCode;
    }

    /**
     * Opens no payment screen, unlike the vivo SDK, whose cashier takes the payment.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        final int resultCode = payResult;
        final OrderResultInfo info = new OrderResultInfo(payInfo.getCpOrderNo());
        if (resultCode == RESULT_PAID) {
            synchronized (PENDING) {
                PENDING.add(info);
            }
        }
        Log.i(TAG, "payV2 order=" + payInfo.getCpOrderNo() + " result=" + resultCode);
        HANDLER.post(() -> callback.onVivoPayResult(resultCode, info));
    }

    public static void sendCompleteOrderNotification(OrderResultInfo info) {
        synchronized (PENDING) {
            PENDING.remove(info);
        }
        Log.i(TAG, "order complete " + (info == null ? null : info.getCpOrderNumber()));
    }

    /** Hands every paid order that was never completed to the handler. */
    public static void registerOrderResultEventHandler(OrderResultEventHandler handler) {
        List<OrderResultInfo> pending;
        synchronized (PENDING) {
            pending = new ArrayList<>(PENDING);
        }
        for (OrderResultInfo info : pending) {
            HANDLER.post(() -> handler.process(info));
        }
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .setCancelable(false)
                .show();
    }
}
