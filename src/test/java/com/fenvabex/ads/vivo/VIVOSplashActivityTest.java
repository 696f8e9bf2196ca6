package com.fenvabex.ads.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvabex.libraryvivounit.R;
import com.vivo.mobilead.manager.AdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Predicate;

/**
 * The launcher activity: the splash ads in the configured order, then the game activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VIVOSplashActivityTest {

    /**
     * Moves the main looper's clock forward by this much and runs every task that falls due.
     */
    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown view in the activity's window that matches, or null. */
    private static View shown(View view, Predicate<View> match) {
        // Depth first, parent before children, first child first; the first match wins. isShown
        // also needs every ancestor visible, so views in hidden layouts never match.
        if (view.isShown() && match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the start of the text, so the view may hold more text after it.
     */
    private static View shownText(VIVOSplashActivity splash, String text) {
        return shown(splash.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text));
    }

    /**
     * The game activity must have been started and the splash must be finishing.
     */
    private static void assertWentToGame(VIVOSplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.fenvabex.AppActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // only once, though the splash can end in several ways
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void sdkSplashShowsThenGoesToTheGame() {
        ActivityController<VIVOSplashActivity> controller = Robolectric.buildActivity(VIVOSplashActivity.class).setup();
        VIVOSplashActivity splash = controller.get();
        idleFor(200);
        // After 200 ms the splash is still up and nothing has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // the SDK's splash ad is on screen, not the native splash
        assertNotNull(shownText(splash, AdService.title(VIVOIds.GEN_SPLASH) + "\n"));
        assertNull(shown(splash.getWindow().getDecorView(), v -> v.getId() == R.id.tv_native_title));
        // the splash ad stays up for its time, then closes
        idleFor(6000);
        // Resuming is one more way the splash can move on; the game must still be started only
        // once.
        controller.resume();
        assertWentToGame(splash);
    }

    @Test
    public void noSdkSplashFallsToTheNativeSplash() throws Exception {
        // the ad service has no ad for the SDK splash slot
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The meta-data is changed before the activity is built, because the slot id is read as it
        // starts.
        info.applicationInfo.metaData.remove("VIVO_SDK_SPLASH_ID");

        VIVOSplashActivity splash = Robolectric.buildActivity(VIVOSplashActivity.class).setup().get();
        // 1 s lets the fall-back to the native splash and its ad load run.
        idleFor(1000);
        // the native splash's ad is on screen
        View title = shownText(splash, AdService.title(VIVOIds.NAT_SPLASH));
        assertNotNull(title);
        assertEquals(R.id.tv_native_title, title.getId());
        // the native splash counts down its 5 s, then goes on
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 6 s covers the 5 s countdown with room to spare.
        idleFor(6000);
        assertWentToGame(splash);
    }
}
