/*
 * Exercises several libpromo views and helpers. The image interstitial dialog picks its landscape
 * or portrait picture and opens a store link. The more-games dialog lists a banner plus games two
 * per row. PackagesPool follows install broadcasts and filters installed games, and
 * PromoAdTrackManager reports an install that follows a click within a time limit. setUp
 * initialises FenvabexTracking on the application and tearDown destroys it, so each test starts
 * with fresh tracking. The shared listener records show, click and dismiss into calls, which tests
 * compare in order. Beans are built from JSON through Jackson, as the server's answers would fill
 * them.
 */
package com.fenvabex.libpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvabex.libconfig.Game;
import com.fenvabex.libpromo.bean.PromoInterGameInfo;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.tracker.PromoAdTrackManager;
import com.fenvabex.libpromo.utils.PackagesPool;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.libpromo.view.dialog.PromoInterDialog;
import com.fenvabex.libpromo.view.dialog.PromoMgmDialog;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.stubs.TrackingServer;
import com.fenvabex.stubs.TrackingServer.Event;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * libpromo's other version: image interstitial, more-games dialog, packages pool, install tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoOtherVersionTest {

    private Application app;
    private Activity activity;
    private TrackingServer tracking;
    /**
     * A CopyOnWriteArrayList lets callbacks from any thread append while the test reads the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Extends EmptyListener and overrides only the three callbacks these tests check; each one
     * appends its name to calls.
     */
    private final PromoAdActionListener listener = new PromoAdActionListener.EmptyListener() {
        @Override
        public void onShow() {
            calls.add("show");
        }

        @Override
        public void onClick() {
            calls.add("click");
        }

        @Override
        public void onDismiss() {
            calls.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        tracking = TrackingServer.get();
        app = RuntimeEnvironment.getApplication();
        // Tracking is initialised before any activity or dialog is built, because the tests below
        // report through it.
        FenvabexTracking.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        FenvabexTracking.destroy();
    }

    /** A bean as the server's JSON fills it ('quotes' for "quotes"). */
    private static <T> T bean(String json, Class<T> type) throws Exception {
        // Every single quote becomes a double quote, so the test JSON needs no escaping; an
        // apostrophe inside a value would be converted too.
        return new ObjectMapper().readValue(json.replace('\'', '"'), type);
    }

    private static List<PromoMgmGameInfo> games(String... appIds) throws Exception {
        List<PromoMgmGameInfo> games = new ArrayList<>();
        for (String appId : appIds) {
            games.add(bean("{'appId':'" + appId + "','appName':'" + appId + "','link':'http://games.example/"
                    + appId + "','linkType':'url','appStatus':" + (appId.endsWith("puzzle") ? 1 : 0)
                    + ",'isNew':true}", PromoMgmGameInfo.class));
        }
        return games;
    }

    /** The system's package broadcast to a manifest receiver (Robolectric drops the filters' data scheme). */
    private void packageBroadcast(Class<?> receiver, String action, String packageName) {
        // setClassName addresses the receiver directly, so the broadcast reaches it without filter
        // matching; the "package:" URI carries the package name the way system package broadcasts
        // do.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)).setClassName(app, receiver.getName()));
        // Idling the main looper delivers the broadcast before returning, so callers can assert
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageInterShowsTheOrientationsImageOpensTheStoreAndCloses() throws Exception {
        // 横屏取横图 (Picasso 直接从这里取图)
        MockWebServer images = new MockWebServer();
        // Only one response is queued, so only the first image request, whatever its path, gets
        // the PNG bytes.
        images.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/data/promo/promo_pic.png")))));
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        images.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + images.getPort();
        PromoInterGameInfo info = bean("{'appLink':'market://details?id=com.fenvabex.puzzle','linkType':'app',"
                + "'materials':{'landscapeUrl':'" + base + "/land.png','portraitUrl':'" + base + "/port.png'}}", PromoInterGameInfo.class);
        // The requested orientation must be set before showing the dialog, because it decides
        // which material URL is loaded.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        PromoInterDialog.showDialog(activity, info, false, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.im_bg);
        // The image loads asynchronously, so the test polls until the ImageView has a drawable.
        Game.await(() -> image.getDrawable() != null);
        // The recorded path proves that the landscape URL was chosen over port.png.
        assertEquals("/land.png", images.takeRequest().getPath());
        images.shutdown();
        assertTrue(dialog.isShowing());

        // The download button starts the store activity from the host activity, while the dialog
        // stays open.
        dialog.findViewById(R.id.ib_dowload).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bbk.appstore", store.getPackage());
        assertEquals(Uri.parse("market://details?id=com.fenvabex.puzzle"), store.getData());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ib_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The expected order is one show, one click, then dismiss after the close button.
        assertEquals(Arrays.asList("show", "click", "dismiss"), calls);
    }

    @Test
    @Config(qualifiers = "land")
    public void moreGamesDialogListsTwoGamesARowAndOpensAClickedGame() throws Exception {
        // A new activity is built so that it picks up the "land" qualifier; the resulting layout
        // has two games per row.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        List<PromoMgmGameInfo> games = games("com.fenvabex.puzzle", "com.fenvabex.racing", "com.fenvabex.chess");
        List<String> stats = new ArrayList<>();
        // Passes one banner game and three listed games with a count of 3. The stats listener
        // records each item's type and position.
        PromoMgmDialog.newInstance(games("com.fenvabex.banner"), games, 3, new PromoMgmDialog.MgmStatListener() {
            @Override
            public void onShow(int itemType, int position) {
                stats.add("show " + itemType + " " + position);
            }

            @Override
            public void onClick(int itemType, int position) {
                stats.add("click " + itemType + " " + position);
            }
        }, listener).show(activity.getFragmentManager(), "mgm");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_mgm);

        // 横屏: 横幅一行, 三个游戏两行 (第二行右半空着)
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 holds puzzle and racing; position 2 holds chess alone on its left half.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        View last = list.findViewHolderForAdapterPosition(2).itemView;
        // The first game, which has appStatus 1, reads "open"; racing, with appStatus 0, reads
        // "install".
        assertEquals(app.getString(R.string.promo_txt_open), ((Button) row.findViewById(R.id.bt_download)).getText());
        Button racing = row.findViewById(R.id.bt_download_multi);
        assertEquals(app.getString(R.string.promo_txt_install), racing.getText());
        // INVISIBLE rather than GONE keeps the empty right half's space in the row layout.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.item_right).getVisibility());
        // The banner is reported as type 0, position 0, and each game as type 1 with its index in
        // the games list, not its row.
        assertEquals(Arrays.asList("show 0 0", "show 1 0", "show 1 1", "show 1 2"), stats);

        // The right button of row 1 belongs to racing, which is position 1 in the games list.
        racing.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://games.example/com.fenvabex.racing"), page.getData());
        assertEquals("click 1 1", stats.get(stats.size() - 1));
        // Clicking clears isNew on the bean itself and hides that game's new badge in the row.
        assertFalse(games.get(1).isNew());
        assertEquals(View.GONE, row.findViewById(R.id.im_new_multi).getVisibility());
        // The dialog listener sees only "show"; a game click goes to the stats listener, not to
        // onClick.
        assertEquals(Arrays.asList("show"), calls);

        // 重建后没有数据和回调, 对话框关闭
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup runs on the rebuilt activity's fragment manager, after the looper has
        // processed the recreation.
        assertNull(controller.get().getFragmentManager().findFragmentByTag("mgm"));
    }

    @Test
    public void packagesPoolFollowsInstallsAndFiltersInstalledGames() throws Exception {
        // The one-element array lets the lambda increment a counter.
        int[] changes = new int[1];
        PackagesPool.addPackagePoolChangedListener(() -> changes[0]++);
        packageBroadcast(PackagesPool.class, Intent.ACTION_PACKAGE_ADDED, "com.fenvabex.puzzle");
        assertTrue(PackagesPool.getInstalledGame().contains("com.fenvabex.puzzle"));

        List<PromoMgmGameInfo> games = games("com.fenvabex.racing", "com.fenvabex.puzzle", "com.fenvabex.chess");
        // With maxCount 0, installed games are simply removed: puzzle goes and two of the three
        // remain.
        PackagesPool.filter(games, 0);
        assertEquals(2, games.size());
        assertFalse(games.stream().anyMatch(game -> game.getAppId().equals("com.fenvabex.puzzle")));
        // 横幅至少留 maxCount 个
        List<PromoMgmGameInfo> banner = games("com.fenvabex.puzzle", "com.fenvabex.racing");
        // Removing puzzle would leave fewer than the maxCount of 2, so both games stay.
        PackagesPool.filter(banner, 2);
        assertEquals(2, banner.size());

        packageBroadcast(PackagesPool.class, Intent.ACTION_PACKAGE_REMOVED, "com.fenvabex.puzzle");
        assertFalse(PackagesPool.getInstalledGame().contains("com.fenvabex.puzzle"));
        // Two changes were counted: one for the add and one for the remove.
        assertEquals(2, changes[0]);
    }

    @Test
    public void installWithinTheLimitAfterAClickIsTracked() throws Exception {
        // Records a click on racing first, so the install broadcast below can be matched to it.
        PromoAdTrackManager.trackPromoClicked("com.fenvabex.racing", true, null, null,
                PromoAdTrackManager.POSITION_MGM_ADS, "table_1");
        packageBroadcast(PromoAdTrackManager.class, Intent.ACTION_PACKAGE_ADDED, "com.fenvabex.racing");
        // Waits up to 5 seconds for the installed event; signOk confirms the event's signature
        // checked out on the server.
        Event install = tracking.await(FenvabexTracking.EVENT_INSTALLED, 5000);
        assertTrue(install != null && install.signOk);
        // The "moregame" ad source follows from POSITION_MGM_ADS, and the location "table_1" is
        // the one given at click time.
        assertEquals("moregame", install.get("adSource"));
        assertEquals("com.fenvabex.racing", install.get("promotedAppId"));
        assertEquals("table_1", install.get("adLocation"));

        // 超过时限的安装不上报
        tracking.clear();
        // A 10 ms limit, together with the 50 ms sleep below, puts the install past the limit.
        PromoAdTrackManager.setTrackInstallLimit(10);
        try {
            PromoAdTrackManager.trackPromoClicked("com.fenvabex.chess", true, null, null,
                    PromoAdTrackManager.POSITION_MGM_ADS, "table_2");
            Thread.sleep(50);
            packageBroadcast(PromoAdTrackManager.class, Intent.ACTION_PACKAGE_ADDED, "com.fenvabex.chess");
            // A null result after waiting 1 second means no installed event was sent.
            assertNull(tracking.await(FenvabexTracking.EVENT_INSTALLED, 1000));
        } finally {
            // Sets the limit back to 1800000 ms (thirty minutes) inside finally, so a failure
            // cannot leave the 10 ms limit in place for later tests.
            PromoAdTrackManager.setTrackInstallLimit(1800000);
        }
    }
}
