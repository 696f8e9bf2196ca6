/*
 * Checks how VivoIAPImplement.getOrder turns purchase outcomes into PayCallback calls. The SDK
 * outcome comes from VivoUnionSDK.setPayResultForTest, and order-check failures come from
 * PurchaseServer for an unknown product or while the server is marked down. Each callback appends
 * one string to results. Because results arrive asynchronously, each test waits with Game.await
 * until the expected count is reached. tearDown restores the cancel result and brings the server
 * back up, so the next test starts from that default.
 */
package com.fenvabex.libiap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenvabex.libconfig.Game;
import com.fenvabex.stubs.PurchaseServer;
import com.fenvabex.stubs.TrackingServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VivoIAPImplementTest {

    private static final String COINS = "com.fenvabex.game.coins_small";

    /**
     * Holds one string per callback in arrival order, for example "error -2" from onPayError(-2,
     * ...).
     */
    private final List<String> results = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onPaySuccess(String productCode, String orderSerial) {
            results.add("success " + productCode + " " + orderSerial);
        }

        @Override
        public void onPayError(int code, String message) {
            results.add("error " + code);
        }

        @Override
        public void onPayCancle() {
            results.add("cancel");
        }
    };

    private PurchaseServer server;
    private VivoIAPImplement iap;
    private Activity activity;

    @Before
    public void setUp() {
        // Empties TrackingServer's recorded events before each test.
        TrackingServer.get().clear();
        server = PurchaseServer.get();
        iap = new VivoIAPImplement();
        // setup() takes the Activity through create, start and resume, so it can host the purchase
        // flow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restores PAY_CANCLE, the outcome that unpaidByDefault expects when no result is set.
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_CANCLE);
        server.setDown(false);
    }

    @Test
    public void unpaidByDefault() throws Exception {
        iap.getOrder(activity, COINS, callback);
        Game.await(() -> !results.isEmpty());
        assertEquals("cancel", results.get(0));
    }

    @Test
    public void sdkErrorsAreErrors() throws Exception {
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_OTHER_ERROR);
        iap.getOrder(activity, COINS, callback);
        // Waiting for the first result before switching the SDK outcome ensures the first order
        // finished with PAY_OTHER_ERROR.
        Game.await(() -> results.size() == 1);
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_PARAM_ERROR);
        iap.getOrder(activity, COINS, callback);
        Game.await(() -> results.size() == 2);
        // The codes are passed through unchanged: PAY_OTHER_ERROR arrives as -2 and
        // PAY_PARAM_ERROR as -3.
        assertEquals("[error -2, error -3]", results.toString());
    }

    @Test
    public void unknownProductAndServerDownFailTheOrderCheck() throws Exception {
        iap.getOrder(activity, "com.fenvabex.game.unknown", callback);
        Game.await(() -> results.size() == 1);
        // The server goes down only after the unknown-product order has failed, so that first
        // failure comes from the product alone.
        server.setDown(true);
        iap.getOrder(activity, COINS, callback);
        Game.await(() -> results.size() == 2);
        // Both causes are reported with the same PAY_CHECK_ORDER_ERROR code.
        assertEquals("[error " + IAPCode.PAY_CHECK_ORDER_ERROR + ", error " + IAPCode.PAY_CHECK_ORDER_ERROR + "]",
                results.toString());
    }
}
