/*
 * Drives one rewarded-video session through the Game harness and checks the callbacks it logs. A
 * request sent through send(51, ...) plays a video, its "×" close label is found on screen, and a
 * second request falls back to the native interstitial layout once the video id key is removed
 * from the manifest metadata. showNewRewarded(139) then plays the same way, and ask(52) answers
 * "0" once the device is offline. Every step shares one Game and the accumulating static told()
 * list, so later checks index past the entries that earlier steps left.
 */
package com.fenvabex.libconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvabex.libraryvivounit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RewardedJobTest {

    /**
     * Searches the view tree depth-first for a shown TextView whose text equals the given string,
     * and returns null if none matches. Children are visited from the last index down, so the view
     * drawn on top wins when several match. contentEquals accepts any CharSequence, so styled text
     * also matches.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // the topmost first
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rewardedVideoStartsRewardsAndCloses() {
        Game game = new Game();
        // ask(52) answers "1" while a network is active; the last step shows the same query
        // answering "0" offline.
        assertEquals("1", game.ask(52));

        // two "|" fields: not supported, nothing plays
        game.send(51, "a|b");
        assertEquals(0, Game.told().size());

        game.send(51, null);
        assertEquals(Arrays.asList("3 54"), Game.told());
        // meanwhile the video slot is emptied: the next video, loaded as this one ends, gets no ad
        Application app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo returns the package manager's own record, so removing the
        // key affects every later metadata read in this test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("VIVO_REWARDED_SDK_VIDEO_ID");
        // no interstitial over a playing video
        game.send(31, null);
        // send(31) requests an interstitial; a null shown() result means the native root frame did
        // not appear over the playing video.
        assertNull(game.shown(R.id.frame_native_root));

        Game.idleFor(16_000);
        // If no shown "×" label exists, text returns null and this line throws, which fails the
        // test.
        text(game.activity.getWindow().getDecorView(), "×").performClick();
        Game.idle();
        assertEquals(Arrays.asList("3 54", "3 53", "3 55"), Game.told());

        // the rewarded native interstitial plays in the video's place
        game.send(51, null);
        assertNotNull(game.shown(R.id.frame_native_root));
        // subList(3, 5) skips the three entries logged by the first video, because told() keeps
        // growing across steps.
        assertEquals(Arrays.asList("3 53", "3 54"), Game.told().subList(3, 5));
        Game.idleFor(6000);
        // The 6 seconds of idle time pass before tv_close is clicked.
        game.click(R.id.tv_close);
        assertEquals(Arrays.asList("3 53", "3 54", "3 55"), Game.told().subList(3, 6));

        // the box reward (139) plays the same way
        Game.idle();
        // Calls the ad implementation directly with 139 instead of going through send.
        ModuleManager.getInstance().getAdImp(game.activity).showNewRewarded(139);
        assertNotNull(game.shown(R.id.frame_native_root));
        // Entries 6 and 7 follow the three logged by the native play above.
        assertEquals(Arrays.asList("3 53", "3 54"), Game.told().subList(6, 8));

        // offline, no video is ready
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("0", game.ask(52));
    }
}
