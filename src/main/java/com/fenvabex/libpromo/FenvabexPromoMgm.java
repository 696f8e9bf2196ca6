/*
 * Loads more-game promotion data from a server, keeps the game and banner lists it returns, shows
 * them through a floating entry button and a dialog, and reports shows and clicks. load() posts
 * the device, app and installed-game details, and mOnAdCallback hands a successful response to
 * initData. initData refills the shared lists, filters them through PackagesPool, and notifies the
 * button and Unity. PackagesPool changes re-filter the same lists through updateData. Dialog item
 * events go through mgmStatListener to trackEvent, and the dialog's lifecycle events go through
 * adActionListener. destroy() must be called to unregister the pool listener.
 */
package com.fenvabex.libpromo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.bean.PromoInterReqBean;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.bean.PromoMgmResBean;
import com.fenvabex.libpromo.tracker.PromoAdTrackManager;
import com.fenvabex.libpromo.utils.PackagesPool;
import com.fenvabex.libpromo.utils.UnityMessageUtils;
import com.fenvabex.libpromo.view.BasePromoAd;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.libpromo.view.dialog.PromoMgmDialog;
import com.fenvabex.libpromo.view.widget.MgmButton;
import com.fenvabex.network.callback.BeanCallback;
import com.fenvabex.network.callback.Callback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.JacksonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * More Game Manage AD
 */
public class FenvabexPromoMgm extends BasePromoAd {
    /**
     * Also used as the fragment tag when the dialog is shown.
     */
    private static final String TAG = "FenvabexPromoMgm";
    private static final String URL_MGM = "https://moregame.promo.example/moregame_manage/app/an/ad_manage_info/v0827";
    private static final String URL_MGM_DEBUG = "http://192.168.0.23:9090/moregame_manage/app/an/ad_manage_info/v0827";

    /**
     * Values of the eventType argument of trackEvent.
     */
    private static final int EVENT_SHOW = 0;
    private static final int EVENT_CLICK = 1;
    /**
     * Prefixes of the tracked location, so banner position 3 is reported as "banner_3" and table
     * position 3 as "table_3".
     */
    private static final String STR_BANNER = "banner_";
    private static final String STR_GAMES = "table_";

    /**
     * Left and top share the value 1, and right and bottom share 2. changeLayoutParams treats any
     * value other than ALIGN_LEFT as right and any value other than ALIGN_TOP as bottom.
     */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_BOTTOM = 2;

    private boolean moreGameEnabled;

    /**
     * initData and updateData refill or filter this list in place, so the instance passed to
     * MgmButton and PromoMgmDialog.newInstance stays the one this class updates.
     */
    private List<PromoMgmGameInfo> mGamesData = new ArrayList<>();

    private List<PromoMgmGameInfo> mBannerData = new ArrayList<>();

    /**
     * App ids of table games already reported as shown in the current dialog session. Dismissing
     * the dialog clears them.
     */
    private List<String> mAlreadyTrackedGames = new ArrayList<>();

    /**
     * Only updated when the feature is enabled, so it keeps its previous value otherwise.
     */
    private int bannerInterval;

    private PromoMgmResBean mPromoData;

    private MgmButton mMgmButton;

    private PromoMgmDialog mMgmDialogFragment;

    /**
     * Last banner position reported by onShow. onClick compares against it to decide whether a
     * banner click needs its own show event.
     */
    private int currentPos;

