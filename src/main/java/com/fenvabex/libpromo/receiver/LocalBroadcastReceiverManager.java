/*
 * Holds one shared static broadcast receiver behind an eagerly created singleton. It registers
 * that receiver for the in-app promote action and for package added and removed broadcasts, and it
 * sends promote messages restricted to this app. Listener registration is forwarded to the
 * receiver, so listeners are kept on the receiver rather than on this manager.
 */
package com.fenvabex.libpromo.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import com.fenvabex.libpromo.IPackageChangeListener;
import com.fenvabex.libpromo.IPromoteMessageListener;
import com.fenvabex.libpromo.PromoteSDK;

import java.io.Serializable;

public final class LocalBroadcastReceiverManager {

    private static final LocalBroadcastReceiver RECEIVER = new LocalBroadcastReceiver();
    private static final LocalBroadcastReceiverManager INSTANCE = new LocalBroadcastReceiverManager();
    public static LocalBroadcastReceiverManager getInstance() {
        return INSTANCE;
    }

    private LocalBroadcastReceiverManager() {
    }

    public void registerLocalBroadcast(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("promo.action.PROMOTE");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI. Once a filter names a data scheme, intents
        // without matching data no longer match, which is why sendMessage attaches a package URI.
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED exists only from Android 13, which is why the version check
            // picks between the two overloads.
            context.registerReceiver(RECEIVER, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13, senders must hold this app's signature permission, so only this app
            // (and the system's package broadcasts) can deliver to it.
            context.registerReceiver(RECEIVER, filter, context.getPackageName() + ".permission.PROMOTE", null);
        }
    }

    /**
     * Swallows the exception raised when the receiver is not registered, so an extra unregister or
     * one made before registering does nothing.
     */
    public void unregisterLocalBroadcast(Context context) {
        try {
            context.unregisterReceiver(RECEIVER);
        } catch (Exception ignore) {
        }
    }

    /**
     * Puts an int action and optional Serializable data into the extras and limits delivery to
     * this app's package. Any exception, including one from obtaining the SDK context, is
     * swallowed, so a failed send shows only as a missing debug log.
     */
    public void sendMessage(int action, @Nullable Serializable data) {
        Intent intent = new Intent("promo.action.PROMOTE");
        intent.setData(Uri.parse("package://"));
        intent.putExtra("action", action);
        intent.putExtra("data", data);
        try {
            Context context = PromoteSDK.getContext();
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            if (PromoteSDK.isDebug()) {
                Log.d("PromoteAd", "send message success. ");
            }
        } catch (Exception ignore) {
        }
    }

    public void addPackageChangeListener(IPackageChangeListener l) {
        RECEIVER.addPackageChangeListener(l);
    }

    public void removePackageChangeListener(IPackageChangeListener l) {
        RECEIVER.removePackageChangeListener(l);
    }

    public void addPromoteMessageListener(IPromoteMessageListener l) {
        RECEIVER.addPromoteMessageListener(l);
    }

    public void removePromoteMessageListener(IPromoteMessageListener l) {
        RECEIVER.removePromoteMessageListener(l);
    }
}
