/*
 * Reports promo ad events such as get, buffer, show, click, video skip or completion, page in and
 * out, and install to FenvabexTracking. A click stores its details and a timestamp in a static
 * cache keyed by app id. When this class runs as a receiver, a package-added broadcast looks up
 * the installed package name in that cache. If the click lies within sTrackInstallLimit
 * milliseconds, it reports an install with the cached fields and drops the entry. So a click must
 * come before the install, and its app id must equal the package name for the two to match.
 */
package com.fenvabex.libpromo.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.statistics.api.PromoTrackParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * You can use {@link com.fenvabex.libpromo.tracker.PromoteTracker} to replace it.
 *
 */
@Deprecated
public class PromoAdTrackManager extends BroadcastReceiver {

    private static final String TAG = "FenvabexPromoTrack";

    /**
     * Used as a floor for click timestamps, so a cached time of 1000 ms or less is rejected as
     * invalid.
     */
    private static final long UNIT_SECOND = 1000;

    // Time allowed between click and install: 30 minutes
    private static long sTrackInstallLimit = 1800000;

    // click cache constant
    private static final String CLICK_CACHE_APPID = "appId";
    /**
     * Keys of the per-click map built by cacheClickEvent and read back by trackPromoInstalled.
     */
    private static final String CLICK_CACHE_IS_MOREGAME = "isMoreGame";
    private static final String CLICK_CACHE_VIDEO_IDS = "video.ids";
    private static final String CLICK_CACHE_PICTURES_IDS = "pictures.ids";
    private static final String CLICK_CACHE_POSITION_TYPE = "positionType";
    private static final String CLICK_CACHE_POSITION_VALUE = "positionValue";

    private static final String CLICK_CACHE_TIME = "time";

    public static final String POSITION_MGM_ENTRY = "moregame_butt_main_entry";
    public static final String POSITION_MGM_SELF = "moregame_butt_game_own";
    public static final String POSITION_MGM_ADS = "moregame_promotion";

    // Cached click events, keyed by app id
    private static Map<String, Map<String, Object>> sEventCache = new HashMap<>();

    /**
     * Takes milliseconds and is not validated. For example, 60000 allows installs up to one minute
     * after the click.
     */
    public static void setTrackInstallLimit(long limit) {
        sTrackInstallLimit = limit;
    }

    public static void trackPromoGet(boolean isMoreGame) {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("get");
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoGetSuccess(boolean isMoreGame) {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("buffer");
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    /**
     * Picture and video ids are sent only for non-more-game ads, while position and location are
     * always sent.
     */
    public static void trackPromoShown(String appId, boolean isMoreGame, String pictureId, String videoId, String positionType, String positionValue) {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("show");
        if (!isMoreGame) {
            parameters.setExtData("video.ids", videoId);
            parameters.setExtData("picture.ids", pictureId);
        }
        parameters.setExtData("position", positionType);
        parameters.setExtData("location", positionValue);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoInterVideoClickSkip(String appId, String videoId) {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(false);
        parameters.setAction("palySkip");
        parameters.setExtData("video.ids", videoId);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoInterVideoComplete(String appId, String videoId) {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(false);
        parameters.setAction("playOver");
        parameters.setExtData("video.ids", videoId);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    /**
     * Caches the click before reporting it, so a later install of the same app id can be
     * attributed to it. An empty app id is reported but not cached.
     */
    public static void trackPromoClicked(String appId, boolean isMoreGame, String pictureId, String videoId, String positionType, String positionValue) {
        cacheClickEvent(appId, isMoreGame, pictureId, videoId, positionType, positionValue);

        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("click");
        if (!isMoreGame) {
            parameters.setExtData("video.ids", videoId);
            parameters.setExtData("picture.ids", pictureId);
        }
        parameters.setExtData("position", positionType);
        parameters.setExtData("location", positionValue);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    /**
     * Called from onReceive with the installed package name. It rejects the install when there is
     * no cached click, when the click time is invalid, or when the click is too old.
     */
    private static void trackPromoInstalled(String appId) {
        if (!sEventCache.containsKey(appId)) {
            Log.w(TAG, "Track install failed. This package is not be attached click event.");
            return;
        }

        Map<String, Object> cache = sEventCache.get(appId);
        // The unboxing cast works because cacheClickEvent always stores a long under this key.
        long preTime = (long) cache.get(CLICK_CACHE_TIME);

        if (preTime <= UNIT_SECOND) {
            Log.w(TAG, "Track install failed. This package's event time is invalid(" + preTime + ").");
            return;
        }

        // With the default limit of 1,800,000 ms, an install 1,000,000 ms after the click is
        // reported, but one 1,900,000 ms after it is rejected.
        if (System.currentTimeMillis() - preTime > sTrackInstallLimit) {
            Log.w(TAG, "Track install failed. This package's event is time out.");
            return;
        }

        boolean isMoreGame = (boolean) cache.get(CLICK_CACHE_IS_MOREGAME);
        Object pictureIds = cache.get(CLICK_CACHE_PICTURES_IDS);
        String videoId = (String) cache.get(CLICK_CACHE_VIDEO_IDS);
        String positionType = (String) cache.get(CLICK_CACHE_POSITION_TYPE);
        String positionValue = (String) cache.get(CLICK_CACHE_POSITION_VALUE);

        String pictureIdString = null;
        // An array value is joined from its first two ids, so {"a","b"} becomes "a++b". A plain
        // string is passed through, and any other value leaves the id null.
        if (pictureIds instanceof String[]) {
            String[] ids = (String[]) pictureIds;
            pictureIdString = ids[0] + "++" + ids[1];
        } else if (pictureIds instanceof String) {
            // click events cache the picture id as a plain string
            pictureIdString = (String) pictureIds;
        }

        // The entry is removed before sending, so one click yields at most one install event. The
        // rejected paths above leave the entry in the cache.
        sEventCache.remove(appId);

        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("install");
        if (!isMoreGame) {
            parameters.setExtData("video.ids", videoId);
            parameters.setExtData("picture.ids", pictureIdString);
        }
        parameters.setExtData("position", positionType);
        parameters.setExtData("location", positionValue);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoMgmShown() {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setMoreGame(true);
        parameters.setAction("pageIn");
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoMgmDismiss() {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setMoreGame(true);
        parameters.setAction("pageOut");
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    private static void cacheClickEvent(String appId,
                                        boolean isMoreGame,
                                        String pictureId,
                                        String videoId,
                                        String positionType,
                                        String value) {
        // Empty app ids are never cached, so installs cannot be matched to them.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        Map<String, Object> parameters = new HashMap<>(6);
        parameters.put(CLICK_CACHE_APPID, appId);
        parameters.put(CLICK_CACHE_IS_MOREGAME, isMoreGame);
        parameters.put(CLICK_CACHE_VIDEO_IDS, videoId);
        parameters.put(CLICK_CACHE_PICTURES_IDS, pictureId);
        parameters.put(CLICK_CACHE_POSITION_TYPE, positionType);
        parameters.put(CLICK_CACHE_POSITION_VALUE, value);
        // This timestamp is what the install window in trackPromoInstalled is measured against.
        parameters.put(CLICK_CACHE_TIME, System.currentTimeMillis());

        sEventCache.put(appId, parameters);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry data such as package:com.example.game, whose scheme-specific
        // part is the bare package name com.example.game.
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        String packageName = uri.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // Only installs are tracked, and package removals are ignored.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            trackPromoInstalled(packageName);
        }
    }
}
