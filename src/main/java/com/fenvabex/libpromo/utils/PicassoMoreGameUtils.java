/*
 * Loads more-games pictures with Picasso's shared instance, each sized to its view by fit(). An
 * empty or null URL only logs a warning and leaves the view unchanged.
 */
package com.fenvabex.libpromo.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.ui.transform.RoundBitmapTransform;
import com.squareup.picasso.Picasso;

/**
 * Picture loading of the more-games page: icons with rounded corners, backgrounds as they are.
 */
public final class PicassoMoreGameUtils {

    private PicassoMoreGameUtils() {
    }

    public static void intoIcon(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            Log.w("PromoteAd", "More game into icon failed.");
            return;
        }
        // Corners are rounded by the qb_px_14 dimension in pixels; fit() delays the load until the
        // view has been measured.
        Picasso.get()
                .load(url)
                .transform(new RoundBitmapTransform(imageView.getResources().getDimension(R.dimen.qb_px_14)))
                .fit()
                .into(imageView);
    }

    public static void intoBackgroundImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            Log.w("PromoteAd", "More game into background image failed.");
            return;
        }
        Picasso.get()
                .load(url)
                .fit()
                .into(imageView);
    }
}
