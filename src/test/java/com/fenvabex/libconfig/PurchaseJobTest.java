package com.fenvabex.libconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.fenvabex.libiap.IAPCode;
import com.fenvabex.stubs.PurchaseServer;
import com.fenvabex.stubs.TrackingServer;
import com.fenvabex.utils.SPUtils;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import wj.utils.WJIapSync;
import wj.utils.WJUtils;
import wj.utils.XmlUtils;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {

    private static final String COINS = "com.fenvabex.game.coins_small";

    /** The game asks to buy; once the server has made the order, it is marked paid when asked. */
    private static String buy(Game game, boolean paidOnServer) throws InterruptedException {
        PurchaseServer server = PurchaseServer.get();
        String before = server.lastOrderNo();
        WJUtils.sendMessage(WJUtils.MSG_REQUEST_IAP, COINS);
        // The request is handled on the main looper, but the order reaches the server from another
        // thread, so it is awaited.
        Game.idle();
        // Waits for an order number other than the one before this request, so an earlier order is
        // never picked up.
        String orderNo = server.awaitOrderAfter(before, 5000);
        assertNotNull("no order", orderNo);
        if (paidOnServer) {
            server.markPaid(orderNo);
        }
        return orderNo;
    }

    /**
     * The last alert already returned; each alert() call waits for one not seen before.
     */
    private static AlertDialog seen;

    /** The title of the next alert the app shows. */
    private static String alert() throws InterruptedException {
        // Compared by identity: any dialog other than the last one seen.
        Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != seen);
        seen = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", seen);
        // String.valueOf so a missing title reads as "null" instead of throwing.
        return String.valueOf(shadowOf(seen).getTitle());
    }

    @Test
    public void paidPurchaseIsCreditedUnpaidOneFails() throws Exception {
        Game game = new Game();
        TrackingServer tracking = TrackingServer.get();
        // the catalogue synced at app start is what the game reads
        Game.await(() -> WJIapSync.getInstance().isIapSynced());
        // The price comes from the synced catalogue, read through XmlUtils.
        assertEquals("6.00", XmlUtils.getInstance(game.activity).getIapInfoByPID(COINS).getProductPrice());

        // paid: the SDK and the server say so
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_SUCCESS);
        String orderNo = buy(game, true);
        // a second request while the first is pending only gets a toast
        WJUtils.sendMessage(WJUtils.MSG_REQUEST_IAP, COINS);
        Game.idle();
        assertEquals("支付中，请稍后...", ShadowToast.getTextOfLatestToast());
        // The success alert comes only after the pending order settles.
        assertEquals("购买成功", alert());
        // One grant, as "<product> 21".
        assertEquals(Collections.singletonList(COINS + " 21"), Game.told());
        TrackingServer.Event success = tracking.await("payment_success", 5000);
        // The tracking event carries the order number in v3.
        assertEquals(orderNo, success.get("v3"));
        assertEquals("tp_pay", success.get("actionSource"));
        // Paid orders are kept in the VIVO_IAP_ORDER set.
        assertTrue(SPUtils.getInstance().getStringSet("VIVO_IAP_ORDER").toString().contains(orderNo));

        // the SDK took it but the server doesn't know it paid: a failure, nothing credited
        buy(game, false);
        assertEquals("购买失败", alert());
        // Still only the one grant from the first purchase.
        assertEquals(1, Game.told().size());
        assertNotNull(tracking.await("payment_failed", 5000));
    }
}
