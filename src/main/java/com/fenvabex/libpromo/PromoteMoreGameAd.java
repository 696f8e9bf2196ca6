package com.fenvabex.libpromo;

import android.content.Context;
import android.content.Intent;

import com.fenvabex.libpromo.ui.PromoteMoreGameActivity;

/**
 * The more-games page: show() opens its screen, which loads the games from the promo server.
 */
public final class PromoteMoreGameAd {

    private static final PromoteMoreGameAd INSTANCE = new PromoteMoreGameAd();

    public static PromoteMoreGameAd getInstance() {
        return INSTANCE;
    }

    private PromoteMoreGameAd() {
    }

    public void show() {
        // The application context, so this is null until PromoteSDK.init has run.
        Context context = PromoteSDK.getContext();
        Intent intent = new Intent(context, PromoteMoreGameActivity.class);
        // The context is not an activity, so the screen can only be started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
