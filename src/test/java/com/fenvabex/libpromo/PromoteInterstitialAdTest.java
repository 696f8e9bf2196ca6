/*
 * Tests PromoteInterstitialAd against the local PromoServer and TrackingServer. It covers picture
 * ads shown in a dialog, and video ads in PromoteVideoActivity with a "guess you like" dialog
 * after playback. It also covers the don't-show-again option, APK download and install through
 * ApkFileProvider, refused or empty server answers, and a store link with no store to open it.
 * setUp clears both servers, resets Constants.adShowTime and builds an ad whose listener records
 * shown, click and close into calls. The helpers run in a set order: load picks one material type
 * and waits for isLoaded, showVideo loads a video and starts its screen from the captured intent,
 * and tracked or event waits for a signed tracking event.
 */
package com.fenvabex.libpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libconfig.Game;
import com.fenvabex.libpromo.api.PromoteInterstitialData;
import com.fenvabex.libpromo.provider.ApkFileProvider;
import com.fenvabex.libpromo.receiver.LocalBroadcastReceiverManager;
import com.fenvabex.libpromo.ui.PromoteMoreGameActivity;
import com.fenvabex.libpromo.ui.PromoteVideoActivity;
import com.fenvabex.libpromo.utils.PackagesUtils;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.fenvabex.stubs.PromoServer;
import com.fenvabex.stubs.TrackingServer;
import com.fenvabex.stubs.TrackingServer.Event;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PromoteInterstitialAdTest {

    private PromoServer promo;
    private TrackingServer tracking;
    private Application app;
    private Activity activity;
    private PromoteInterstitialAd ad;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        promo = PromoServer.get();
        promo.clear();
        tracking = TrackingServer.get();
        tracking.clear();
        // adShowTime is static, so it is reset to 0 before every test.
        Constants.adShowTime = 0;
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 与 VIVOExecutor.createPromo 相同
        ad = new PromoteInterstitialAd(activity);
        ad.setPromoteAdListener(new IPromoteAdListener() {
            @Override
            public void onShown() {
                calls.add("shown");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onClick() {
                calls.add("click");
            }
        });
    }

    @After
    public void tearDown() {
        // The manager is a singleton that keeps its listeners, so each test's ad is removed to
        // keep it out of later tests.
        LocalBroadcastReceiverManager.getInstance().removePromoteMessageListener(ad);
    }

    private void load(String materialType) throws InterruptedException {
        // serveOnly limits the server's answers to one material type, such as "pic", "vid" or
        // "none".
        promo.serveOnly(materialType);
        ad.loadAd();
        // loadAd returns before the answer arrives, so the test polls isLoaded.
        Game.await(ad::isLoaded);
    }

    private Event tracked(String actionType) throws InterruptedException {
        // Asserts the fields shared by every interstitial event (signature, /v2/promo path, inner
        // source, inter show type), so callers check only what is specific to their step.
        Event event = tracking.await(actionType, 5000);
        assertTrue("no " + actionType, event != null && event.signOk);
        assertEquals("/v2/promo", event.path);
        assertEquals("inner", event.get("adSource"));
        assertEquals("inter", event.get("adShowType"));
        return event;
    }

    private PromoteVideoActivity showVideo() throws InterruptedException {
        load("vid");
        ad.show();
        // The video is shown by starting an activity; Robolectric only records the intent, so the
        // screen is built from that intent by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoteVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Defaulting to true makes a missing clickClose extra fail the check.
        assertFalse(intent.getBooleanExtra("clickClose", true));
        return Robolectric.buildActivity(PromoteVideoActivity.class, intent).setup().get();
    }

    @Test
    public void pictureAdShowsOpensTheStoreAndReloadsOnClose() throws Exception {
        load("pic");
        List<Map<String, Object>> requests = promo.requests();
        // The server keeps every request, so the last one belongs to this load.
        Map<String, Object> request = requests.get(requests.size() - 1);
        assertEquals("com.fenvabex.game", request.get("appId"));
        assertEquals("VIVO", request.get("channel"));
        assertNotNull(request.get("installList"));

        ad.show();
        // show() clears the loaded state at once, before the dialog appears on the next looper
        // run.
        assertFalse(ad.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Event shown = tracked("show");
        assertEquals("com.fenvabex.puzzle", shown.get("promotedAppId"));
        // The picture is reported by the path of its copy under the app's files directory.
        assertTrue(shown.get("pictureId").endsWith("/files/promo_pic.png"));
        assertEquals(Arrays.asList("shown"), calls);

        // 点击: VIVO 渠道打开 vivo 应用商店
        dialog.findViewById(R.id.img_content).performClick();
        // The store is started from the application context, not the activity, so it is taken from
        // the application's shadow.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bbk.appstore", store.getPackage());
        assertEquals(Uri.parse("market://details?id=com.fenvabex.puzzle"), store.getData());
        assertEquals("com.fenvabex.puzzle", tracked("click").get("promotedAppId"));
        assertEquals(Arrays.asList("shown", "click"), calls);
        assertTrue(dialog.isShowing());

        // 关闭: 通知关闭并加载下一个
        dialog.findViewById(R.id.btn_close).performClick();
        // Closing and reloading are both asynchronous, so the test waits for both.
        Game.await(() -> calls.contains("close") && ad.isLoaded());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoAdPlaysInItsScreenAndTracksCompletionAndSkip() throws Exception {
        PromoteVideoActivity screen = showVideo();
        VideoView video = screen.findViewById(R.id.video_view);
        // The video plays from the downloaded copy under the files directory.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/files/promo_vid.mp4"));
        Game.await(() -> calls.contains("shown"));

        // Robolectric does not play video, so the completion listener is called directly with
        // null.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("racing_vid_1", tracked("playOver").get("videoId"));
        // After completion the skip button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_skip).getVisibility());

        // A second video shown on the same ad, this time to test the skip path.
        PromoteVideoActivity skipped = showVideo();
        skipped.findViewById(R.id.btn_skip).performClick();
        assertTrue(skipped.isFinishing());
        // "palySkip" is the action string exactly as the tracking sends it.
        assertEquals("com.fenvabex.racing", tracked("palySkip").get("promotedAppId"));
    }

    /** The latest event of this action and ad source, once it has arrived. */
    private Event event(String actionType, String adSource) throws InterruptedException {
        // The one-element array lets the polling lambda hand the found event back.
        Event[] found = new Event[1];
        // reduce((a, b) -> b) keeps the latest matching event; assigning it inside the condition
        // both stores it and ends the wait.
        Game.await(() -> (found[0] = tracking.events().stream().filter(e -> actionType.equals(e.get("actionType"))
                && adSource.equals(e.get("adSource"))).reduce((a, b) -> b).orElse(null)) != null);
        assertTrue(found[0].signOk);
        return found[0];
    }

    /** Ends the video; returns the "guess you like" dialog once it shows. */
    private Dialog videoEnds(PromoteVideoActivity screen) throws InterruptedException {
        VideoView video = screen.findViewById(R.id.video_view);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The dialog lives in a DialogFragment tagged "promo_attach", which is added only after
        // completion, so the test polls for it.
        Game.await(() -> screen.getFragmentManager().findFragmentByTag("promo_attach") != null);
        Dialog dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("promo_attach")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void afterTheVideoGuessYouLikeOffersTheServersGamesAndBackToGameCloses() throws Exception {
        PromoteVideoActivity screen = showVideo();
        Dialog dialog = videoEnds(screen);
        RecyclerView games = dialog.findViewById(R.id.recycler);
        // The server supplies two games for the list.
        assertEquals(2, games.getAdapter().getItemCount());
        // A visible ll_check means the don't-show-again option is offered.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_check).getVisibility());

        // 点击游戏: 打开其链接 (VIVO 商店) 并上报
        games.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bbk.appstore", store.getPackage());
        assertEquals(Uri.parse("market://details?id=com.fenvabex.puzzle"), store.getData());
        Event click = event("click", "accom_pro");
        assertEquals("com.fenvabex.puzzle", click.get("promotedAppId"));
        // The first list item is reported with location "table_0".
        assertEquals("table_0", click.get("adLocation"));

        // 更多游戏图片: 打开更多游戏页面, 入口被记下
        dialog.findViewById(R.id.img_moregame).performClick();
        assertEquals(PromoteMoreGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Event entry = event("click", "moregame_entry");
        assertEquals("moregame_promotion", entry.get("entranceSource"));
        assertEquals("moregame_entry_1", entry.get("pictureName"));

        // 回到游戏: 关闭对话框与视频页面
        dialog.findViewById(R.id.btn_back_game).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        Game.await(() -> calls.contains("close"));
        // notShowPop stays empty because the don't-show-again box was not ticked.
        assertTrue(promo.notShowPop().isEmpty());
    }

    @Test
    public void dontShowAgainIsSentOnCloseAndTheNextVideoEndsWithoutTheDialog() throws Exception {
        PromoteVideoActivity screen = showVideo();
        Dialog dialog = videoEnds(screen);
        // Ticks the don't-show-again box before leaving, so the choice is sent on close.
        dialog.findViewById(R.id.ll_check).performClick();
        dialog.findViewById(R.id.btn_back_game).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("first", event("click", "accom_shield").get("accomShieldOrder"));
        Game.await(() -> !promo.notShowPop().isEmpty());
        // The recorded entry begins with the app id followed by "/".
        assertTrue(promo.notShowPop().iterator().next().startsWith("com.fenvabex.game/"));

        // 服务器不再给对话框: 视频结束即关闭
        PromoteVideoActivity next = showVideo();
        VideoView video = next.findViewById(R.id.video_view);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Without the dialog, the screen finishes on its own once playback completes.
        Game.await(next::isFinishing);
        assertNull(next.getFragmentManager().findFragmentByTag("promo_attach"));
    }

    @Test
    public void downloadLinkFetchesTheApkOnceAndInstallsItThroughTheProvider() throws Exception {
        // Allowing package installs lets the install intent be started once the download ends.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        PromoteVideoActivity screen = showVideo();
        View get = screen.findViewById(R.id.btn_open);
        get.performClick();
        assertEquals(app.getString(R.string.promote_msg_download_start), ShadowToast.getTextOfLatestToast());
        // A second click during the download only shows a toast, so the APK is fetched once.
        get.performClick();
        assertEquals(app.getString(R.string.promote_msg_download_not_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals("com.fenvabex.racing", tracked("click").get("promotedAppId"));

        Intent[] install = new Intent[1];
        // The install activity starts only after the download finishes, so the test polls for the
        // intent.
        Game.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri uri = install[0].getData();
        // The authority is the app id followed by ".apk.cache", which routes the URI to
        // ApkFileProvider.
        assertEquals("com.fenvabex.game.apk.cache", uri.getAuthority());
        // provider 解析出的文件: 下载下来的 APK
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertTrue(file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)).endsWith(".apk"));
            // The reported size equals the served file's size, so the provider resolves to the
            // fully downloaded APK.
            assertEquals(new File("stubs/data/promo/promo_game.apk").length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void refusedOrEmptyAnswerLeavesTheAdUnloaded() throws Exception {
        // 服务器不服务的渠道: act != 1
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("FENVABEX_CHANNEL", "UNKNOWN");
        PromoteInterstitialAd refused = new PromoteInterstitialAd(activity);
        // The ad is unregistered right away, because this test has no tearDown step for it.
        LocalBroadcastReceiverManager.getInstance().removePromoteMessageListener(refused);
        refused.loadAd();
        // The refusal is observed only through the log, so the test polls for the logged message.
        Game.await(() -> logged("Server callback error (request not served)"));
        assertFalse(refused.isLoaded());
        refused.show();
        // show() on an unloaded ad starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 推广的游戏都已安装: act 1, 无数据
        List<String> promoted = Arrays.asList("com.fenvabex.puzzle", "com.fenvabex.racing");
        for (String pkg : promoted) {
            // Builds a minimal PackageInfo so the shadow package manager lists the game as
            // installed.
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Refreshes PackagesUtils' cached install list and then waits until both games appear in
        // it.
        PackagesUtils.updateInstalledPackageList();
        try {
            Game.await(() -> PackagesUtils.getInstalledGame().containsAll(promoted));
            ad.loadAd();
            Game.await(() -> logged("Ad data is null"));
            assertFalse(ad.isLoaded());
            // The server received both installed games in installList, and that is why it answered
            // with no data.
            assertTrue(promo.requests().stream().anyMatch(r -> ((List<?>) r.get("installList")).containsAll(promoted)));
        } finally {
            // Removes the games from the PackagesUtils cache only, inside finally, so the check
            // below and later tests do not see them as installed.
            PackagesUtils.getInstalledGame().removeAll(promoted);
        }

        // Google Play: act 1, 无数据
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("FENVABEX_CHANNEL", "GOOGLE_PLAY");
        promo.serveOnly("none");
        // Clearing the log keeps the earlier "Ad data is null" line from satisfying the next wait.
        ShadowLog.clear();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Undeliverable RxJava errors are collected instead of thrown, so an empty list shows the
        // empty answer raised none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            PromoteInterstitialAd play = new PromoteInterstitialAd(activity);
            LocalBroadcastReceiverManager.getInstance().removePromoteMessageListener(play);
            play.loadAd();
            Game.await(() -> logged("Ad data is null"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(), crashes);
            assertFalse(play.isLoaded());
        } finally {
            // Resets the RxJava plugins in finally, so the error handler cannot leak into other
            // tests.
            RxJavaPlugins.reset();
        }
    }

    private static boolean logged(String text) {
        // Matches any substring of a message logged under the "PromoteAd" tag.
        return ShadowLog.getLogsForTag("PromoteAd").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void appStoreLinkWithoutAStoreShowsAToast() {
        // With activity checking on, starting an intent that no activity resolves throws as it
        // would on a device, so openUrl reaches its no-store branch.
        shadowOf(app).checkActivities(true);
        PromoteUtils.openUrl("market://details?id=com.fenvabex.puzzle", "app");
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is checked after idling the main looper, which is needed for it to appear.
        assertEquals(app.getString(R.string.promote_failed_open_app_store), ShadowToast.getTextOfLatestToast());
    }
}
