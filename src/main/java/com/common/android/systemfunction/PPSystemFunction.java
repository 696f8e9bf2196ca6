package com.common.android.systemfunction;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.common.android.systemfunction.officalwebsite.OfficalWebsiteActivityForJNI;

/**
 * System functions the game's native library asks for, on the game activity given to setup.
 */
public class PPSystemFunction {
    private static PPSystemFunction instance;
    private final Activity mActivity;

    private PPSystemFunction(Activity activity) {
        mActivity = activity;
    }

    /**
     * This replaces any earlier instance, so the activity set up last is the one used. The
     * platform id goes to the website screen.
     */
    public static void setup(Activity activity, int platformId) {
        instance = new PPSystemFunction(activity);
        OfficalWebsiteActivityForJNI.PLATFORM = platformId;
    }

    /**
     * Null until setup has run.
     */
    public static PPSystemFunction getInstance() {
        return instance;
    }

    public boolean isMultipleTouchEnabled() {
        return mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /**
     * Called by the game to open the official website screen.
     */
    public static void openOfficalWebsite() {
        // Static so the native library can call it. It needs setup to have run, because instance
        // is read without a check.
        instance.mActivity.startActivity(new Intent(instance.mActivity, OfficalWebsiteActivityForJNI.class));
    }
}
