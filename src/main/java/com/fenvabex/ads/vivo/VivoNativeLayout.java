/*
 * Native ad layout that reads OVNativeLayout's private views by reflection and switches between a
 * full image and an icon-with-text content frame, loading pictures with Picasso. The fields are
 * read once in the constructor, after the parent constructor has run.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvabex.fm.ads.OVNativeLayout;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

public class VivoNativeLayout extends OVNativeLayout {

    private final TextView mClick;
    private final ViewGroup nativeContentFrame;
    private final AQuery query;
    private ImageView icon;
    private ImageView image;

    public VivoNativeLayout(Activity activity, PositionEnum position) {
        super(activity, position);
        icon = (ImageView) getSuperField(this, "mIcon");
        image = (ImageView) getSuperField(this, "mImage");
        mClick = (TextView) getSuperField(this, "mClick");
        nativeContentFrame = (ViewGroup) getSuperField(this, "mNativeContentFrame");
        query = (AQuery) getSuperField(this, "mQuery");
    }

    public TextView getClickButton() {
        return mClick;
    }

    @Override
    public OVNativeLayout image(String imgLink) {
        query.id(nativeContentFrame).gone();
        query.id(image).visible();
        Picasso.get().load(imgLink).into(image);
        return this;
    }

    @Override
    public OVNativeLayout icon(String iconLink) {
        query.id(image).gone();
        query.id(nativeContentFrame).visible();
        icon.setVisibility(View.VISIBLE);
        Picasso.get().load(iconLink).into(icon);
        return this;
    }

    /**
     * Looks only in the direct superclass of the runtime class. When the field is missing or
     * unreadable it prints the stack trace and returns null.
     */
    private Object getSuperField(Object receiver, String name) {
        Object value = null;
        try {
            Class<?> clazz = receiver.getClass().getSuperclass();
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            value = field.get(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
