package com.common.android.systemfunction.officalwebsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.android.systemfunction.privacy.JSCallJavaInterface;
import com.fenvabex.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OfficalWebsiteActivityForJNITest {
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private OfficalWebsiteActivityForJNI open() {
        return Robolectric.buildActivity(OfficalWebsiteActivityForJNI.class).setup().get();
    }

    @Test
    public void loadsTheSiteWithJavaScriptAndTheInterface() {
        WebView webView = open().findViewById(R.id.morre_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://www.playsite.example", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface("JSCallJavaInterface") instanceof JSCallJavaInterface);
    }

    @Test
    public void backGoesBackInTheWebViewThenFinishes() {
        OfficalWebsiteActivityForJNI activity = open();
        WebView webView = activity.findViewById(R.id.morre_webview);
        shadowOf(webView).pushEntryToHistory("https://www.playsite.example");
        shadowOf(webView).pushEntryToHistory("https://www.playsite.example/games");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonFinishes() {
        OfficalWebsiteActivityForJNI activity = open();
        ViewGroup root = (ViewGroup) ((WebView) activity.findViewById(R.id.morre_webview)).getParent();
        root.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
