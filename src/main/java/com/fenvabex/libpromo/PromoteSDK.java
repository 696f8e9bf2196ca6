package com.fenvabex.libpromo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.danikula.videocache.HttpProxyCacheServer;
import com.fenvabex.libpromo.receiver.LocalBroadcastReceiverManager;
import com.fenvabex.libpromo.utils.DownloadUtils;
import com.fenvabex.libpromo.utils.PackagesUtils;
import com.fenvabex.utils.BuildConfigUtils;

/**
 * Entry of the promo library. It initialises itself at app start through {@link InitProvider}
 * (declared in the manifest), before any activity runs.
 */
public final class PromoteSDK {

    private static Context sContext;
    private static HttpProxyCacheServer sProxy;

    private PromoteSDK() {
    }

    public static void init(Context context) {
        // Keep the application context so this static field never holds an activity.
        sContext = context.getApplicationContext();
        // Registered before anything in the library can send a promo message or hear an install.
        LocalBroadcastReceiverManager.getInstance().registerLocalBroadcast(sContext);
        DownloadUtils.cleanUpDownloadDic();
        // Loading PackagesUtils reads the installed games (its static block needs sContext), so the list is ready before the first ad load.
        PackagesUtils.isAvailable();
    }

    /**
     * The application context; null until init has run.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * The video cache proxy the more-games videos play through; null until init has run.
     */
    public static synchronized HttpProxyCacheServer getProxy() {
        // Built lazily on first use and only once, since the method is synchronized. Stays null if
        // called before init.
        if (sProxy == null && sContext != null) {
            sProxy = new HttpProxyCacheServer(sContext);
        }
        return sProxy;
    }

    public static boolean isDebug() {
        return BuildConfigUtils.isDebug();
    }

    /**
     * Created by the system when the app starts; runs {@link #init(Context)}.
     */
    public static class InitProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            // getContext() here is the provider's own, inherited from ContentProvider, not
            // PromoteSDK.getContext(), which is still null at this point.
            init(getContext());
            // The provider only exists to run init; it serves no data, so the methods below return
            // null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
