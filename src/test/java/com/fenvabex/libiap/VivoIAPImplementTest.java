package com.fenvabex.libiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.fenvabex.stubs.PurchaseServer;
import com.fenvabex.stubs.TrackingServer;
import com.fenvabex.utils.SPUtils;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VivoIAPImplementTest {

    private static final String COINS = "com.fenvabex.game.coins_small";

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
        TrackingServer.get().clear();
        server = PurchaseServer.get();
        iap = new VivoIAPImplement();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_CANCLE);
        server.setDown(false);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Orders a product; once the server has made the order, marks it paid when asked. */
    private String order(String product, boolean paidOnServer) throws InterruptedException {
        String before = server.lastOrderNo();
        iap.getOrder(activity, product, callback);
        String orderNo = server.awaitOrderAfter(before, 5000);
        assertNotNull("no order", orderNo);
        if (paidOnServer) {
            server.markPaid(orderNo);
        }
        return orderNo;
    }

    @Test
    public void initSyncsTheProductCatalogueIntoThePlist() throws Exception {
        iap.init(activity.getApplication());
        File plist = new File(activity.getFilesDir(), "store/productInfo.plist");
        await(plist::exists);
        String xml = new String(Files.readAllBytes(plist.toPath()), "UTF-8");
        assertTrue(xml.contains("<string>" + COINS + "</string>"));
        assertTrue(xml.contains("<string>￥6.00</string>"));
        assertTrue(xml.contains("<string>￥12.00</string>"));
    }

    @Test
    public void paidOrderIsConfirmedByTheServerAndStored() throws Exception {
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_SUCCESS);
        String orderNo = order(COINS, true);
        await(() -> !results.isEmpty());
        assertEquals("success " + COINS + " " + orderNo, results.get(0));
        assertTrue(SPUtils.getInstance().getStringSet("VIVO_IAP_ORDER").toString().contains(orderNo));
        // paid and completed: nothing is handed back as a missed order
        iap.registerOrderResult(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void unpaidByDefault() throws Exception {
        order(COINS, true);
        await(() -> !results.isEmpty());
        assertEquals("cancel", results.get(0));
    }

    @Test
    public void sdkErrorsAndServerRefusalsAreErrors() throws Exception {
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_OTHER_ERROR);
        order(COINS, true);
        await(() -> results.size() == 1);
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_PARAM_ERROR);
        order(COINS, true);
        await(() -> results.size() == 2);
        // paid by the SDK, but the server says the order isn't paid
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_SUCCESS);
        order(COINS, false);
        await(() -> results.size() == 3);
        assertEquals("[error -2, error -3, error " + IAPCode.PAY_DATA_ERROR + "]", results.toString());
    }

    @Test
    public void unknownProductAndServerDownFailTheOrderCheck() throws Exception {
        iap.getOrder(activity, "com.fenvabex.game.unknown", callback);
        await(() -> results.size() == 1);
        server.setDown(true);
        iap.getOrder(activity, COINS, callback);
        await(() -> results.size() == 2);
        assertEquals("[error " + IAPCode.PAY_CHECK_ORDER_ERROR + ", error " + IAPCode.PAY_CHECK_ORDER_ERROR + "]",
                results.toString());
    }

    @Test
    public void missedOrderIsGrantedWhenTheServerConfirmsIt() throws Exception {
        // the SDK took the money but the server hadn't seen it yet: the order stays pending
        VivoUnionSDK.setPayResultForTest(IAPCode.PAY_SUCCESS);
        String orderNo = order(COINS, false);
        await(() -> results.size() == 1);
        assertNotEquals("success", results.get(0).split(" ")[0]);

        server.markPaid(orderNo);
        iap.registerOrderResult(callback);
        await(() -> results.size() == 2);
        assertEquals("success " + COINS + " " + orderNo, results.get(1));
    }

    @Test
    public void exitReportsTheChoice() {
        List<String> choices = new ArrayList<>();
        IExitCallBack exit = new IExitCallBack() {
            @Override
            public void onExit() {
                choices.add("exit");
            }

            @Override
            public void onCancel() {
                choices.add("cancel");
            }
        };
        iap.exit(activity, exit);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        iap.exit(activity, exit);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel, exit]", choices.toString());
    }
}
