package com.fenvabex.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public final class ScreenUtils {

    /** 横屏返回 ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0)，否则 SCREEN_ORIENTATION_PORTRAIT (1) */
    public static int getActivityScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
