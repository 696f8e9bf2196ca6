/*
 * A lazily built singleton that holds app and device values: the package name, channel meta-data,
 * version, time zone and device id. The creators in this package read its package-private fields
 * when they build a request. Each factory returns a fresh creator bound to the one tracker, so
 * builder state is per event, while currentEntry is shared by all of them.
 */
package com.fenvabex.libpromo.tracker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.MetaDataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Promo event tracking: each factory returns a creator for one kind of event, filled with the app
 * and device values kept here.
 */
public final class PromoteTracker {

    private static PromoteTracker instance;

    String udid;
    String appId;
    String deviceType = "Android";
    String channel;
    String version;
    String timeZone;
    /**
     * The entry the more-games page was last opened from; more-game events carry it.
     */
    String currentEntry;
    /**
     * Formats local wall-clock time to the second, using the default locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private PromoteTracker(Context context) {
        appId = context.getPackageName();
        channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
        try {
            version = context.getPackageManager().getPackageInfo(appId, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("PromoteAd", "Promote tracker. Version not found. ");
        }
        TimeZone zone = TimeZone.getDefault();
        // The short zone name, chosen as daylight or standard by whether daylight saving is in
        // effect at creation; it is not updated afterwards.
        timeZone = zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT);
        // Only the GOOGLE_PLAY channel gets its id through a callback, and udid is set there. It
        // stays null if that lookup fails, and events built before the callback carry whatever
        // udid holds at that moment.
        if ("GOOGLE_PLAY".equals(channel)) {
            DeviceUtils.getDeviceIdByGooglePlay(context, new DeviceUtils.Callback() {
                @Override
                public void onSuccess(String id) {
                    udid = id;
                }

                @Override
                public void onFailed(String msg) {
                    Log.w("PromoteAd", "Promote tracker. Get Google Play user Id failed. ");
                }
            });
        } else {
            udid = DeviceUtils.getDeviceIdentifiers();
        }
    }

    /**
     * Synchronized, so threads asking at the same time still share one instance.
     * PromoteSDK.getContext() must be non-null by the first call, because the constructor reads
     * the package name from it.
     */
    private static synchronized PromoteTracker get() {
        if (instance == null) {
            instance = new PromoteTracker(PromoteSDK.getContext());
        }
        return instance;
    }

    public static PromoteInterTrackerCreator trackInter() {
        return new PromoteInterTrackerCreator(get());
    }

    public static PromoteMoreGameTrackerCreator trackMoreGame() {
        return new PromoteMoreGameTrackerCreator(get());
    }

    public static PromoteMoreGameEntryTrackerCreator trackMoreGameEntry() {
        return new PromoteMoreGameEntryTrackerCreator(get());
    }

    public static PromoteVideoAttachTrackerCreator trackVideoAttachEntry() {
        return new PromoteVideoAttachTrackerCreator(get());
    }

    String getLocalTime() {
        return timeFormat.format(new Date());
    }
}
