/*
 * Checks only the active network through ConnectivityManager, which needs the ACCESS_NETWORK_STATE
 * permission. No service, no active network, or one not yet connected all give false.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /** 当前是否有已连接的网络 */
    public static boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) UtilsContentProvider.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
