/*
 * Builds an order the SDK paid but the server never confirmed. A purchase runs through the IAP
 * module on a plain activity, and the order is marked paid on the server only after the callback.
 * Rerunning the application's onCreate makes the app check orders and queue the product in
 * IapHelper.iapCodes. Starting the game activity then tells the game of the grant as message 21.
 */
package com.fenvabex.libconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvabex.libiap.IAPCode;
import com.fenvabex.libiap.PayCallback;
import com.fenvabex.stubs.PurchaseServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MissedOrderJobTest {

    @Test
    public void paidOrderFoundAtAppStartIsGrantedWhenTheGameStarts() throws Exception {
        // an earlier run: the SDK took the money, the app died before the server confirmed it
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_SUCCESS);
        PurchaseServer server = PurchaseServer.get();
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set the flag, and any of the three
        // outcomes ends the wait.
        boolean[] done = new boolean[1];
        ModuleManager.getInstance().getIapImp().getOrder(before, "com.fenvabex.game.noads", new PayCallback() {
            @Override
            public void onPaySuccess(String productCode, String orderSerial) {
                done[0] = true;
            }

            @Override
            public void onPayError(int code, String message) {
                done[0] = true;
            }

            @Override
            public void onPayCancle() {
                done[0] = true;
            }
        });
        Game.await(() -> done[0]);
        // Nothing is queued yet, because the server had not marked the order paid when the SDK
        // reported back.
        assertTrue(IapHelper.iapCodes.isEmpty());
        server.markPaid(server.lastOrderNo());

        // the app starts again: the missed order is checked, then granted when the game starts
        RuntimeEnvironment.getApplication().onCreate();
        // The order check needs real time and looper turns, hence the wait on the queue.
        Game.await(() -> !IapHelper.iapCodes.isEmpty());
        assertEquals(1, IapHelper.iapCodes.size());
        new Game();
        // The game is told only once its activity exists, in the "value msgId" form with 21 as the
        // id.
        assertEquals(Collections.singletonList("com.fenvabex.game.noads 21"), Game.told());
    }
}
