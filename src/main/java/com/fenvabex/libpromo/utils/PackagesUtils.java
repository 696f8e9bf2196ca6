/*
 * Keeps a list of non-system installed package names, filled on a single background thread. The
 * static initializer takes the PackageManager from the SDK context and starts the first scan. Each
 * scan adds new names without removing any. The first completed scan sets available and notifies
 * registered listeners on the executor thread.
 */
package com.fenvabex.libpromo.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenvabex.libpromo.PromoteSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PackagesUtils {

    private static boolean available;
    /**
     * Copy-on-write, so callers of getInstalledGame can iterate while a scan adds names.
     */
    private static CopyOnWriteArrayList<String> installedPackage = new CopyOnWriteArrayList<>();
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static PackageManager packageManager;

    private static List<InstalledGameAvailableListener> listeners;

    static {
        if (PromoteSDK.getContext() != null) {
            packageManager = PromoteSDK.getContext().getPackageManager();
        }
        updateInstalledPackageList();
        listeners = new CopyOnWriteArrayList<>();
    }

    public interface InstalledGameAvailableListener {
        void onAvailable();
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void destroy() {
        // After shutdown the executor rejects new tasks, so updateInstalledPackageList then throws
        // RejectedExecutionException.
        executor.shutdown();
        packageManager = null;
    }

    public static void updateInstalledPackageList() {
        executor.execute(() -> {
            // Without an SDK context, or after destroy(), the scan does nothing and available
            // stays false.
            if (packageManager == null) return;
            // 已安装的包
            final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfos) {
                boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (isSystemApp) continue;
                installedPackage.addIfAbsent(packageInfo.packageName);
            }

            // Listeners fire only on the first completed scan; later scans just add packages.
            if (!available) {
                available = true;
                for (InstalledGameAvailableListener listener : listeners) {
                    listener.onAvailable();
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy; it grows as scans find new packages.
     */
    public static List<String> getInstalledGame() {
        return installedPackage;
    }

    public static void addInstalledGameUpdateFinishListener(InstalledGameAvailableListener listener) {
        listeners.add(listener);
    }

    public static void removeInstalledGameUpdateFinishListener(InstalledGameAvailableListener listener) {
        listeners.remove(listener);
    }
}
