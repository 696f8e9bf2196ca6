/*
 * Reads constants from a BuildConfig class that is loaded by name once, when this class
 * initialises, so nothing here refers to it at compile time. A single reflective lookup returns
 * the raw static field value or null. Each typed getter casts that value and falls back to a
 * default (UNSPECIFIED, false, null or 0) when the class or the field is absent.
 */
package com.fenvabex.utils;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class BuildConfigUtils {

    /**
     * Stays null when loading failed; getParamInBuildConfig then returns null for every name, so
     * each getter returns its default.
     */
    private static Class sBuildConfigClass;
    static {
        try {
            sBuildConfigClass = Class.forName("com.fenvabex.game.BuildConfig");
        } catch (ClassNotFoundException e) {
            LogUtils.E("build config utils static initializer failed.");
            e.printStackTrace();
        }
    }

    // - APP_SCREEN_ORIENTATION

    public static int getScreenOrientation() {
        Object paramObj = BuildConfigUtils.getParamInBuildConfig("APP_SCREEN_ORIENTATION");
        if (paramObj != null) {
            String val = (String) paramObj;
            if (!TextUtils.isEmpty(val)) {
                if (val.equals("landscape"))
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                else if (val.equals("portrait"))
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        // UNSPECIFIED covers a missing field, an empty value and any text other than "landscape" or
        // "portrait"; the match is case-sensitive.
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    // - DEBUG

    public static boolean isDebug() {
        // The field must hold a Boolean; the cast unboxes it, and a value of any other type would
        // throw ClassCastException.
        Object paramObj = BuildConfigUtils.getParamInBuildConfig("DEBUG");
        if (paramObj != null)
            return (boolean) paramObj;
        return false;
    }

    // - FLAVOR

    public static String getBuildFlavor() {
        Object paramObj = BuildConfigUtils.getParamInBuildConfig("FLAVOR");
        if (paramObj != null)
            return (String) paramObj;
        return null;
    }

    // - BUILD_TIME

    public static long getBuildTime() {
        // The cast from Object needs a Long; an Integer-valued field would throw
        // ClassCastException rather than widen.
        Object paramObj = BuildConfigUtils.getParamInBuildConfig("BUILD_TIME");
        if (paramObj != null)
            return (long) paramObj;
        return 0;
    }

    // - BUILD_TYPE

    public static String getBuildType() {
        Object paramObj = BuildConfigUtils.getParamInBuildConfig("BUILD_TYPE");
        if (paramObj != null)
            return (String) paramObj;
        return null;
    }

    // - 通用方法

    public static Object getParamInBuildConfig(String paramName) {
        if (sBuildConfigClass == null)
            return null;
        try {
            // getField finds public fields only, inherited ones included; get(null) reads a static
            // value, and a missing name is logged and ends as null.
            Field field = sBuildConfigClass.getField(paramName);
            field.setAccessible(true);
            return field.get(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
