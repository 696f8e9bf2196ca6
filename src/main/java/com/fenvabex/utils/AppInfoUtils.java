/*
 * App identity helpers that read through UtilsContentProvider's context. They give the manifest
 * channel, empty when missing or not a string, and the package name.
 */
package com.fenvabex.utils;

public final class AppInfoUtils {

    /** manifest 中的渠道 FENVABEX_CHANNEL */
    public static String getFenvabexChannel() {
        return MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
    }

    public static String getAppPackageName() {
        return UtilsContentProvider.context.getPackageName();
    }
}
