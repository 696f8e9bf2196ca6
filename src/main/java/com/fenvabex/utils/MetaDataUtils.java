/*
 * Reads manifest meta-data afresh on each call through the context held by UtilsContentProvider,
 * and turns a missing value into null or an empty string.
 */
package com.fenvabex.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 节点下的 meta-data
 */
public final class MetaDataUtils {

    private static Bundle getMetaData() {
        try {
            ApplicationInfo info = UtilsContentProvider.context.getPackageManager()
                    .getApplicationInfo(UtilsContentProvider.context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, and getValue handles
            // that.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.E("meta data not found: " + e.getMessage());
            return null;
        }
    }

    /** 原始值，可能是 String、Integer、Boolean 等；不存在时为 null */
    public static Object getValue(String key) {
        Bundle metaData = getMetaData();
        return metaData == null ? null : metaData.get(key);
    }

    /** 字符串值；不存在或不是字符串时为 "" */
    public static String getStringValue(String key) {
        Object value = getValue(key);
        // Type-checked: an Integer entry such as 5 yields the empty string here; use
        // getValueCaseToString to get "5".
        return value instanceof String ? (String) value : "";
    }

    /** 任意类型的值转成字符串（纯数字的 id 会被解析成数字）；不存在时为 "" */
    public static String getValueCaseToString(String key) {
        Object value = getValue(key);
        // Any type via String.valueOf: Integer 5 gives "5", Boolean true gives "true".
        return value == null ? "" : String.valueOf(value);
    }
}
