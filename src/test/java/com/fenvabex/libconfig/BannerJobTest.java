/*
 * Plays the native game's banner messages through Game. Message 12 with a position shows the
 * native banner and 13 hides it. Queries 36 and 57 answer Y while the banner is shown, and 102
 * answers a size.
 */
package com.fenvabex.libconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.ConvertUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerJobTest {

    @Test
    public void bannerShowsHidesAndAnswersQueries() {
        Game game = new Game();
        assertEquals("N", game.ask(36));
        // The answer holds 100 and 55 dp converted to pixels, so it varies with screen density.
        assertEquals("{100," + ConvertUtils.dip2px(55) + "}", game.ask(102));

        game.send(12, "0,0,-1");
        assertNotNull(game.shown(R.id.tv_native_title));
        assertEquals("Y", game.ask(36));
        assertEquals("Y", game.ask(57));

        game.send(13, null);
        assertNull(game.shown(R.id.tv_native_title));
        assertEquals("N", game.ask(57));

        // the game screen destroyed and started again: the banner shows on the new one
        game.controller.pause().stop().destroy();
        // A new Game starts a fresh activity, so the banner must attach to this new window.
        Game again = new Game();
        again.send(12, "0,0,-1");
        assertNotNull(again.shown(R.id.tv_native_title));
    }
}
