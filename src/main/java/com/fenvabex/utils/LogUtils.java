package com.fenvabex.utils;

import android.util.Log;

/**
 * 日志工具，统一 TAG
 */
public final class LogUtils {

    /**
     * All messages here use one tag, while the promo classes log under "PromoteAd" directly.
     */
    private static final String TAG = "Fenvabex";

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void W(String msg) {
        Log.w(TAG, msg);
    }

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
