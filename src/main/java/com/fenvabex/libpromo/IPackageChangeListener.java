package com.fenvabex.libpromo;

/**
 * Hears apps being installed or removed (from LocalBroadcastReceiver).
 */
public interface IPackageChangeListener {
    /**
     * packageName is null when the broadcast carries no data URI.
     */
    void onPackageAdded(String packageName);

    void onPackageRemoved(String packageName);
}
