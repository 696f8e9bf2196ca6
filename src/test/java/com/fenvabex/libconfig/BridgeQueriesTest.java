/*
 * Checks bridge ids on a running game. Message 35 removes the banner shown by 12, 105 returns the
 * device identifiers, 136 answers Y, and an unhandled id answers an empty string. The vivo channel
 * handler reports no more-games button.
 */
package com.fenvabex.libconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeQueriesTest {

    @Test
    public void removeAllDeviceIdAndTheOtherQueries() {
        Game game = new Game();
        game.send(12, "0,0,0");
        assertNotNull(game.shown(R.id.tv_native_title));
        // Message 35 hides the banner shown just before, so query 36 turns to N.
        game.send(35, null);
        assertNull(game.shown(R.id.tv_native_title));
        assertEquals("N", game.ask(36));

        assertEquals(DeviceUtils.getDeviceIdentifiers(), game.ask(105));
        assertEquals("Y", game.ask(136));
        // ids the channel doesn't answer go to the base bridge, which has no answer
        assertEquals("", game.ask(999));
        // vivo names no more-games page
        assertEquals("N", new VivoJNIChannelHandler().enableMoreGameButton());
    }
}
