/*
 * Keeps a process-wide list of non-system package names and keeps it current from package install
 * and removal broadcasts, so promo lists can skip apps the user already has. init fills the list
 * from the package manager, onReceive adds or removes one entry and notifies the registered
 * listeners, and filter prunes a promo list against it. All state is static, so every receiver
 * instance and every caller shares the same list and listeners.
 */
package com.fenvabex.libpromo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.fenvabex.libpromo.bean.PromoMgmGameInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已安装的应用池 监听应用的卸载、安装
 */
public class PackagesPool extends BroadcastReceiver {
    private static final int PROMO_MGM = 1;
    private static final int PROMO_INTER = 2;

    /**
     * Filled by init and changed by onReceive; getInstalledGame returns this same list object, so
     * callers see later changes and should not modify it.
     */
    private static List<String> sInstalledApp = new ArrayList<>();
    private static List<PackagePoolChangedListener> sChangedListeners = new ArrayList<>();

    public static void init(Context context) {
        // Clearing first lets init be called again without leaving duplicate entries.
        sInstalledApp.clear();
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            // Skips any package flagged as a system app, so the list holds only user-installed
            // packages.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            sInstalledApp.add(packageInfo.packageName);
        }
    }

    public static List<String> getInstalledGame() {
        return sInstalledApp;
    }

    public static void addPackagePoolChangedListener(PackagePoolChangedListener listener) {
        if (!sChangedListeners.contains(listener)) {
            sChangedListeners.add(listener);
        }
    }

    public static void removePackagePoolChangedListener(PackagePoolChangedListener listener) {
        sChangedListeners.remove(listener);
    }

    /**
     * Removes games whose app id is in the list, walking from the front and stopping as soon as at
     * most maxCount games remain. For example, with five games, maxCount 3 and the first three
     * installed, the first two are removed and the loop returns at the third, which stays.
     */
    public static void filter(List<PromoMgmGameInfo> games, int maxCount) {
        if (sInstalledApp.isEmpty() || games.isEmpty()) {
            return;
        }
        Iterator<PromoMgmGameInfo> iterator = games.iterator();
        while (iterator.hasNext()) {
            PromoMgmGameInfo game = iterator.next();
            if (games.size() <= maxCount) {
                return;
            }
            if (sInstalledApp.contains(game.getAppId())) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // For package broadcasts the data is a package: URI, and its scheme-specific part is the
        // bare package name.
        String packageName = data.getSchemeSpecificPart();  //包名
        if (packageName == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            if (!sInstalledApp.contains(packageName)) {
                sInstalledApp.add(packageName);
                for (PackagePoolChangedListener listener : sChangedListeners) {
                    listener.onChange();
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // remove returns true only when the name was present, so listeners hear only about
            // real changes. An app update can deliver a removal followed by an addition, which
            // notifies the listeners twice.
            if (sInstalledApp.remove(packageName)) {
                for (PackagePoolChangedListener listener : sChangedListeners) {
                    listener.onChange();
                }
            }
        }
    }

    public interface PackagePoolChangedListener {
        void onChange();
    }
}
