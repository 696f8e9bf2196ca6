/*
 * Saves a byte stream or a Bitmap as a new MediaStore entry through the ContentResolver of
 * UtilsContentProvider.context. Each path inserts a row with name, description and MIME type,
 * opens the new URI for writing, and copies or compresses the content. A finally block then
 * deletes the row when nothing was saved or, on Q and later, clears IS_PENDING to publish it. The
 * saved flag, set only after a complete write, is the sole switch between those outcomes, and
 * results are reported only through LogUtils, never to the caller.
 */
package com.fenvabex.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    /**
     * Takes ownership of inputStream and always closes it, even on early failure returns.
     */
    private static void insertMediaFile(@NonNull InputStream inputStream, @NonNull Uri collection, @NonNull String mimeType, @NonNull String displayName, @Nullable String description, @Nullable String relativePath) {

        // description may be null; ContentValues then stores a null value for that column.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
        values.put(MediaStore.Downloads.DESCRIPTION, description);
        values.put(MediaStore.Downloads.MIME_TYPE, mimeType);


        // On Q and later, the row is inserted with IS_PENDING set to 1, which keeps it hidden
        // until the finally block clears the flag after a successful write. RELATIVE_PATH is added
        // only when a path is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (relativePath != null) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            }

            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }

        ContentResolver resolver = UtilsContentProvider.context.getContentResolver();
        Uri uri = resolver.insert(collection, values);

        // A failed insert leaves no row to delete, and the finally block below is not reached, so
        // the input is closed here before returning.
        if (uri == null) {
            // 展示失败
            LogUtils.E("insert media file failed. (1)");
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        OutputStream outputStream = null;
        // Set only once the whole stream has been written and flushed; any early return or
        // exception leaves it false, so the row is deleted.
        boolean saved = false;
        try {
            // The three-argument openFileDescriptor with a CancellationSignal exists only from
            // KITKAT, so older releases take the openOutputStream branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Wrapping the descriptor in AutoCloseOutputStream makes closing outputStream in
                // the finally block also close the descriptor.
                ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "w", null);
                if (descriptor == null) {
                    // 展示失败
                    LogUtils.E("insert media file failed. (3)");
                    return;
                }

                outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);

                // The copy uses an 8192-byte buffer. For a stream that fills the buffer on each
                // read, a 20000-byte input is written as 8192, 8192 and 3616 bytes before read
                // returns -1.
                byte[] buffer = new byte[8192];
                int length;
                // An input already at its end is treated as a failure.
                if ((length = inputStream.read(buffer)) == -1) {
                    // 展示失败
                    LogUtils.E("insert media file failed. (2)");
                    return;
                } else {
                    // Copies until the input ends.
                    do {
                        outputStream.write(buffer, 0, length);
                    } while ((length = inputStream.read(buffer)) != -1);
                    outputStream.flush();
                    saved = true;

                    // 展示成功
                    LogUtils.D("insert media file success. ");
                }

            } else {
                outputStream = resolver.openOutputStream(uri, "w");


                byte[] buffer = new byte[8192];
                int length;
                // The null output stream is checked only after the first read; the finally block
                // still closes the input.
                if ((length = inputStream.read(buffer)) == -1 || outputStream == null) {
                    // 展示失败
                    LogUtils.E("insert media file failed. (2)");
                    return;
                } else {
                    do {
                        outputStream.write(buffer, 0, length);
                    } while ((length = inputStream.read(buffer)) != -1);
                    outputStream.flush();
                    saved = true;

                    // 展示成功
                    LogUtils.D("insert media file success. ");
                }
            }

        } catch (FileNotFoundException e) {
            // 展示失败
            LogUtils.E("insert media file failed. (-1)");
            e.printStackTrace();
        } catch (IOException e) {
            // 展示失败
            LogUtils.E("insert media file failed. (-1)");
            e.printStackTrace();
        } finally {
            if (!saved) {
                // An entry that was not written is removed, not published.
                resolver.delete(uri, null, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Reusing values after clear sends only IS_PENDING=0, leaving the name, type and
                // path set at insert untouched.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }

            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            // Every path past a successful insert ends here, including the early returns inside
            // the try, so the input is closed exactly once on all of them.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Saves the bitmap as a quality-100 JPEG in the external images collection, with the same
     * pending, delete and publish steps as the stream version. After a successful insert, the
     * finally block recycles the bitmap on every path, so callers must not draw or reuse it once
     * this returns.
     */
    public static void insertBitmapToAlbum(@NonNull Bitmap bitmap, @NonNull String displayName, @Nullable String description, @Nullable String relativePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
        values.put(MediaStore.Downloads.DESCRIPTION, description);
        values.put(MediaStore.Downloads.MIME_TYPE, "image/jpeg");

        Uri collection;

        // Both branches pick the same images collection; only Q and later add RELATIVE_PATH and
        // the IS_PENDING flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (relativePath != null) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            }
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentResolver resolver = UtilsContentProvider.context.getContentResolver();
        Uri uri = resolver.insert(collection, values);

        // This return skips the finally block, so the bitmap is left unrecycled and still usable
        // by the caller.
        if (uri == null) {
            // 展示失败
            LogUtils.E("insert media file failed. (1)");
            return;
        }

        OutputStream outputStream = null;
        boolean saved = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "w", null);
                if (descriptor == null) {
                    // 展示失败
                    LogUtils.E("insert media file failed. (2)");
                    return;
                }
                outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);

                // compress encodes straight into the descriptor's stream and returns false when it
                // cannot encode, which leaves saved false and deletes the row.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    // 展示失败
                    LogUtils.E("insert media file failed. (10)");
                    return;
                } else {
                    saved = true;
                    bitmap.recycle();
                    // 展示成功
                    LogUtils.D("insert media file success. ");
                }
            } else {
                outputStream = resolver.openOutputStream(uri, "w");

                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    // 展示失败
                    LogUtils.E("insert media file failed. (10)");
                    return;
                } else {
                    saved = true;
                    // 展示成功
                    LogUtils.D("insert media file success. ");
                }
            }

        } catch (FileNotFoundException e) {
            // 展示失败
            LogUtils.E("insert media file failed. (-1)");
            e.printStackTrace();
        } finally {
            if (!saved) {
                // An entry that was not written is removed, not published.
                resolver.delete(uri, null, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }

            if (bitmap != null)
                bitmap.recycle();

            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
