/*
 * Stands in for the vivo ad SDK's listener of hot splash ads, which hand their view to the app.
 */
package com.vivo.ad.splash.hot;

import android.view.View;

import com.vivo.ad.splash.SplashAdListener;

public interface HotSplashAdListener extends SplashAdListener {

    void onHotSplashSuccess(View view);
}
