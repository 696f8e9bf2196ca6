package com.fenvabex.jni;

import android.os.Handler;
import android.os.Looper;

/**
 * Ad calls from the game's native library, handed on the main thread to the handler that registered
 * last (the bridge of the running game activity).
 */
public class AdUtils {
    private static JNIAdHandler listener;

    public static void addAdJniListener(JNIAdHandler adHandler) {
        listener = adHandler;
    }

    /**
     * Called by the game with the ordinal of a ChartboostLevel; an unknown value is handed on as null.
     */
    public static void showChartboost(int level) {
        // Negative or too-large levels become null instead of throwing.
        final ChartboostLevel chartboostLevel = level >= 0 && level < ChartboostLevel.values().length
                ? ChartboostLevel.values()[level] : null;
        // listener is read when the post runs, not when this is called, so a handler registered in
        // between receives the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.showChartboost(chartboostLevel);
                }
            }
        });
    }
}
