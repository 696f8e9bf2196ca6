/*
 * Inflates one native ad view and lets callers fill it through setters that return this, while
 * close() and tag() return AQuery handles on the close button and the ad tag. A typical run fills
 * the content, calls show(), then setCountDownTimes and startCountDown. When the show timer
 * finishes it reveals the close button and starts the close timer, whose ticks and end go to the
 * listener. destroy() cancels both timers and detaches self from its parent.
 */
package com.fenvabex.fm.ads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.libraryvivounit.R;
import com.squareup.picasso.Picasso;

/**
 * Full-screen native ad layout: a large image or an icon/text frame, an ad tag, and a close
 * button with two chained timers, a show delay and then the close countdown. self stays hidden
 * until show().
 */
public class OVNativeLayout {
    /**
     * Not attached to any parent here; whoever shows the ad adds it, and destroy() takes it off
     * again.
     */
    public FrameLayout self;
    /**
     * Layout of the close button, top right; applied by close(closeParam).
     */
    public FrameLayout.LayoutParams closeParam;

    private ImageView mIcon;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mClick;
    private TextView mClose;
    private TextView mTag;
    private ViewGroup mNativeContentFrame;
    private AQuery mQuery;

    private CountDownTimer mShowCountDownTimer;
    private CountDownTimer mCloseCountDownTimer;
    private AdCountDownListener mAdCountDownListener;

    public OVNativeLayout(Activity activity, PositionEnum position) {
        // With a null root the inflater drops the XML root's layout params, which is why
        // MATCH_PARENT params are set on the next line.
        self = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.layout_ov_native, null, false);
        self.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIcon = self.findViewById(R.id.iv_native_icon);
        mImage = self.findViewById(R.id.iv_ad_img);
        mTitle = self.findViewById(R.id.tv_native_title);
        mDesc = self.findViewById(R.id.tv_native_desc);
        mClick = self.findViewById(R.id.btn_text);
        mClose = self.findViewById(R.id.tv_close);
        mTag = self.findViewById(R.id.tv_tag);
        mNativeContentFrame = self.findViewById(R.id.frame_native_root);
        mQuery = new AQuery(self);
        // Built here but applied only when passed to close(params); close() alone leaves the
        // button where the XML puts it.
        closeParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
    }

    public AQuery close() {
        return mQuery.id(mClose);
    }

    public AQuery close(FrameLayout.LayoutParams params) {
        mClose.setLayoutParams(params);
        return mQuery.id(mClose);
    }

    public AQuery tag() {
        return mQuery.id(mTag);
    }

    public OVNativeLayout icon(String url) {
        Picasso.get().load(url).into(mIcon);
        return this;
    }

    public OVNativeLayout image(String url) {
        // The image view is made visible before the load starts, so its area shows even while
        // Picasso is still fetching or if the fetch fails.
        mImage.setVisibility(View.VISIBLE);
        Picasso.get().load(url).into(mImage);
        return this;
    }

    public OVNativeLayout title(String title) {
        mTitle.setText(title);
        return this;
    }

    public OVNativeLayout des(String desc) {
        mDesc.setText(desc);
        return this;
    }

    public OVNativeLayout clickButton(int stringId) {
        mClick.setVisibility(View.VISIBLE);
        // stringId is a string resource id, passed to setText(int), not literal text.
        mClick.setText(stringId);
        return this;
    }

    public void show() {
        self.setVisibility(View.VISIBLE);
    }

    /**
     * Seconds before the close button appears, then seconds of its countdown; must be set before
     * startCountDown.
     */
    public void setCountDownTimes(int showDelay, int closeCount) {
        // Multiplying by 1000L keeps the product a long: showDelay 3 gives a 3000 ms timer with
        // 1000 ms ticks, and its ticks are ignored.
        mShowCountDownTimer = new CountDownTimer(showDelay * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onCountDownStart();
                }
                mClose.setVisibility(View.VISIBLE);
                // The field is read only when the delay ends. By then the assignment below has
                // run, since neither timer is started before startCountDown.
                mCloseCountDownTimer.start();
            }
        };
        mCloseCountDownTimer = new CountDownTimer(closeCount * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mAdCountDownListener != null) {
                    // Reports the remaining whole seconds, rounded down: 4600 ms left reports 4.
                    mAdCountDownListener.onTick((int) (millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                // Only the listener is told; the layout stays on screen until someone calls
                // destroy().
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onFinish();
                }
            }
        };
    }

    /**
     * Hides the close button and starts the show delay.
     */
    public void startCountDown(AdCountDownListener listener) {
        // A null listener is allowed, because each timer callback checks it before use.
        mAdCountDownListener = listener;
        mClose.setVisibility(View.GONE);
        mShowCountDownTimer.start();
    }

    /**
     * Stops both timers and takes the layout off the screen.
     */
    public void destroy() {
        if (mShowCountDownTimer != null) {
            mShowCountDownTimer.cancel();
        }
        if (mCloseCountDownTimer != null) {
            mCloseCountDownTimer.cancel();
        }
        // Detaches self from whatever parent holds it; if it was never added, nothing is removed.
        if (self.getParent() instanceof ViewGroup) {
            ((ViewGroup) self.getParent()).removeView(self);
        }
    }

    /**
     * onCountDownStart fires when the close button appears, onTick once per second of the close
     * countdown, and onFinish when that countdown ends.
     */
    public interface AdCountDownListener {
        void onCountDownStart();

        void onTick(int remTime);

        void onFinish();
    }
}
