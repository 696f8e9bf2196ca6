package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

public final class SPUtils {

    private static final String NAME = "fenvabex_sp";
    private static SPUtils sInstance;

    private SPUtils() {
    }

    private static SharedPreferences sp() {
        return UtilsContentProvider.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (sInstance == null)
            sInstance = new SPUtils();
        return sInstance;
    }

    /** 不存在时返回空集合，不返回 null */
    public Set<String> getStringSet(String key) {
        return sp().getStringSet(key, Collections.emptySet());
    }

    public void put(String key, Set<String> value) {
        sp().edit().putStringSet(key, value).apply();
    }
}
