package com.common.android.systemfunction.privacy;

import android.app.Activity;

/**
 * Object that the web screens register for their pages' JavaScript under "JSCallJavaInterface".
 */
public class JSCallJavaInterface {
    /**
     * Set once, from the activity of the web screen that registers this object.
     */
    private final Activity mActivity;

    public JSCallJavaInterface(Activity activity) {
        mActivity = activity;
    }
}
