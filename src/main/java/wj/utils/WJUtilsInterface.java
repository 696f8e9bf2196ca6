package wj.utils;

import android.app.Activity;

/**
 * What the bridge needs from the activity that starts it.
 */
public interface WJUtilsInterface {
    Activity getActivity();

    boolean isUnity();
}
