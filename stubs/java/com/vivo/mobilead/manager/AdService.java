/*
 * Stands in for the vivo ad SDK: the ad service behind the stand-in's ad classes (not a class of
 * the SDK). It serves the slot ids that the app declares in its manifest meta-data, answers
 * asynchronously on the main looper with an ad built from the slot id, and shows its ads in plain
 * views.
 */
package com.vivo.mobilead.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;

public final class AdService {
    public static final int NO_AD = 1;
    public static final long SPLASH_MILLIS = 5000;
    public static final long VIDEO_MILLIS = 15000;
    public static boolean logEnabled = false;
    public static String hotSplashPosId;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long millis) {
        MAIN.postDelayed(task, millis);
    }

    public static void removeCallbacks(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    /**
     * A slot is served when the app declares it: it is the value of one of the app's meta-data.
     */
    public static boolean serves(Context context, String posId) {
        boolean served = false;
        if (!TextUtils.isEmpty(posId)) {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (meta != null) {
                    for (String key : meta.keySet()) {
                        served |= posId.equals(String.valueOf(meta.get(key)));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                served = false;
            }
        }
        if (logEnabled) {
            Log.d("VOpenLog", (served ? "ad for slot " : "no ad for slot ") + posId);
        }
        return served;
    }

    public static String noAd(String posId) {
        return "no ad for slot " + posId;
    }

    public static String title(String posId) {
        return "Ad " + posId;
    }

    public static String desc(String posId) {
        return "Sample ad of slot " + posId;
    }

    /**
     * The ad image: a drawable of the stand-in (stubs/res), which Picasso loads without network.
     */
    public static String imageUrl(Context context) {
        return "android.resource://" + context.getPackageName() + "/drawable/vivo_stand_in_ad";
    }

    /**
     * A plain ad view: its text, a click on which is the ad click, and a close button at the top
     * right.
     */
    public static View view(Context context, String text, String closeText,
                            View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF263238);
        TextView body = new TextView(context);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setPadding(24, 24, 24, 24);
        body.setOnClickListener(onClick);
        root.addView(body, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(onClose);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    /**
     * Puts the view full size over the activity's content.
     */
    public static void cover(Activity activity, View view) {
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Loads a splash ad of the slot: the listener gets "no ad", or the splash view is handed to
     * shown() and presented; skipping it, or its time running out, dismisses it once.
     */
    public static void loadSplash(final Activity activity, final String posId, final String appText,
                                  final SplashAdListener listener, final ViewShown shown) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!serves(activity, posId)) {
                    listener.onNoAD(new AdError(NO_AD, noAd(posId)));
                    return;
                }
                final View[] view = new View[1];
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        if (view[0] != null) {
                            remove(view[0]);
                            view[0] = null;
                            removeCallbacks(this);
                            listener.onADDismissed();
                        }
                    }
                };
                view[0] = view(activity, title(posId) + "\n" + appText, "跳过",
                        v -> listener.onADClicked(), v -> dismiss.run());
                shown.onShown(view[0]);
                listener.onADPresent();
                postDelayed(dismiss, SPLASH_MILLIS);
            }
        });
    }

    public interface ViewShown {
        void onShown(View view);
    }
}
