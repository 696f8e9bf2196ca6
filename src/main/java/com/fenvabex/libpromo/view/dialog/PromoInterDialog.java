/*
 * Shows one promo image full-screen and opens its link when the user taps it. showDialog picks the
 * landscape or portrait image URL from the activity's requested orientation and passes the URL,
 * link, link type and close flag in the arguments bundle. onCreate reads that bundle back, and
 * onCreateView loads the image with Picasso and wires the click targets. The caller's listener
 * hears show, click and dismiss events: clicks go to the listener first, then to the optional
 * dismissal, then to the link handling in the base class.
 */
package com.fenvabex.libpromo.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoInterGameInfo;
import com.fenvabex.libpromo.view.BasePromoDialogFragment;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.libpromo.ui.transform.RoundBitmapTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Full-screen promo image dialog. Its content comes only from the arguments bundle built in
 * showDialog, and each instance holds its own listener.
 */
public class PromoInterDialog extends BasePromoDialogFragment {

    private static final String TAG = "fenvabexPromoInter";

    private static final String KEY_AD_IMAGE_URL = "ad_image_url";

    private static final String KEY_AD_LINK = "ad_link";
    private static final String KEY_AD_LINK_TYPE = "ad_link_type";

    private static final String KEY_CLOSE_AFTER_CLICKING = "close_after_clicking";

    /**
     * Set by showDialog; onDismiss clears it to null after the dismissal.
     */
    private PromoAdActionListener mActionListener;

    /**
     * Request codes for intentHandle; any other value does nothing there.
     */
    private static final int INTENT_LINK = 1;
    private static final int INTENT_DISMISS = 2;

    private ImageView mViewImage;
    private String adLink;
    private String adLinkType;
    private String adImageUrl;

    /**
     * When false, a click opens the link but leaves the dialog up, and only the close button
     * dismisses it.
     */
    private boolean closeAfterClicking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_full_screen);
        // A null bundle means the instance was not built by showDialog, so there is nothing to
        // show and onCreate closes it at once.
        Bundle bundle = getArguments();

        // 防止被用户通过返回键或点击屏幕外关闭。
        setCancelable(false);

        if (bundle != null) {
            adLink = bundle.getString(KEY_AD_LINK);
            adLinkType = bundle.getString(KEY_AD_LINK_TYPE);
            adImageUrl = bundle.getString(KEY_AD_IMAGE_URL);
            closeAfterClicking = bundle.getBoolean(KEY_CLOSE_AFTER_CLICKING);
        } else {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.promo_image_inter_dialog, container, false);
        View vBottom = rootView.findViewById(R.id.fm_bottom_view);
        View ibDownload = rootView.findViewById(R.id.ib_dowload);
        View ibClose = rootView.findViewById(R.id.ib_close);
        mViewImage = rootView.findViewById(R.id.im_bg);

        // All three click targets share this handler. It notifies the listener, then dismisses if
        // closeAfterClicking is set, then still opens the link.
        View.OnClickListener clickListener = view -> {
            if (mActionListener != null) {
                mActionListener.onClick();
            }
            if (closeAfterClicking) {
                dismissAllowingStateLoss();
            }
            intentHandle(INTENT_LINK);
        };

        // With an empty or null URL no load starts, and the dialog stays up with an empty image
        // view.
        if (!TextUtils.isEmpty(adImageUrl)) {
            Picasso.get().load(adImageUrl)
                    .fit()
                    .transform(new RoundBitmapTransform(getResources().getDimension(R.dimen.qb_px_16)))
                    .into(mViewImage, new Callback.EmptyCallback(){
                        @Override
                        public void onError(Exception e) {
                            Log.e(TAG, "fill image failed." + e);
                            // 图片下载不成功，关闭。
                            dismissAllowingStateLoss();
                        }
                    });
        }
        // 监听点击
        mViewImage.setOnClickListener(clickListener);
        vBottom.setOnClickListener(clickListener);
        ibDownload.setOnClickListener(clickListener);

        ibClose.setOnClickListener(view -> {
            intentHandle(INTENT_DISMISS);
        });

        // The listener field is read when the dialog appears, not when this listener is set.
        getDialog().setOnShowListener(dialogInterface -> {
            if (mActionListener != null) {
                mActionListener.onShow();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending load into the image view, so its callback cannot dismiss after the
        // view is gone.
        Picasso.get().cancelRequest(mViewImage);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        if (mActionListener != null) {
            mActionListener.onDismiss();
            // Cleared after one use so the dialog does not keep the caller's listener, and through
            // it possibly its Activity, alive after it is gone.
            mActionListener = null;
        }
    }

    /**
     * 显示弹窗
     * @param activity activity
     * @param interGameInfo 弹窗内容
     * @param closeAfterClicking 点击后关闭弹窗，阻止返回键关闭。 false：点击后不会自动关闭，只能通过界面内“关闭”按钮 关闭
     * @param actionListener 事件回调监听器
     */
    public static void showDialog(Activity activity, PromoInterGameInfo interGameInfo, boolean closeAfterClicking,
                                  PromoAdActionListener actionListener) {
        // Only the four landscape constants count as landscape. Unspecified, sensor and every
        // other value pick the portrait URL, e.g. SCREEN_ORIENTATION_UNSPECIFIED gives
        // getPortraitUrl().
        int requestedOrientation = activity.getRequestedOrientation();
        boolean isLand = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;

        PromoInterGameInfo.MaterialsBean material = interGameInfo.getMaterials();

        // A null materials bean leaves the URL null, which later means no image is loaded.
        String imageUrl = null;
        if (material != null) {
            imageUrl = isLand ? material.getLandscapeUrl() : material.getPortraitUrl();
        }
        PromoInterDialog promoInterDialog = new PromoInterDialog();
        // The listener is set on the field and is not put in the bundle, so an instance recreated
        // by the system has no listener.
        promoInterDialog.mActionListener = actionListener;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AD_IMAGE_URL, imageUrl);
        bundle.putString(KEY_AD_LINK, interGameInfo.getAppLink());
        bundle.putString(KEY_AD_LINK_TYPE, interGameInfo.getLinkType());
        bundle.putBoolean(KEY_CLOSE_AFTER_CLICKING, closeAfterClicking);
        promoInterDialog.setArguments(bundle);
        promoInterDialog.show(activity.getFragmentManager(), "promo.img");
    }

    /**
     * INTENT_LINK passes the stored link type and link to the base class handleIntent, and
     * INTENT_DISMISS closes the dialog.
     */
    private void intentHandle(int type) {
        if (type == INTENT_LINK) {
            handleIntent(adLinkType, adLink);
        } else if (type == INTENT_DISMISS){
            dismissAllowingStateLoss();
        }
    }

}
