/*
 * Shows a non-cancelable dialog with a two-column grid of promoted apps, a more-games image and a
 * "don't show again" checkbox, all filled from the PromoteVideoAttachData passed to setAdData.
 * onCreate reads the screen orientation. onViewCreated wires the listeners, fills the grid and
 * sends the show tracking events. onActivityCreated picks the window animation, and onStart sizes
 * and places the window by orientation. The window starts out not focusable until setFocusable
 * clears that flag. The close button and the back key both dismiss the dialog, finish the host
 * activity and report the checkbox state to the dismiss listener.
 */
package com.fenvabex.libpromo.ui;

import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.Constants;
import com.fenvabex.libpromo.PromoteMoreGameAd;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.PromoteVideoAttachData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.ui.adapter.PromoGuessLoveAdapter;
import com.fenvabex.libpromo.ui.transform.RoundBitmapTransform;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.fenvabex.utils.ActivityUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PromoteVideoAttachDialogFragment extends DialogFragment {

    private static final String KEY = "data";
    private boolean mIsLandscape = false;
    private RecyclerView recyclerGuessLove;
    private PromoGuessLoveAdapter adapter;
    private List<PromoteVideoAttachData.TableDataBean> mDatas;
    private LinearLayout llCheck;
    private ImageView imgMoreGame;
    /**
     * Number of columns in the app grid's GridLayoutManager.
     */
    private final int GRID_NUM = 2;
    private PromoteVideoAttachData mAdData;
    private TextView closeButton;
    private ImageView checkBox;
    private onDismissLisenter dismissLisenter;
    /**
     * Time of the last back press that was acted on; together with clickInterval it limits back
     * presses to one per 600 ms.
     */
    private long lastClickTime;
    private long clickInterval = 600;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The landscape choice drives the window size, gravity and enter animation.
        mIsLandscape = ActivityUtils.getScreenOrientation(getActivity()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate( R.layout.promo_video_attach_ad , null , false);
    }

    /**
     * Posts to a Handler on the calling thread's looper, so it must be called from a thread with a
     * looper. After delay + 50 ms it clears the FLAG_NOT_FOCUSABLE set in onViewCreated; for
     * example, a delay of 300 clears it after 350 ms. Nothing happens if the dialog is gone by
     * then.
     */
    public void setFocusable(int delay){
        new Handler().postDelayed(() -> {
            if (getDialog()!= null){
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }, delay+50);
    }

    public void setDismissLisenter(onDismissLisenter dismissLisenter) {
        this.dismissLisenter = dismissLisenter;
    }

    /**
     * isChecked is the checkbox state at the moment of closing; v is the close button, also when
     * the close was triggered by the back key.
     */
    public interface onDismissLisenter{
        void onDismiss(boolean isChecked , View v);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("PromoteAd" , "onViewCreated");
        Constants.adShowTime ++;
        getDialog().setCanceledOnTouchOutside(false);
        // The window takes no input focus until setFocusable later clears this flag.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Back is consumed and routed through the debounced close path; every other key falls
        // through to default handling.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackKeyClicked();
                return true;
            } else {
                return false;
            }
        });
        mDatas = new ArrayList<>();
        recyclerGuessLove = view.findViewById(R.id.recycler);
        checkBox = view.findViewById(R.id.img_checkbox);
        llCheck = view.findViewById(R.id.ll_check);
        // The tag holds the checkbox state as a Boolean. It must be set before any listener casts
        // it with (boolean), because casting a null tag would throw.
        checkBox.setTag(false);
        checkBox.setImageResource(R.drawable.promo_gyl_checkbox_unchecked);
        llCheck.setOnClickListener(v -> {
            boolean isCheck = (boolean) checkBox.getTag();
            if (isCheck){
                checkBox.setImageResource(R.drawable.promo_gyl_checkbox_unchecked);
            }else {
                checkBox.setImageResource(R.drawable.promo_gyl_checkbox_checked);
            }
            checkBox.setTag(!isCheck);
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), GRID_NUM);
        recyclerGuessLove.setLayoutManager(layoutManager);
        closeButton = view.findViewById(R.id.btn_back_game);
        // Order on close: dismiss, finish the host activity, notify the listener, then send the
        // shield tracking event only if the box is checked.
        closeButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            getActivity().finish();
            if (dismissLisenter!= null){
                dismissLisenter.onDismiss((boolean) checkBox.getTag() , v);
            }
            if ((boolean) checkBox.getTag()){
                PromoteTracker.trackVideoAttachEntry().accomShieldOrder().start();
            }
        });

        // The adapter is given mDatas itself, so the later addAll plus notifyDataSetChanged is
        // enough to show the items.
        adapter = new PromoGuessLoveAdapter(mDatas , mIsLandscape);
        recyclerGuessLove.setAdapter(adapter);
        // position indexes mDatas, which matches the adapter's list.
        adapter.setOnPlayForFunClickLisenter((v, position) -> {
            PromoteVideoAttachData.TableDataBean tableDataBean = mDatas.get(position);
            PromoteUtils.openUrl(tableDataBean.getAppLink() , tableDataBean.getLinkType());
        });
        // Without ad data set before view creation, the dialog closes at once and finishes the
        // host activity.
        if(mAdData != null){
            imgMoreGame = view.findViewById(R.id.img_moregame);
            imgMoreGame.setOnClickListener(v -> {
                PromoteMoreGameAd.getInstance().show();
                if (mAdData != null) {
                    PromoteTracker.trackMoreGameEntry().click().entry("moregame_promotion").extra(mAdData.getMoreGamePic().getName()).start();
                }
            });
            // INVISIBLE rather than GONE, so the layout keeps the checkbox row's space.
            llCheck.setVisibility(mAdData.isIfShowReNotPop() ? View.VISIBLE : View.INVISIBLE);
            // The image load and its show event happen only when a picture URL is present.
            if (!TextUtils.isEmpty(mAdData.getMoreGamePic().getUrl())){
                Picasso.get().load(mAdData.getMoreGamePic().getUrl()).transform(new RoundBitmapTransform(getResources().getDimension(R.dimen.qb_px_20)))
                        .into(imgMoreGame);
                PromoteTracker.trackMoreGameEntry().show().entry("moregame_promotion").extra(mAdData.getMoreGamePic().getName()).start();

            }
            if (mAdData.getTableData() != null && !mAdData.getTableData().isEmpty()){
                mDatas.addAll(mAdData.getTableData());
                adapter.notifyDataSetChanged();

                // Sends one show event per app with its index and app id, then one page-show
                // event; with an empty or null table, none of these are sent.
                for (int i =0 ; i<mAdData.getTableData().size() ; i++){
                    PromoteTracker.trackVideoAttachEntry().extra(i,mAdData.getTableData().get(i).getAppId()).show().start();
                }
                PromoteTracker.trackVideoAttachEntry().pageShow().start();
            }
        }else{
            dismissAllowingStateLoss();
            getActivity().finish();
        }

    }

    private void onBackKeyClicked() {
        // Acts only if more than clickInterval ms have passed. With lastClickTime 1000, a press at
        // 1400 is ignored because 1000 < 800 is false, while a press at 1700 passes because 1000 <
        // 1100.
        if (lastClickTime < System.currentTimeMillis() - clickInterval){
            lastClickTime = System.currentTimeMillis();
            if (closeButton != null){
                closeButton.performClick();
            }
        }
    }

    /**
     * Must be called before the view is created, since onViewCreated reads mAdData once.
     */
    public void setAdData(PromoteVideoAttachData adData){
        mAdData = adData;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            if (mIsLandscape) {
                // The animation style depends on the orientation read in onCreate.
                window.getAttributes().windowAnimations = R.style.dialog_left_in_out_anim;
            } else {
                window.getAttributes().windowAnimations = R.style.dialog_top_in_out_anim;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the navigation bar again on every resume, since the system may restore it while
        // the dialog is paused.
        PromoteUtils.hideWindowNavigationBar(getDialog().getWindow());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Replaces the default dialog background so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // Landscape uses a fixed-width, full-height panel on the right; portrait uses a
        // full-width, content-height panel at the top.
        if (mIsLandscape) {
            params.width = (int) getResources().getDimension(R.dimen.qb_px_295);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.RIGHT;
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP;
        }

        window.setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PromoteAd" , "onDestroy");
    }

    /**
     * Always false, so the dialog cannot be cancelled; back is handled by the key listener
     * instead.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }
}
