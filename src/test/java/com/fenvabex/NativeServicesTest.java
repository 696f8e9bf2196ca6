package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;

import com.common.android.systemfunction.PPSystemFunction;
import com.common.android.systemfunction.officalwebsite.OfficalWebsiteActivityForJNI;
import com.fenvabex.libconfig.Game;
import com.garlavel.device.IFDeviceInfoManager;
import com.garlavel.device.IFKernel;
import com.garlavel.library.analyticssdk.PPAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * What the game's native side asks of the Java side once the game activity runs.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeServicesTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void analyticsDeviceInfoAndWebsite() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the analytics session started on Umeng, set up for a game
        SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        assertEquals(1, umeng.getInt("vt", -1));
        // the game's events: any category is an Umeng event; a "Session" pause pauses Umeng's
        // session, which writes down the events counted so far
        PPAnalytics.getInstance().sendEvent("Level", "up", (String) null);
        PPAnalytics.getInstance().sendEvent("Session", "pause", (String) null);
        Game.await(() -> umeng.contains("ekvc"));
        assertEquals(1, umeng.getInt("ekvc", -1));

        // the game window gets a notch 80 px high (the host reports none by itself)
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        InsetsState state = new InsetsState();
        state.setDisplayFrame(new Rect(0, 0, dm.widthPixels, dm.heightPixels));
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(0, 0, 100, 80), null, null));
        ((InsetsController) activity.getWindow().getInsetsController()).onStateChanged(state);
        // the height that the game is told, in dp (density 2)
        IFDeviceInfoManager.initSdk(activity, IFDeviceInfoManager.Channel.VIVO);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IFDeviceInfoManager.getInstance().isNotchObtained());
        assertEquals(40, IFDeviceInfoManager.getInstance().getNotchHeight());
        // where the system properties can't be looked up, there is no Xiaomi notch
        Field type = IFKernel.class.getDeclaredField("mClassType");
        type.setAccessible(true);
        type.set(null, Object.class);
        assertFalse(IFDeviceInfoManager.getInstance().hasNotchAtXiaoMi());

        PPSystemFunction.openOfficalWebsite();
        assertEquals(OfficalWebsiteActivityForJNI.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
