/*
 * Checks when the native interstitial appears for the game's ad levels. After a short pause and
 * resume, neither the play-button level nor the resume level shows it. Once the stored pause time
 * is pushed back 91 s, the play-button level shows it.
 */
package com.fenvabex.libconfig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.libraryvivounit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class ChartboostLevelTest {

    /**
     * Sends the level by its ordinal, as the native side does, then runs the looper 200 ms so an
     * ad can appear.
     */
    private static void level(ChartboostLevel level) {
        AdUtils.showChartboost(level.ordinal());
        Game.idleFor(200);
    }

    @Test
    public void playButtonAndResumeNeedMoreThanNinetySecondsAway() {
        // not the first open of the game
        RuntimeEnvironment.getApplication().getSharedPreferences("wj_utils", Context.MODE_PRIVATE)
                .edit().putBoolean("first_open", false).commit();
        // The flag is written before the activity starts, so the app reads this as not the first
        // open.
        Game game = new Game();

        game.controller.pause().resume();
        level(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON);
        level(ChartboostLevel.LEVEL_RESUME);
        assertNull(game.shown(R.id.frame_native_root));

        // back after 91 s away: the play button falls through to the resume rule and shows
        game.controller.pause();
        WJUtils bridge = WJUtils.getInstance();
        long paused = ReflectionHelpers.getField(bridge, "onPausedTime");
        // The bridge keeps its pause time in a private field; moving it back 91 s fakes a long
        // absence without waiting.
        ReflectionHelpers.setField(WJUtils.class, bridge, "onPausedTime", paused - 91_000L);
        game.controller.resume();
        level(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON);
        assertNotNull(game.shown(R.id.frame_native_root));

        // loading screens always show one
        game.click(R.id.tv_close);
        // The interstitial was closed just above, so any one found next is new.
        level(ChartboostLevel.LEVEL_LOADING_IN_GAME);
        assertNotNull(game.shown(R.id.frame_native_root));
    }
}
