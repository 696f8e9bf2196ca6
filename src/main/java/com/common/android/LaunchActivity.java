/*
 * Builds a bridge object of type T in onCreate and mirrors each later lifecycle callback onto it,
 * calling super first and then the bridge method of the same name. onCreate passes this activity
 * to start(), runs the initAD and initIap hooks, and only then calls the bridge's onCreate.
 */
package com.common.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;


import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

/**
 * Base of the game activity: loads the game's native library, creates and starts the channel
 * bridge, forwards the activity lifecycle to it and leaves BACK to its exit decision.
 */
public abstract class LaunchActivity<T extends WJUtils> extends Activity implements WJUtilsInterface {

    /**
     * The game's native library, libgame.so.
     */
    public static final String GAME_LIBRARY = "game";

    static {
        // Runs once, when the class is first initialised and before any instance exists, so the
        // native code is loaded before onCreate.
        System.loadLibrary(GAME_LIBRARY);
    }

    /**
     * Null until onCreate runs; the other lifecycle methods and onKeyDown call it without a check.
     */
    protected T mWJUtils;

    protected abstract T getWJUtilsInstance();

    protected void initAD(T util) {
    }

    protected void initIap(T util) {
    }

    public boolean getDebugMode() {
        return false;
    }

    public boolean isMultipleTouch() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isUnity() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWJUtils = getWJUtilsInstance();
        mWJUtils.start(this);
        initAD(mWJUtils);
        initIap(mWJUtils);
        mWJUtils.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mWJUtils.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWJUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWJUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWJUtils.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWJUtils.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWJUtils.onBackPressed();
            // Returning true consumes BACK, so the activity's default key handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
