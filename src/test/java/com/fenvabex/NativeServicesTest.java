package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.common.android.systemfunction.PPSystemFunction;
import com.common.android.systemfunction.officalwebsite.OfficalWebsiteActivityForJNI;
import com.garlavel.device.IFDeviceInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What the game's native side asks of the Java side once the game activity runs.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeServicesTest {

    @Test
    public void analyticsDeviceInfoAndWebsite() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the analytics session started on Umeng, set up for a game
        assertEquals(1, activity.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).getInt("vt", -1));

        // this host's screen has no notch: nothing is obtained and the height stays 0
        IFDeviceInfoManager.initSdk(activity, IFDeviceInfoManager.Channel.VIVO);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IFDeviceInfoManager.getInstance().isNotchObtained());
        assertEquals(0, IFDeviceInfoManager.getInstance().getNotchHeight());

        PPSystemFunction.openOfficalWebsite();
        assertEquals(OfficalWebsiteActivityForJNI.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
