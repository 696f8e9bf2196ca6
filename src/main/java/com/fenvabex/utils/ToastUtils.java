package com.fenvabex.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        // 任意线程都可调用，Toast 在主线程显示
        HANDLER.post(() -> Toast.makeText(UtilsContentProvider.context, msg, Toast.LENGTH_SHORT).show());
    }

    public static void show(@StringRes int resId) {
        show(UtilsContentProvider.context.getString(resId));
    }
}
