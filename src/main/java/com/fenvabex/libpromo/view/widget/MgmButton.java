/*
 * A promo button view that cycles through the icons of a list of games and blinks a "new" badge
 * while any game is marked new. One main-thread Handler drives both loops: message 1 loads the
 * next icon and message 2 toggles the badge, and each reposts itself after its interval. Callers
 * set the list and then call notifyDataChange, which starts each loop or cancels it. Visibility
 * and window-focus changes pause running loops and resume paused ones, and detaching removes every
 * message and resets both statuses.
 */
package com.fenvabex.libpromo.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.ui.transform.RoundBitmapTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MgmButton extends FrameLayout {
    private final static String TAG = "fenvabexPromoMgmButton";

    private List<PromoMgmGameInfo> mMgmGameInfo;
    private View mMgmButtonNewTag;
    private ImageView mMgmButtonIcon;
    /**
     * Loop states: RUNNING posts the first message, while PAUSE and CANCEL remove pending ones.
     * Only PAUSE is resumed by visibility or focus events; CANCEL stays until notifyDataChange.
     */
    private int currentIconLoopStatus = STATUS_UNKNOW;
    private int currentAnimStatus = STATUS_UNKNOW;
    private int mCurrentPosition;
    private boolean showNewTag;
    private final static int STATUS_UNKNOW = 0;
    private final static int STATUS_RUNNING = 1;
    private final static int STATUS_PAUSE = 2;
    private final static int STATUS_CANCEL = 3;

    /**
     * These are stored as the badge view's tag so animateTag knows which way it went last.
     */
    private final static int CURRENT_IN = 1;
    private final static int CURRENT_OUT = 2;
    /**
     * Both intervals are milliseconds used as Handler delays.
     */
    private long iconRefreshInterval = 5000;

    private long newTagAnimInterval = 1500;

    /**
     * Each message reposts its own what, so a loop keeps going until removeMessages stops it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.d(TAG, "refresh icon .");
                fillIcon();
                mHandler.sendEmptyMessageDelayed(1, iconRefreshInterval);
            }
            if (msg.what == 2) {
                Log.d(TAG, "execute tag anim");
                animateTag();
                mHandler.sendEmptyMessageDelayed(2, newTagAnimInterval);
            }
        }
    };

    public MgmButton(Context context) {
        this(context, null);
    }

    public MgmButton(Context context, List<PromoMgmGameInfo> infos) {
        super(context);


        setBackgroundColor(Color.TRANSPARENT);

        bindNewTagView();

        //初始化时默认可以拦截掉触摸事件
        setClickable(true);

        // The view starts hidden, and notifyDataChange never makes it visible, so the caller must
        // show it.
        setVisibility(GONE);

        setMgmGameInfo(infos);
    }

    public void setMgmGameInfo(List<PromoMgmGameInfo> mMgmGameInfo) {
        this.mMgmGameInfo = mMgmGameInfo;
    }

    private void bindNewTagView() {
        View layout = inflate(getContext(), R.layout.promo_mgm_button_point, this);
        mMgmButtonNewTag = layout.findViewById(R.id.im_new);
        mMgmButtonIcon = layout.findViewById(R.id.im_icon);
        mMgmButtonNewTag.setTag(CURRENT_OUT);
    }

    public void notifyDataChange() {
        // Throws if no list was set; showNewTag follows whether any game is new now.
        showNewTag = false;
        for (PromoMgmGameInfo mgmGameInfo : mMgmGameInfo) {
            if (mgmGameInfo.isNew()) {
                showNewTag = true;
                break;
            }
        }

        // An empty list hides the view; otherwise the visibility the caller set is kept.
        setVisibility(mMgmGameInfo.isEmpty() ? GONE : getVisibility());

        if (showNewTag) {
            // Passing UNKNOW first resets a running loop before it restarts. From RUNNING, UNKNOW
            // removes message 2 and hides the badge, then RUNNING posts it again and shows the
            // badge. isShown() picks PAUSE while the view or an ancestor is hidden, so
            // onVisibilityChanged starts the loop later.
            changeAnimStatus(STATUS_UNKNOW, isShown() ? STATUS_RUNNING : STATUS_PAUSE);
        } else {
            changeAnimStatus(STATUS_UNKNOW, STATUS_CANCEL);
        }

        if (!mMgmGameInfo.isEmpty()) {
            // Here UNKNOW sets mCurrentPosition to 0, so new data restarts the carousel at the
            // first game.
            changeIconLoopStatus(STATUS_UNKNOW, isShown() ? STATUS_RUNNING : STATUS_PAUSE);
        } else {
            changeIconLoopStatus(STATUS_UNKNOW, STATUS_CANCEL);
        }

    }

    /**
     * Statuses are applied in order, and one equal to the current status is skipped. This keeps a
     * repeated RUNNING from queuing a second message 2, which would double the toggle rate.
     */
    private void changeAnimStatus(int... status) {

        for (int sta : status) {
            if (currentAnimStatus == sta) continue;

            switch (sta) {

                case STATUS_UNKNOW:
                case STATUS_CANCEL:
                    mHandler.removeMessages(2);
                    if (mMgmButtonNewTag.getVisibility() == VISIBLE) {
                        mMgmButtonNewTag.setVisibility(GONE);
                    }
                    break;

                case STATUS_RUNNING:
                    mHandler.sendEmptyMessage(2);
                    if (mMgmButtonNewTag.getVisibility() != VISIBLE) {
                        mMgmButtonNewTag.setVisibility(VISIBLE);
                    }
                    break;

                case STATUS_PAUSE:
                    mHandler.removeMessages(2);
                    break;
            }

            currentAnimStatus = sta;
        }
    }

    private void changeIconLoopStatus(int... status) {

        for (int sta : status) {
            if (currentIconLoopStatus == sta) continue;

            switch (sta) {

                case STATUS_UNKNOW:
                    mCurrentPosition = 0;
                    mHandler.removeMessages(1);
                    break;

                case STATUS_RUNNING:
                    mHandler.sendEmptyMessage(1);
                    break;

                case STATUS_PAUSE:
                    mHandler.removeMessages(1);
                    break;

                case STATUS_CANCEL:
                    mHandler.removeMessages(1);
                    break;
            }


            currentIconLoopStatus = sta;
        }
    }

    private void fillIcon() {
        // This wraps the index, so a shorter list set later starts over. With size 3 and position
        // 3, the index becomes 0.
        if (mCurrentPosition >= mMgmGameInfo.size()) {
            mCurrentPosition = 0;
        }

        String icon = mMgmGameInfo.get(mCurrentPosition).getIcon();
        // An entry with an empty icon URL is skipped.
        if (TextUtils.isEmpty(icon)) {
            mCurrentPosition++;
            return;
        }

        // Picasso loads asynchronously and fits the image to the icon view, with corners rounded
        // by the qb_px_3 dimension.
        Picasso
                .get()
                .load(icon)
                .fit()
                .transform(new RoundBitmapTransform(getResources().getDimension(R.dimen.qb_px_3)))
                .into(mMgmButtonIcon);

        mCurrentPosition++;
    }

    private void animateTag() {
        // With a 1500 ms interval and a 500 ms animation, the badge animates for 500 ms and then
        // holds about 1000 ms in each state. It shrinks horizontally while fading out, and grows
        // back while fading in.
        if ((int) mMgmButtonNewTag.getTag() == CURRENT_IN) {
            mMgmButtonNewTag.animate().scaleX(0f).alpha(0f).setDuration(500).start();
            mMgmButtonNewTag.setTag(CURRENT_OUT);
        } else if ((int) mMgmButtonNewTag.getTag() == CURRENT_OUT) {
            mMgmButtonNewTag.animate().scaleX(1f).alpha(1f).setDuration(500).start();
            mMgmButtonNewTag.setTag(CURRENT_IN);
        }
    }

    @Override
    public boolean performClick() {
        // A click stops the badge and hides it while the icon loop keeps running. The badge
        // returns only through a later notifyDataChange that finds a new game.
        changeAnimStatus(STATUS_CANCEL);
        return super.performClick();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d(TAG, "onVisibilityChanged: ");
        // This also fires for an ancestor's change. States other than PAUSE or RUNNING are passed
        // as they are and skipped as equal.
        if (visibility == VISIBLE) {
            changeAnimStatus(currentAnimStatus == STATUS_PAUSE ? STATUS_RUNNING : currentAnimStatus);
            changeIconLoopStatus(currentIconLoopStatus == STATUS_PAUSE ? STATUS_RUNNING : currentIconLoopStatus);
        } else {
            changeAnimStatus(currentAnimStatus == STATUS_RUNNING ? STATUS_PAUSE : currentAnimStatus);
            changeIconLoopStatus(currentIconLoopStatus == STATUS_RUNNING ? STATUS_PAUSE : currentIconLoopStatus);
        }
    }

    /*
     * 窗口焦点变化时暂停或恢复动画与图标轮播
     * */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus pauses running loops the same way hiding does.
        if (hasFocus) {
            changeAnimStatus(currentAnimStatus == STATUS_PAUSE ? STATUS_RUNNING : currentAnimStatus);
            changeIconLoopStatus(currentIconLoopStatus == STATUS_PAUSE ? STATUS_RUNNING : currentIconLoopStatus);
        } else {
            changeAnimStatus(currentAnimStatus == STATUS_RUNNING ? STATUS_PAUSE : currentAnimStatus);
            changeIconLoopStatus(currentIconLoopStatus == STATUS_RUNNING ? STATUS_PAUSE : currentIconLoopStatus);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
        mHandler.removeCallbacksAndMessages(null);
        // Once reset to UNKNOW, later visibility or focus events leave the loops stopped until
        // notifyDataChange runs again.
        currentIconLoopStatus = STATUS_UNKNOW;
        currentAnimStatus = STATUS_UNKNOW;
    }
}
