package com.fenvabex.fm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.NinePatchDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Where ads go in an activity, and resources looked up by name.
 */
public class AdUtils {
    private static final String VIEW_FRAME_TAG = "fm_ad_view_frame";

    /**
     * The activity's content view.
     */
    public static FrameLayout getActivityRootViewGroup(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The activity's ad layer: a full-size RelativeLayout over its content, added on first use and
     * shared by all its ads.
     */
    public static ViewGroup getActivityViewFrame(Activity activity) {
        FrameLayout content = getActivityRootViewGroup(activity);
        // findViewWithTag also searches descendants, so the layer is created once per content view
        // and reused after that.
        ViewGroup frame = content.findViewWithTag(VIEW_FRAME_TAG);
        if (frame == null) {
            frame = new RelativeLayout(activity);
            frame.setTag(VIEW_FRAME_TAG);
            // Added last, so it sits above the content views present at that time. Views added to
            // the content later go above it.
            content.addView(frame, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return frame;
    }

    /**
     * The 9-patch resource of that name and type in the app's package.
     */
    public static NinePatchDrawable res2NinePatchDrawable(Context context, String name, String defType) {
        Resources res = context.getResources();
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws. The cast fails
        // if the drawable is not a nine-patch.
        int id = res.getIdentifier(name, defType, context.getPackageName());
        return (NinePatchDrawable) res.getDrawable(id, context.getTheme());
    }
}
