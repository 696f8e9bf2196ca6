package com.fenvabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.fenvabex.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchPermissionsTest {

    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void deniedPermissionsAreAskedAgainThenSentToTheSettings() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2001020, request.requestCode);
        assertArrayEquals(ASKED, request.requestedPermissions);

        // denied, and the system would still explain why: asked again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[0], true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[1], true);
        activity.onRequestPermissionsResult(2001020, ASKED, DENIED);
        ShadowActivity.PermissionsRequest again = shadow.getLastRequestedPermission();
        assertNotSame(request, again);
        assertArrayEquals(ASKED, again.requestedPermissions);

        // denied with "don't ask again": only the settings can help
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[1], false);
        activity.onRequestPermissionsResult(2001020, ASKED, DENIED);
        assertSame(again, shadow.getLastRequestedPermission());
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_tips), shadowOf(popup).getMessage().toString());
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());

        activity.onRequestPermissionsResult(2001020, ASKED, DENIED);
        assertTrue(popup.isShowing());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
