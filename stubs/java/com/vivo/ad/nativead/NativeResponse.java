/*
 * Stands in for the vivo ad SDK's native ad: its content, and the view it is shown in.
 */
package com.vivo.ad.nativead;

import android.view.View;

import java.util.List;

public interface NativeResponse {

    /**
     * 1 image, 2 app, 8 icon and text.
     */
    int getAdType();

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgUrl();

    /**
     * 0 not installed, 1 installed.
     */
    int getAPPStatus();

    String getAdMarkUrl();

    String getAdMarkText();

    String getAdTag();

    /**
     * Registers the view the ad is shown in and the one a click on which is the ad click (the ad
     * view itself when null).
     */
    void registerView(View adView, View clickView);
}
