/*
 * Runs the vivo ad classes through the BaseAdsImp lifecycle inside a plain Robolectric activity.
 * Each ad gets a slot id and a listener that records every event into one shared list, and then
 * onCreate is called. The tests run the main looper so loads can finish, then check the recorded
 * events and the ad's loaded and shown flags. The cases cover interstitials, banners, the splash
 * close, a destroy before the first load, and an empty slot.
 */
package com.fenvabex.ads.vivo;

import static com.fenvabex.fm.ads.enums.EventEnum.CLOSE;
import static com.fenvabex.fm.ads.enums.EventEnum.EXPOSURE;
import static com.fenvabex.fm.ads.enums.EventEnum.LOAD;
import static com.fenvabex.fm.ads.enums.EventEnum.LOAD_FAILED;
import static com.fenvabex.fm.ads.enums.EventEnum.LOAD_SUCCESS;
import static com.fenvabex.fm.ads.enums.EventEnum.REWARDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.libraryvivounit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The vivo ad classes on the framework's BaseAdsImp, served by the vivo ad SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoAdsTest {
    private Activity activity;
    /**
     * Every ad a test creates writes here; a test clears the list before a step so that earlier
     * events don't count.
     */
    private final List<EventEnum> events = new ArrayList<>();
    /**
     * Counts calls to the banner close listener, which tells a hide by the game apart from the
     * user's close.
     */
    private int closes = 0;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The slot id and the listener must be set before onCreate, because onCreate records LOAD at
     * once.
     */
    private <T extends BaseAdsImp> T create(T ad, String posId) {
        ad.setPosId(posId);
        ad.addAdEventListener((behavior, event) -> events.add(event));
        ad.onCreate();
        return ad;
    }

    /**
     * Takes seconds; idleFor(0) runs only the tasks already due, which is enough for these loads
     * to finish.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int count(EventEnum event) {
        return Collections.frequency(events, event);
    }

    @Test
    public void nativeInterstitialStaysLoadedWhileShownAndReloadsOnClose() {
        VIVONatInterAd ad = create(new VIVONatInterAd(activity), VIVOIds.NAT_INTER);
        assertEquals(Arrays.asList(LOAD), events);
        assertFalse(ad.isAdLoaded());
        // The load completes on the looper, not inside onCreate.
        idleFor(0);
        assertTrue(ad.isAdLoaded());
        assertFalse(ad.isAdShown());

        assertTrue(ad.show());
        assertTrue(ad.isAdShown());
        assertTrue(ad.isAdLoaded());
        assertEquals(EXPOSURE, events.get(events.size() - 1));
        // a plain interstitial rewards nothing
        assertFalse(events.contains(REWARDED));

        events.clear();
        activity.findViewById(R.id.tv_close).performClick();
        // Closing by the button reports CLOSE and then starts the next load, so the ad reads as
        // unloaded until the looper runs.
        assertEquals(Arrays.asList(CLOSE, LOAD), events);
        assertFalse(ad.isAdShown());
        assertFalse(ad.isAdLoaded());
        idleFor(0);
        assertTrue(ad.isAdLoaded());
    }

    @Test
    public void nativeBannerHidesLoadedAndItsCloseButtonCallsTheCloseListener() {
        VIVONatBnAd ad = new VIVONatBnAd(activity);
        ad.setOnBannerCloseLisenter(() -> closes++);
        // The position is set before create; with "0,0,-1" the banner aligns to its parent's top,
        // as checked below.
        ad.param("0,0,-1");
        create(ad, VIVOIds.NAT_BANNER);
        idleFor(0);
        assertEquals(Arrays.asList(LOAD, LOAD_SUCCESS), events);
        assertFalse(ad.isAdShown());

        assertTrue(ad.show());
        assertTrue(ad.isAdShown());
        View banner = (View) activity.findViewById(R.id.tv_native_title).getParent();
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));

        // hidden by the game: still loaded, shown again at once, and no close cooldown
        ad.close();
        assertFalse(ad.isAdShown());
        assertTrue(ad.isAdLoaded());
        assertEquals(0, closes);
        assertTrue(ad.show());

        activity.findViewById(R.id.tv_close).performClick();
        assertFalse(ad.isAdShown());
        assertEquals(1, closes);
    }

    @Test
    public void nativeBannerLoadsAtOnceThenEveryIntervalAndAClickRestartsTheInterval() {
        VIVONatBnAd ad = new VIVONatBnAd(activity);
        // The interval is in seconds, so loads come at 0 s and 15 s and the next timer is due at
        // 30 s.
        ad.dataRefreshInterval(15);
        create(ad, VIVOIds.NAT_BANNER);
        idleFor(0);
        assertEquals(1, count(LOAD));
        idleFor(15);
        assertEquals(2, count(LOAD));

        idleFor(5);
        ad.show();
        ((View) activity.findViewById(R.id.tv_native_title).getParent()).performClick();
        idleFor(0);
        // At 20 s the click loads at once, giving the 3rd load, and restarts the interval so the
        // next load is due at 35 s.
        assertEquals(3, count(LOAD));
        // the first timer, due 30 s after the start, was cancelled
        idleFor(10);
        assertEquals(3, count(LOAD));
        idleFor(5);
        // The 4th load arrives at 35 s, which is 15 s after the click.
        assertEquals(4, count(LOAD));
    }

    @Test
    public void sdkBannerHidesLoadedAndItsCloseCallsTheCloseListener() {
        VIVOGenBnAd ad = new VIVOGenBnAd(activity);
        ad.setOnBannerCloseLisenter(() -> closes++);
        create(ad, VIVOIds.GEN_BANNER);
        idleFor(0);
        assertTrue(ad.isAdLoaded());

        // Here the position is set after loading, just before show, rather than before create.
        ad.param("0,0,1");
        assertTrue(ad.show());
        assertTrue(ad.isAdShown());
        assertEquals(EXPOSURE, events.get(events.size() - 1));

        ad.close();
        assertTrue(ad.isAdLoaded());
        assertEquals(0, closes);
        assertTrue(ad.show());
        // the SDK's own close button
        ArrayList<View> close = new ArrayList<>();
        // The SDK's button has no layout id, so it is found by its text.
        activity.getWindow().getDecorView().findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertFalse(ad.isAdShown());
        assertEquals(1, closes);
    }

    @Test
    public void sdkSplashSendsOneCloseOnTheResumeAfterAClick() {
        VIVOGenSplashAd ad = create(new VIVOGenSplashAd(activity), VIVOIds.GEN_SPLASH);
        ad.onADClicked();
        ad.onADDismissed();
        ad.onResume();
        ad.onResume();
        // A click, then a dismiss, then two resumes must give exactly one CLOSE.
        assertEquals(1, count(CLOSE));
    }

    @Test
    public void rewardedVideoDestroyedBeforeItsFirstLoadLoadsNothing() {
        VIVORewardedVideo ad = create(new VIVORewardedVideo(activity), VIVOIds.VIDEO);
        ad.onDestroy();
        idleFor(2);
        // Even after 2 s of looper time nothing is recorded, so this ad records no LOAD inside
        // onCreate.
        assertEquals(0, count(LOAD));
    }

    @Test
    public void anEmptySlotGetsNoAd() {
        VIVOGenInterAd ad = create(new VIVOGenInterAd(activity), "");
        idleFor(0);
        // An empty slot id still records LOAD, then LOAD_FAILED, and show() refuses because
        // nothing is loaded.
        assertEquals(Arrays.asList(LOAD, LOAD_FAILED), events);
        assertFalse(ad.isAdLoaded());
        assertFalse(ad.show());
    }
}
