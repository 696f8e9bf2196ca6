/*
 * Drives the game activity through Robolectric and checks what the tracking stub receives. The
 * first start sends install. Later, sessionIn and sessionOut events carry a sessionFlag that stays
 * the same across a quick pause and resume, and changes once the session window has passed.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.stubs.TrackingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackingTest {

    @Test
    public void firstPlayIsAnInstallAndSessionsFollowResumeAndPause() throws Exception {
        TrackingServer tracking = TrackingServer.get();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        assertNotNull(tracking.await("install", 5000));
        // This short wait expects nothing, because a first start reports install and not active.
        assertNull(tracking.await("active", 100));
        // The flag from this first sessionIn is the reference that every later step compares
        // against.
        String session = tracking.await("sessionIn", 5000).get("sessionFlag");

        // back within the minute: the same session
        tracking.clear();
        game.pause();
        assertEquals(session, tracking.await("sessionOut", 5000).get("sessionFlag"));
        game.resume();
        assertEquals(session, tracking.await("sessionIn", 5000).get("sessionFlag"));

        // away longer than the session lasts: a new session
        FenvabexTracking.setSessionContinueMillis(0);
        tracking.clear();
        game.pause();
        // The session length is now zero, so any real time away exceeds it and the next resume
        // must open a new session.
        Thread.sleep(5);
        game.resume();
        assertNotEquals(session, tracking.await("sessionIn", 5000).get("sessionFlag"));

        // the game screen created again in the same process: active, not a second install
        tracking.clear();
        // The activity is destroyed but the process lives on, so a new activity counts as active
        // rather than as another install.
        game.pause().stop().destroy();
        Robolectric.buildActivity(AppActivity.class).setup();
        assertNotNull(tracking.await("active", 5000));
        // This short wait expects no install event at all.
        assertNull(tracking.await("install", 100));
    }
}
