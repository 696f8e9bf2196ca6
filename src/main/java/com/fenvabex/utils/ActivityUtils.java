/*
 * Screen helpers: metrics are read from the context that UtilsContentProvider holds, and
 * orientation is worked out by ScreenUtils.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class ActivityUtils {

    public static DisplayMetrics getScreenMetrics() {
        return UtilsContentProvider.context.getResources().getDisplayMetrics();
    }

    /** 0 横屏 (SCREEN_ORIENTATION_LANDSCAPE)，1 竖屏 */
    public static int getScreenOrientation(Activity activity) {
        return ScreenUtils.getActivityScreenOrientation(activity);
    }
}
