/*
 * Presses Back on the game activity and answers the exit dialog that appears. The negative button
 * leaves the activity running and the positive button finishes it.
 */
package com.fenvabex.libconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

    /**
     * Each call opens a fresh dialog with Back and takes the latest one. Idling afterwards lets
     * the chosen button's effects land before the asserts.
     */
    private static void choose(Game game, int button) {
        game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Game.idle();
    }

    @Test
    public void backAsksThePaymentSdkAndExitsOnConfirm() {
        Game game = new Game();
        choose(game, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.activity.isFinishing());
        choose(game, DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.activity.isFinishing());
    }
}
