/*
 * Keeps a static list of promotion activities so they can be finished one at a time or all
 * together. addWindow adds an activity only if it is not already in the list. Both removal paths
 * take the activity out of the list, finish it if it is not already finishing and log it in debug
 * mode. Activities stay referenced here until they are removed.
 */
package com.fenvabex.libpromo.ui;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.PromoteSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * window管理
 *
 * 记录窗口activity,并在合适的时机进行销毁
 */
public final class PromoteWindowRecorder {

    /**
     * Static strong references; every added activity must be removed to be released.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static void addWindow(@NonNull Activity activity){
        if (!activities.contains(activity)){
            activities.add(activity);
        }
    }

    public static void removeWindow(@NonNull Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()){
            activity.finish();
        }
        if (PromoteSDK.isDebug()){
            Log.d("PromoteAd", "Promote window removed." + activity.getClass().getSimpleName());
        }
    }

    public static void removeAllWindow(){
        // Takes from the front until the list is empty, so each activity is finished once in the
        // order it was added.
        while (!activities.isEmpty()) {
            Activity activity = activities.remove(0);
            if (!activity.isFinishing()){
                activity.finish();
            }
            if (PromoteSDK.isDebug()){
                Log.d("PromoteAd", "Promote window removed." + activity.getClass().getSimpleName());
            }
        }
    }

}
