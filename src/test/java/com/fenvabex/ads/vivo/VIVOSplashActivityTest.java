package com.fenvabex.ads.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The launcher activity: the splash ads in the configured order, then the game activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VIVOSplashActivityTest {

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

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
        assertNull(shadowOf(splash).getNextStartedActivity());
        // the splash ad stays up for its time, then closes
        idleFor(6000);
        controller.resume();
        assertWentToGame(splash);
    }

    @Test
    public void noSdkSplashFallsToTheNativeSplash() throws Exception {
        // the ad service has no ad for the SDK splash slot
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.applicationInfo.metaData.remove("VIVO_SDK_SPLASH_ID");

        VIVOSplashActivity splash = Robolectric.buildActivity(VIVOSplashActivity.class).setup().get();
        idleFor(1000);
        // the native splash counts down its 5 s, then goes on
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(6000);
        assertWentToGame(splash);
    }
}