    /**
     * itemType 0 means a banner item and 1 means a table game, matching the branches in
     * trackEvent.
     */
    private PromoMgmDialog.MgmStatListener mgmStatListener = new PromoMgmDialog.MgmStatListener() {
        @Override
        public void onShow(int itemType, int position) {
            Log.d(TAG, "item shown .{ itemType:" + itemType + ", position: " + position + " }");
            if (itemType == 0) {
                currentPos = position;
            }
            trackEvent(EVENT_SHOW, itemType, position);
        }

        @Override
        public void onClick(int itemType, int position) {
            // For example, with currentPos 2, a click on banner 4 records a show for 4 and then a
            // click. currentPos itself is not moved by the click.
            boolean notCenter = position != currentPos;
            Log.d(TAG, "item click .{ itemType:" + itemType + ", position: " + position + ", notCenter: " + notCenter + " }");
            if (itemType == 0 && notCenter) {
                trackEvent(EVENT_SHOW, itemType, position);
            }
            trackEvent(EVENT_CLICK, itemType, position);
        }
    };
    /**
     * Forwards the dialog's lifecycle events to every listener registered on the base class, after
     * its own tracking.
     */
    private PromoAdActionListener.EmptyListener adActionListener = new PromoAdActionListener.EmptyListener() {
        @Override
        public void onShow() {
            super.onShow();
            PromoAdTrackManager.trackPromoMgmShown();
            for (PromoAdActionListener listener : mPromoAdActionListeners) {
                listener.onShow();
            }
        }

        @Override
        public void onClick() {
            super.onClick();
            for (PromoAdActionListener listener : mPromoAdActionListeners) {
                listener.onClick();
            }
        }

        @Override
        public void onDismiss() {
            super.onDismiss();
            // Clearing here lets the next dialog session report each table game as shown again.
            mAlreadyTrackedGames.clear();
            PromoAdTrackManager.trackPromoMgmDismiss();
            for (PromoAdActionListener listener : mPromoAdActionListeners) {
                listener.onDismiss();
            }
        }
    };

    private boolean unityIsReady;

    private PackagesPool.PackagePoolChangedListener mPackagePoolChangedListener = () -> updateData();

