/*
 * Reads product data through XmlUtils from a plist in the test assets. For a product id it gives
 * the name, the description and a price without a currency symbol, and getIapIDByMiguId maps a
 * MiguId back to its product id. Unknown ids give null.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilsTest {
    private XmlUtils xmlUtils;

    @Before
    public void setUp() {
        xmlUtils = XmlUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void productInfoFromTheAssetPlistWithoutPriceSymbol() {
        XmlUtils.IapInfo removeAds = xmlUtils.getIapInfoByPID("com.fenvabex.game.removeads");
        assertEquals("去除广告", removeAds.getProductName());
        assertEquals("永久去除游戏中的广告", removeAds.getProductDescription());
        assertEquals("6.00", removeAds.getProductPrice());
        assertEquals("1.99", xmlUtils.getIapInfoByPID("com.fenvabex.game.coins").getProductPrice());
        assertNull(xmlUtils.getIapInfoByPID("com.fenvabex.game.unknown"));
    }

    @Test
    public void productIdByMiguId() {
        assertEquals("com.fenvabex.game.coins", xmlUtils.getIapIDByMiguId("006002"));
        assertNull(xmlUtils.getIapIDByMiguId("009999"));
    }
}
