package com.fenvabex.libconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.stubs.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialJobTest {

    @Test
    public void interstitialsShowAndEverySixthIsThePromo() throws Exception {
        Game game = new Game();
        // the promo interstitial has come in (its picture is fetched)
        Game.await(() -> PromoServer.get().files().contains("promo_pic.png"));
        // 118 answers "1" once the promo is in.
        assertEquals("1", game.ask(118));

        // home-screen placements and the play button on the first open get none
        game.send(31, "1");
        game.send(31, "2");
        AdUtils.showChartboost(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON.ordinal());
        Game.idleFor(200);
        // Neither 31 with a param nor the play button on the first open shows anything.
        assertNull(game.shown(R.id.frame_native_root));

        // the 1st to 5th counted calls show the native interstitial; one on screen blocks the next
        for (int i = 1; i <= 5; i++) {
            // Rounds alternate between 31 and 135 with no param, so calls of both ids count.
            game.send(i % 2 == 0 ? 31 : 135, null);
            assertNotNull("inter " + i, game.shown(R.id.frame_native_root));
            game.send(135, null);
            game.click(R.id.tv_close);
            assertNull(game.shown(R.id.frame_native_root));
        }
        // the 6th is the promo interstitial
        game.send(135, null);
        // The blocked calls made while one was on screen did not count, so this is the sixth.
        assertNull(game.shown(R.id.frame_native_root));
        assertNotNull(game.activity.getFragmentManager().findFragmentByTag("promo_inter"));
    }
}