    private Callback<PromoMgmResBean> mOnAdCallback = new BeanCallback<PromoMgmResBean>() {
        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "load promo mgm failed. " + t);
        }

        @Override
        public void onSuccess(PromoMgmResBean resBean) {
            // An act of 0 is treated as success. Any other value only logs, so the previously
            // loaded data stays in place.
            if (resBean.getAct() == 0) {
                Log.d(TAG, "load promo mgm success. ");
                mPromoData = null;
                mPromoData = resBean;
                // Runs before the success tracking, so the lists and the Unity message are already
                // updated when it fires.
                initData();
                PromoAdTrackManager.trackPromoGetSuccess(true);
            } else {
                Log.w(TAG, "load promo mgm failed. {act:" + resBean.getAct() + "msg:" + resBean.getMsg() + "}");
            }
        }
    };

    public FenvabexPromoMgm(@NonNull Context context) {
        super(context);
        // The button gets the application context and the same games list that initData later
        // refills.
        mMgmButton = new MgmButton(context.getApplicationContext(), mGamesData);
        mMgmButton.setOnClickListener(v -> {
            PromoAdTrackManager.trackPromoClicked(null, true, null, null, "moregame_butt_main_entry", null);
            show();
        });
        // Stays registered until destroy() removes it.
        PackagesPool.addPackagePoolChangedListener(mPackagePoolChangedListener);
    }

    /**
     * Marks Unity as ready and sends the data at once if it is already loaded. Otherwise the next
     * successful initData sends it.
     */
    public void notifyUnityMGButtonDataChange() {
        unityIsReady = true;
        if (isLoaded()) {
            notifyUnityButton();
        }
    }

    /**
     * When the feature is off, both lists are cleared and not refilled, so isAvailable() returns
     * false and the button stays unchanged. Unity is still sent the full response.
     */
    private void initData() {
        PromoMgmResBean.DataBean dataBean = mPromoData.getData();
        moreGameEnabled = dataBean.isMgmOpened();
        mGamesData.clear();
        mBannerData.clear();
        if (moreGameEnabled) {
            bannerInterval = dataBean.getBannerInterval();
            mGamesData.addAll(dataBean.getGameListData());
            mBannerData.addAll(dataBean.getBannerData());
        } else {
            Log.d(TAG, "moregame is disable.");
        }
        PackagesPool.filter(mGamesData, 0);
        PackagesPool.filter(mBannerData, 2);
        if (mMgmButton != null) {
            mMgmButton.notifyDataChange();
        }
        notifyUnityButton();
    }

    /**
     * Re-filters the current lists without fetching again. The dialog is refreshed only while its
     * Dialog is showing.
     */
    private void updateData() {
        PackagesPool.filter(mGamesData, 0);
        PackagesPool.filter(mBannerData, 2);
        if (mMgmDialogFragment != null) {
            Dialog dialog = mMgmDialogFragment.getDialog();
            if (dialog != null && dialog.isShowing()) {
                mMgmDialogFragment.notifyDataChange();
            }
        }
        if (mMgmButton != null) {
            mMgmButton.notifyDataChange();
        }
    }

    private void notifyUnityButton() {
        if (unityIsReady) {
            // Sends the whole response serialized to JSON, and only after
            // notifyUnityMGButtonDataChange has been called.
            UnityMessageUtils.sendMessage(144, 0, JacksonUtils.beanAsString(mPromoData));
        }
    }

    /**
     * position indexes mBannerData or mGamesData directly, so it must be inside that list. For
     * example, a click on table item 1 reports that game's app id at location "table_1". Table
     * shows are reported once per app id per session, while banner shows are reported every time.
     */
    private void trackEvent(int eventType, int eventFrom, int position){
        String id = "";
        String prefix = "";
        PromoMgmGameInfo gameInfo;
        if(eventFrom == 0){
            gameInfo = mBannerData.get(position);
            prefix += STR_BANNER;
            id = gameInfo.getAppId();
        }else if (eventFrom == 1){
            gameInfo = mGamesData.get(position);
            prefix += STR_GAMES;
            id = gameInfo.getAppId();
            // each game in the table is reported as shown only once per dialog session
            if (eventType == EVENT_SHOW) {
                if (mAlreadyTrackedGames.contains(id)) {
                    return;
                }
                mAlreadyTrackedGames.add(id);
            }
        }
        // An eventFrom other than 0 or 1 leaves the prefix empty, so nothing is tracked.
        if(TextUtils.isEmpty(prefix)){
            Log.w(TAG, "track event failed. unKnow item type.");
            return;
        }
        String location = prefix + position;
        if (eventType == EVENT_SHOW) {
            PromoAdTrackManager.trackPromoShown(id, true, null, null, "moregame_promotion", location);
        }else if (eventType == EVENT_CLICK) {
            PromoAdTrackManager.trackPromoClicked(id, true, null, null, "moregame_promotion", location);
        }
    }

    /**
     * True only once a response has been received whose data exists and has the feature opened.
     */
    @Override
    public boolean isLoaded() {
        if (mPromoData != null) {
            PromoMgmResBean.DataBean dataBean = mPromoData.getData();
            return dataBean != null && dataBean.isMgmOpened();
        }
        return false;
    }

    public int getButtonSize() {
        return mActivity.getResources().getDimensionPixelSize(R.dimen.qb_px_50);
    }

    /**
     * Requires both the opened flag and at least one game left after filtering.
     */
    public boolean isAvailable() {
        return moreGameEnabled && !mGamesData.isEmpty();
    }

    /**
     * The body is the request bean as JSON, posted to the base class's pUrl. The fetch is tracked
     * right after posting, before any response arrives.
     */
    @Override
    public void load() {
        String deviceId = getDeviceId();
        PromoInterReqBean promoInterReqBean = new PromoInterReqBean();
        promoInterReqBean.setUdid(deviceId);
        promoInterReqBean.setAppId(pAppId);
        promoInterReqBean.setChannel(pChannel);
        promoInterReqBean.setLanguage(pLanguage);
        promoInterReqBean.setDeviceType("ANDROID");
        promoInterReqBean.setInstallList(PackagesPool.getInstalledGame());
        String json = JacksonUtils.beanAsString(promoInterReqBean);
        HttpRequest birdReq = new HttpRequest.ClientBuilder()
                .addBodyParams(json)
                .build();
        HttpUtils.getInstance().post(this, pUrl, birdReq, mOnAdCallback);
        PromoAdTrackManager.trackPromoGet(true);
    }

    /**
     * Does nothing after destroy(). The button is reparented to root if it sits elsewhere, then
     * aligned and offset.
     */
    public void showButton(ViewGroup root, int marginX, int marginY, int alignX, int alignY) {
        Log.i("MoreGameButton", "marginX: " + marginX + " marginY: " + marginY + " alignX: " + alignX + " alignY: " + alignY);
        if (mMgmButton == null) {
            Log.w(TAG, "more game is destroy.");
            return;
        }
        if (root.indexOfChild(mMgmButton) == -1) {
            if (mMgmButton.getParent() != null) {
                ((ViewGroup) mMgmButton.getParent()).removeView(mMgmButton);
            }
            root.addView(mMgmButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Assumes root gives its children MarginLayoutParams, otherwise the cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMgmButton.getLayoutParams();
        changeLayoutParams(layoutParams, marginX, marginY, alignX, alignY);
        mMgmButton.setLayoutParams(layoutParams);
        // When not available, the button keeps whatever visibility it had. Every call with data
        // available records a shown event.
        if (isAvailable()) {
            mMgmButton.setVisibility(View.VISIBLE);
            PromoAdTrackManager.trackPromoShown(null, true, null, null, "moregame_butt_main_entry", null);
        }
    }

    /**
     * RelativeLayout parents get parent-alignment rules, while LinearLayout and FrameLayout
     * parents get a combined gravity such as TOP|END.
     */
    private void changeLayoutParams(ViewGroup.MarginLayoutParams layoutParams, int marginX, int marginY, int alignX, int alignY) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            int horizontalRule = alignX == ALIGN_LEFT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
            int verticalRule = alignY == ALIGN_TOP ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
            // set the chosen parent alignment and clear the opposite one
            if (params.getRules()[horizontalRule] != -1) {
                // addRule with one argument stores -1, the value the check above compares against,
                // so a rule that is already set is left alone. The opposite verb is LEFT + RIGHT
                // minus the chosen one, so choosing RIGHT clears LEFT by setting it to 0.
                params.addRule(horizontalRule);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT + RelativeLayout.ALIGN_PARENT_RIGHT - horizontalRule, 0);
            }
            if (params.getRules()[verticalRule] != -1) {
                params.addRule(verticalRule);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP + RelativeLayout.ALIGN_PARENT_BOTTOM - verticalRule, 0);
            }
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = (alignY == ALIGN_TOP ? Gravity.TOP : Gravity.BOTTOM)
                    | (alignX == ALIGN_LEFT ? Gravity.START : Gravity.END);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = (alignY == ALIGN_TOP ? Gravity.TOP : Gravity.BOTTOM)
                    | (alignX == ALIGN_LEFT ? Gravity.START : Gravity.END);
        }
        // Negative margins are clamped to 0.
        marginX = marginX < 0 ? 0 : marginX;
        marginY = marginY < 0 ? 0 : marginY;
        // The margin goes only on the aligned sides. For example, right alignment with marginX 20
        // and top alignment with marginY 10 gives setMargins(0, 10, 20, 0).
        layoutParams.setMargins((alignX == ALIGN_LEFT) ? marginX : 0,
                (alignY == ALIGN_TOP) ? marginY : 0,
                (alignX == ALIGN_LEFT) ? 0 : marginX,
                (alignY == ALIGN_TOP) ? 0 : marginY);
    }

    public void hideButton() {
        if (mMgmButton != null) {
            mMgmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        mMgmDialogFragment = PromoMgmDialog.newInstance(mBannerData, mGamesData, bannerInterval, mgmStatListener, adActionListener);
        mMgmDialogFragment.show(mActivity.getFragmentManager(), TAG);
    }

    @Override
    public void destroy() {
        Log.w(TAG, "destroy: ");
        if (mMgmDialogFragment != null) {
            mMgmDialogFragment.dismiss();
            mMgmDialogFragment = null;
        }
        hideButton();
        mMgmButton = null;
        PackagesPool.removePackagePoolChangedListener(mPackagePoolChangedListener);
    }

    @Override
    protected String getUrl() {
        return URL_MGM;
    }

}
