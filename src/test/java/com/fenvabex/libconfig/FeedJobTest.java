/*
 * Shows a feed ad through message 139 with a position and size string, and checks its layout. It
 * then clicks the ad, hides it with 140, and reads what the game was told through call_cpp_back.
 * Finally it gives a new feed ad a response with no images and checks that show draws nothing.
 */
package com.fenvabex.libconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.ads.vivo.VIVOFeedListAd;
import com.fenvabex.libraryvivounit.R;
import com.vivo.ad.nativead.NativeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {

    @Test
    public void feedShowsWhereAskedAndHides() {
        Game game = new Game();
        // The last two fields become the view's width and height, 300 and 100, as checked below.
        game.send(139, "0.5|||0.25|||300|||100");
        View image = game.shown(R.id.im_larger_image);
        View feed = (View) image.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) feed.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(100, params.height);
        // Showing tells the game 141 with an empty value, hence the leading space.
        assertEquals(" 141", Game.told().get(0));

        feed.performClick();
        Game.idleFor(200);
        game.send(140, null);
        assertNull(game.shown(R.id.im_larger_image));
        // The game hears 141 on show, 122 with value 6 after the click, and 142 on hide.
        assertEquals(Arrays.asList(" 141", "6 122", " 142"), Game.told());

        // an ad without images is refused
        VIVOFeedListAd imageless = new VIVOFeedListAd(game.activity);
        // A dynamic proxy implements the response: getImgUrl gives an empty list and every other
        // method gives null.
        imageless.onADLoaded(Collections.singletonList((NativeResponse) Proxy.newProxyInstance(
                NativeResponse.class.getClassLoader(), new Class<?>[]{NativeResponse.class},
                (proxy, method, args) -> method.getName().equals("getImgUrl") ? Collections.emptyList() : null)));
        imageless.show("0.5|||0.25|||300|||100");
        assertNull(game.shown(R.id.im_larger_image));
    }
}
