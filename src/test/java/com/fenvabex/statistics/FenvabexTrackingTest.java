/*
 * Checks that FenvabexTracking sends signed events to TrackingServer with the right path and
 * fields. setUp clears the shared server and calls init, and tearDown calls destroy, so each test
 * starts from a fresh launch. await waits up to 5000 ms for an event of one actionType and fails
 * unless it came with a valid signature. The tests cover the launch event, custom and general
 * events, and ad events sent to the promo path.
 */
package com.fenvabex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.fenvabex.libconfig.Game;
import com.fenvabex.statistics.api.PromoTrackParameters;
import com.fenvabex.stubs.TrackingServer;
import com.fenvabex.stubs.TrackingServer.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FenvabexTrackingTest {

    private TrackingServer server;

    @Before
    public void setUp() throws Exception {
        server = TrackingServer.get();
        server.clear();
        FenvabexTracking.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        FenvabexTracking.destroy();
    }

    private Event await(String actionType) throws InterruptedException {
        // A null from server.await counts as not arrived, and the failure message names the
        // missing action.
        Event event = server.await(actionType, 5000);
        assertTrue("no " + actionType, event != null && event.signOk);
        return event;
    }

    @Test
    public void initSendsSignedLaunchWithDeviceId() throws Exception {
        Event launch = await("launch");
        assertEquals("/v2/event_pre", launch.path);
        assertEquals("com.fenvabex.game", launch.get("appId"));
        assertEquals("VIVO", launch.get("channel"));
        // The device id only has to be non-empty here; how it is chosen is tested in UtilsTest.
        assertFalse(launch.get("udid").isEmpty());

        // 清单没有 meta-data
        FenvabexTracking.destroy();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.applicationInfo.metaData = null;
        shadowOf(app.getPackageManager()).installPackage(info);
        FenvabexTracking.init(app);
        Game.await(() -> server.events().stream().anyMatch(e -> "launch".equals(e.get("actionType")) && e.get("channel") == null));
    }

    @Test
    public void customEventsCarryTheirValues() throws Exception {
        // With true as first argument the event goes to event_custom, named level_up, with its
        // values in v1 and v2; v3 has no value.
        FenvabexTracking.trackCustomEvent(true, "level_up", "3", "fast");
        Event custom = await("custom");
        assertEquals("/v2/event_custom", custom.path);
        assertEquals("level_up", custom.get("customEvent"));
        assertEquals("3", custom.get("v1"));
        assertEquals("fast", custom.get("v2"));
        assertNull(custom.get("v3"));

        // 通用事件名: 走 event_pre, 名称即 actionType; 超过 8 个值只取前 8 个
        FenvabexTracking.trackCustomEvent(FenvabexTracking.EVENT_CLICKED, "1", "2", "3", "4", "5", "6", "7", "8", "9");
        Event click = await(FenvabexTracking.EVENT_CLICKED);
        assertEquals("/v2/event_pre", click.path);
        assertEquals("8", click.get("v8"));
        assertFalse(click.body.containsValue("9"));
        assertNull(click.get("actionSource"));
    }

    @Test
    public void adEventsGoToPromoWithTheirFields() throws Exception {
        // An outer ad shown in the banner position reports adSource outer and adShowType banner on
        // the promo path.
        FenvabexTracking.trackOuterAdEvent(FenvabexTracking.EVENT_SHOWN, FenvabexTracking.POSITION_BANNER);
        Event outer = await(FenvabexTracking.EVENT_SHOWN);
        assertEquals("/v2/promo", outer.path);
        assertEquals("outer", outer.get("adSource"));
        assertEquals("banner", outer.get("adShowType"));

        // For a more-games click, position becomes adShowType moregame_promotion and location
        // becomes adLocation. picture.ids and video.ids become pictureId and videoId, and the ad
        // app id becomes promotedAppId.
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId("com.other.game");
        parameters.setMoreGame(true);
        parameters.setAction(FenvabexTracking.EVENT_CLICKED);
        parameters.setExtData("position", FenvabexTracking.POSITION_MGM_ADS);
        parameters.setExtData("location", "2");
        parameters.setExtData("picture.ids", "p9");
        parameters.setExtData("video.ids", "v4");
        FenvabexTracking.trackPromoAdEvent(parameters);
        Event promo = await(FenvabexTracking.EVENT_CLICKED);
        assertEquals("/v2/promo", promo.path);
        assertEquals("moregame", promo.get("adSource"));
        assertEquals("com.other.game", promo.get("promotedAppId"));
        assertEquals("moregame_promotion", promo.get("adShowType"));
        assertEquals("2", promo.get("adLocation"));
        assertEquals("p9", promo.get("pictureId"));
        assertEquals("v4", promo.get("videoId"));
    }
}
