package com.fenvabex.fm.ads;

import android.app.Activity;
import android.os.Bundle;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.IntentUtils;

/**
 * Base of a splash screen: sets the orientation and the ad settings, hands over to the
 * subclass's onCreate(), and goes on to the game once.
 */
public abstract class BaseSplashAdActivity extends Activity {
    protected AdManager adManager;
    /**
     * Set by the first next() call and never cleared.
     */
    private boolean mNextCalled = false;

    protected abstract AdParamInfo buildDefaultParam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is set before the ad settings are built. The subclass's onCreate() runs
        // last, so adManager is ready there.
        configScreenOrientation();
        adManager = new AdManager(buildDefaultParam());
        onCreate();
    }

    /**
     * Runs once the ad settings are ready.
     */
    protected void onCreate() {
    }

    protected void configScreenOrientation() {
    }

    /**
     * Goes on to the game; a splash ad can end in several ways, so only the first call counts.
     */
    protected void next() {
        if (mNextCalled) {
            return;
        }
        mNextCalled = true;
        IntentUtils.getsInstance().jumpSplashNextAct(this);
    }
}
