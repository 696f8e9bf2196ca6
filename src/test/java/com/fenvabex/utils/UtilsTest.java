/*
 * Covers helpers in com.fenvabex.utils under Robolectric: the device identifier and its fallbacks,
 * phone or pad by screen size, channel name checks, and saving a bitmap to the media store.
 * UtilsContentProvider.context supplies the context the helpers use. The shadow content resolver
 * records inserts and updates so the test can check them afterwards.
 */
package com.fenvabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void deviceIdFallsBackToAndroidIdThenToBuiltId() {
        // SDK 35: no OAID SDK, so the ANDROID_ID is taken
        Settings.Secure.putString(UtilsContentProvider.context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceUtils.getDeviceIdentifiers());

        // Once ANDROID_ID is cleared a UUID is built. Parsing it back gives the same text, and a
        // second call returns the same id, so the id is kept and not built anew on each call.
        Settings.Secure.putString(UtilsContentProvider.context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String built = DeviceUtils.getDeviceIdentifiers();
        assertEquals(built, UUID.fromString(built).toString());
        assertEquals(built, DeviceUtils.getDeviceIdentifiers());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreenIsPad() {
        assertEquals(DeviceUtils.TYPE_PAD, DeviceUtils.getDeviceType());
    }

    @Test
    public void normalScreenIsPhone() {
        assertEquals(DeviceUtils.TYPE_PHONE, DeviceUtils.getDeviceType());
    }

    @Test
    public void channelFromManifestAndItsKind() {
        // The channel comes from the test manifest. A lower-case name is not legal, and null is
        // rejected without throwing.
        assertEquals("VIVO", GameChannel.getCurrentChannel());
        assertTrue(GameChannel.isLegalChannel("MD_OPPO"));
        assertFalse(GameChannel.isLegalChannel("vivo"));
        assertFalse(GameChannel.isLegalChannel(null));
        assertTrue(GameChannel.isForeignChannel("GOOGLE_PLAY"));
        assertFalse(GameChannel.isForeignChannel("VIVO"));
    }

    @Test
    public void bitmapIsInsertedIntoAlbumUnderItsName() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // One row must be inserted with the display name, JPEG MIME type and relative path, and
        // the first update must set IS_PENDING to 0.
        FileUtils.insertBitmapToAlbum(bitmap, "shot.jpg", "a shot", "Pictures/Game");

        ShadowContentResolver resolver = shadowOf(UtilsContentProvider.context.getContentResolver());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("shot.jpg", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/Game", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // the pending flag is cleared once written
        ContentValues update = resolver.getUpdateStatements().get(0).getContentValues();
        assertEquals(Integer.valueOf(0), update.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }
}
