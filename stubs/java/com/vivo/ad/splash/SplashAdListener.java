package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

/**
 * Stands in for the vivo ad SDK's listener of splash ads.
 */
public interface SplashAdListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();
}
