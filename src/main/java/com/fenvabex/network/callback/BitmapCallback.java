/*
 * Decodes the body stream into a Bitmap and closes the body even if decoding throws; data that is
 * not an image gives null.
 */
package com.fenvabex.network.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.ResponseBody;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseResponse(ResponseBody body) {
        try {
            return BitmapFactory.decodeStream(body.byteStream());
        } finally {
            body.close();
        }
    }
}
