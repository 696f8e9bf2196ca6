/*
 * One receiver instance fans each broadcast out to its listener lists. Promo messages go out as an
 * int code with a serializable payload, and package changes go out as a package name. Other
 * actions are ignored.
 */
package com.fenvabex.libpromo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvabex.libpromo.IPackageChangeListener;
import com.fenvabex.libpromo.IPromoteMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands promo messages ("promo.action.PROMOTE") to the message listeners and app install or removal
 * to the package listeners.
 */
public class LocalBroadcastReceiver extends BroadcastReceiver {

    /**
     * Copy-on-write lists let listeners be added or removed, even from inside a callback, while
     * onReceive iterates, because each loop runs over a snapshot.
     */
    private final List<IPackageChangeListener> packageChangeListeners = new CopyOnWriteArrayList<>();
    private final List<IPromoteMessageListener> promoteMessageListeners = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("promo.action.PROMOTE".equals(action)) {
            // A message without an int "action" extra reaches listeners as -1.
            int what = intent.getIntExtra("action", -1);
            for (IPromoteMessageListener l : promoteMessageListeners) {
                l.onReceived(what, intent.getSerializableExtra("data"));
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Uri data = intent.getData();
            // For package broadcasts the data URI has the form "package:<name>", so its
            // scheme-specific part is the package name; a missing URI gives listeners null.
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            for (IPackageChangeListener l : packageChangeListeners) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    l.onPackageAdded(packageName);
                } else {
                    l.onPackageRemoved(packageName);
                }
            }
        }
    }

    public void addPackageChangeListener(IPackageChangeListener l) {
        packageChangeListeners.add(l);
    }

    public void removePackageChangeListener(IPackageChangeListener l) {
        packageChangeListeners.remove(l);
    }

    public void addPromoteMessageListener(IPromoteMessageListener l) {
        promoteMessageListeners.add(l);
    }

    public void removePromoteMessageListener(IPromoteMessageListener l) {
        promoteMessageListeners.remove(l);
    }
}
