/*
 * Wraps the inflated native interstitial layout and gives chainable setters for its icon, images,
 * texts and click handling. It also drives two chained CountDownTimers: an exposure delay that
 * keeps the close button hidden, then a close countdown that reports each second to an
 * AdCountDownListener. setCountDownTimes must be called before startCountDown, and destroy()
 * cancels both timers and empties the root view.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.libraryvivounit.R;
import com.squareup.picasso.Picasso;

public class VIVONatInterView {
    private Activity mContext;
    /**
     * Root view that the owner hands to the displayer; show() makes it visible.
     */
    public RelativeLayout self;
    private TextView mClose;
    private TextView mTitle;
    private TextView mDesc;
    private ImageView mIcon;
    /**
     * Frame that the owner registers with the ad SDK. It also backs mQuery, so close() and tag()
     * look up their views through it.
     */
    public ViewGroup mNativeFrame;
    private ImageView mImage, mBgImage;
    private TextView mTag;
    private TextView btnText;
    private AQuery mQuery;

    //倒计时变量
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mShowCountDownTimer;

    private AdCountDownListener mAdCountDownListener;

    public VIVONatInterView(Activity activity, PositionEnum position) {
        mContext = activity;
        //first,init view container.
        initView(activity);

    }

    private void initView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_vivo_native_inter, null, false);
        self = view.findViewById(R.id.root);
        mClose = view.findViewById(R.id.tv_close);
        mTitle = view.findViewById(R.id.tv_native_title);
        mDesc = view.findViewById(R.id.tv_native_desc);
        mIcon = view.findViewById(R.id.iv_native_icon);
        mImage = view.findViewById(R.id.iv_ad_img);
        mBgImage = view.findViewById(R.id.iv_ad_bg);

        mTag = view.findViewById(R.id.tv_tag);
        btnText = view.findViewById(R.id.btn_text);

        mNativeFrame = view.findViewById(R.id.frame_native_root);

        mQuery = new AQuery(mNativeFrame);
    }

    /**
     * Returns mQuery pointed at the close button, so callers can chain AQuery setters on it.
     */
    public AQuery close() {
        return mQuery.id(mClose);
    }

    public AQuery close(FrameLayout.LayoutParams p) {
        mQuery.id(mClose).getView().setLayoutParams(p);
        return mQuery.id(mClose);
    }

    public AQuery tag() {
        return mQuery.id(mTag);
    }

    /**
     * Also makes the native frame visible, so any fill that starts with icon() shows the frame.
     */
    public VIVONatInterView icon(String url) {
        mNativeFrame.setVisibility(View.VISIBLE);
        Picasso.get().load(url).into(mIcon);
        return this;
    }

    /**
     * Shows the background image and clears the main image, so a background-only ad leaves no
     * previous main image showing.
     */
    public VIVONatInterView background(String url) {
        mBgImage.setVisibility(View.VISIBLE);
        Picasso.get().load(url).into(mBgImage);
        mImage.setImageDrawable(null);

        return this;
    }


    /**
     * Hides the background image, so a previous background fill does not stay behind the main
     * image.
     */
    public VIVONatInterView image(String url) {
        mBgImage.setVisibility(View.GONE);
        Picasso.get().load(url).into(mImage);
        return this;
    }

    public VIVONatInterView title(String s) {
        mTitle.setText(s);
        return this;
    }

    public VIVONatInterView des(String s) {
        mDesc.setText(s);
        return this;
    }

    public VIVONatInterView clickButton(String s) {
        btnText.setText(s);
        return this;
    }

    public VIVONatInterView clickButton(int stringId) {
        btnText.setText(stringId);
        return this;
    }

    public VIVONatInterView click(View.OnClickListener ocl) {
        mNativeFrame.setOnClickListener(ocl);
        return this;
    }


    /**
     * Uses the bitmap as the tag's background drawable, which replaces any background set through
     * tag().
     */
    public VIVONatInterView logo(Bitmap bmp) {
        Drawable da = new BitmapDrawable(mContext.getResources(), bmp);
        tag().getView().setBackground(da);
        return this;
    }

    public void show() {
        self.setVisibility(View.VISIBLE);
    }

    public void adRequestSuccess() {
        mNativeFrame.setVisibility(View.VISIBLE);
    }

    public void adRequestFailed() {
        mNativeFrame.setVisibility(View.GONE);
    }

    public TextView getClose() {
        return mClose;
    }

    public void setOnCloseLisenter(View.OnClickListener l) {
        mClose.setOnClickListener(l);
    }

    public void setCountDownTimes(int showCountTime, int closeCountTime) {
        initTimer(showCountTime, closeCountTime);
    }

    /**
     * Hides the close button until the exposure delay finishes. mShowCountDownTimer is null until
     * setCountDownTimes has run.
     */
    public void startCountDown(AdCountDownListener l) {
        mAdCountDownListener = l;
        mClose.setVisibility(View.GONE);
        mShowCountDownTimer.start();
    }

    private void initTimer(int showcount, int closeCount) {
        // The exposure delay only needs its finish, so its ticks are empty. A delay of 0 s
        // finishes almost at once and starts the close countdown straight away.
        mShowCountDownTimer = new CountDownTimer(showcount * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onCountDownStart();
                }
                mClose.setVisibility(View.VISIBLE);

                //启动关闭按钮的倒计时
                mCountDownTimer.start();
            }

        };

        mCountDownTimer = new CountDownTimer(closeCount * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncated to whole seconds. For example, a tick at 4999 ms left reports 4.
                int remTime = (int) (millisUntilFinished / 1000);
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onTick(remTime);
                }
            }

            @Override
            public void onFinish() {
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onFinish();
                }
            }
        };

    }

    /**
     * Both timers are checked for null, because setCountDownTimes may never have run.
     */
    public void destroy() {
        if (mShowCountDownTimer != null) {
            mShowCountDownTimer.cancel();
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (self != null) {
            self.removeAllViews();
        }
    }

    /**
     * Callbacks from the close countdown, in this order: onCountDownStart when the delay ends,
     * onTick for each second, then onFinish.
     */
    public interface AdCountDownListener {
        void onCountDownStart();

        void onTick(int remTime);

        void onFinish();
    }
}
