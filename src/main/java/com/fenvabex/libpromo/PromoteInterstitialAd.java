/*
 * Runs one interstitial promo at a time. The constructor builds the fixed request fields and
 * registers for promo messages. loadAd adds the installed-game list and device id, then sends the
 * request. onSuccess stores the returned ad and warms the image cache. show then presents the
 * stored ad as a dialog for "pic" material or as a video activity for "vid" material, and clears
 * it. Shown, clicked and closed messages arriving in onReceived are tracked and forwarded to the
 * listener, and a close starts the next load.
 */
package com.fenvabex.libpromo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.fenvabex.libpromo.api.PromoteDataRequestImp;
import com.fenvabex.libpromo.api.PromoteInterstitialData;
import com.fenvabex.libpromo.api.PromoteRequestCallback;
import com.fenvabex.libpromo.receiver.LocalBroadcastReceiverManager;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.ui.PromoteInterstitialDialogFragment;
import com.fenvabex.libpromo.ui.PromoteVideoActivity;
import com.fenvabex.libpromo.utils.PackagesUtils;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoteInterstitialAd extends BasePromoAd implements PromoteRequestCallback<PromoteInterstitialData>, IPromoteMessageListener {
	private String channel;
	private JSONObject requestParams;
	/**
	 * The loaded ad, or null when none is ready. isLoaded reports it, and show clears it, so a
	 * given ad is shown at most once.
	 */
	private PromoteInterstitialData mAdData;
	private PromoteInterstitialDialogFragment mInterstitialDialog;
	private PromoteDataRequestImp<PromoteInterstitialData> promoteDataRequestImp;
	private boolean clickClose;
	/**
	 * Counts reloads triggered because GOOGLE_PLAY returned an ad for a game that is already
	 * installed.
	 */
	private int retryCount;

	public PromoteInterstitialAd(Activity activity) {
		super(activity);
		this.channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
		promoteDataRequestImp = new PromoteDataRequestImp<>(activity, PromoteInterstitialData.class);
		mInterstitialDialog = new PromoteInterstitialDialogFragment();

		initRequestParams();
		// Registers this object for promo messages, so the dialog and video screens can report
		// back through onReceived.
		LocalBroadcastReceiverManager.getInstance().addPromoteMessageListener(this);
	}

	private void initRequestParams() {
		try {
			// Built once, so launchTime and landOrPort keep their construction-time values. loadAd
			// overwrites installList and udid on every request.
			requestParams = new JSONObject();
			requestParams.put("appId", getContext().getPackageName());
			requestParams.put("channel", channel);
			requestParams.put("language", PromoteUtils.isChineseLocal() ? "CN" : "EN");
			requestParams.put("deviceType", "ANDR");
			requestParams.put("launchTime", System.currentTimeMillis());
			//Get screen orientation by LAND or PORT.
			requestParams.put("landOrPort", ActivityUtils.getScreenOrientation(getActivity()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "LAND" : "PORT");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setClickClose(boolean clickClose) {
		this.clickClose = clickClose;
	}

	@Override
	public void loadAd() {
		try {
			// Cleared first so isLoaded reports false while a new request is in flight.
			mAdData = null;
			JSONArray installedList = new JSONArray();
			// Channels other than GOOGLE_PLAY send the installed-game list. If that list is not
			// ready yet, loadAd is queued to run when it finishes updating and returns without
			// sending anything. GOOGLE_PLAY sends an empty array and filters the response in
			// onSuccess instead.
			if (!"GOOGLE_PLAY".equals(channel)) {
				if (PackagesUtils.isAvailable()) {
					List<String> packageList = PackagesUtils.getInstalledGame();
					for (String pkg : packageList) {
						installedList.put(pkg);
					}
				} else {
					PackagesUtils.addInstalledGameUpdateFinishListener(this::loadAd);
					return;
				}
			}
			requestParams.put("installList", installedList);
			// On Google Play the device id arrives after construction, so it is read for each request.
			requestParams.put("udid", promoteDataRequestImp.udid);
			promoteDataRequestImp.requestPromoteAd(Constants.PROMOTE_INTERSTITIAL_URL, requestParams.toString(), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		// With no ad loaded, show does nothing.
		if (mAdData != null) {
			String materialType = mAdData.getMaterialType();
			if ("pic".equals(materialType)) {
				mInterstitialDialog.setData(mAdData);
				mInterstitialDialog.setClickClose(clickClose);
				mInterstitialDialog.show(getActivity().getFragmentManager(), "promo_inter");
			} else if ("vid".equals(materialType)) {
				Intent intent = new Intent(getActivity(), PromoteVideoActivity.class);
				intent.putExtra("data", mAdData);
				intent.putExtra("clickClose", clickClose);
				getActivity().startActivity(intent);
			} else {
				Log.w("Constraints", "Promote inter, Unsupported ad type. " + materialType);
			}
		}
		// Cleared on every branch, including an unsupported material type, so the same data is
		// never presented twice.
		mAdData = null;
	}

	@Override
	public boolean isLoaded() {
		return mAdData != null;
	}

	@Override
	public void onSuccess(PromoteInterstitialData data) {
		// On Google Play, skip ads for games that are already installed and retry a limited number of times
		if ("GOOGLE_PLAY".equals(channel) && data != null && PackagesUtils.getInstalledGame().contains(data.getAppId())) {
			if (retryCount < 2) {
				loadAd();
				retryCount++;
			} else {
				retryCount = 0;
			}
			return;
		}
		// data may be null here, in which case isLoaded stays false.
		mAdData = data;
		// Prefetching only fills Picasso's cache so the image displays faster later. A fetch error
		// is ignored and does not affect isLoaded.
		preLoadImage();
	}

	@Override
	public void onFailed(String errorMsg) {
		// A failure is only logged: mAdData stays null and no retry is scheduled.
		Log.w("PromoteAd", "Promote interstitial load failed. " + errorMsg);
	}

	private void preLoadImage() {
		if (mAdData != null) {
			PromoteInterstitialData.MaterialsBean materials = mAdData.getMaterials();
			if (materials != null) {
				String pic = materials.getPic();
				if (!TextUtils.isEmpty(pic)) {
					Picasso.get()
							.load(pic)
							.fetch(new Callback() {
								@Override
								public void onSuccess() {
									Log.d("PromoteAd", "Promote inter cache image success. ");
								}

								@Override
								public void onError(Exception e) {

								}
							});
				}
			}
		}
	}

	@Override
	public void onReceived(int action, @Nullable Serializable extra) {
		// extra carries the ad data sent with the message. Tracking runs only when it is present,
		// and the cast assumes it is a PromoteInterstitialData.
		switch (action) {
			case ACTION_INTER_SHOWN:
				Log.d("PromoteAd", "inter shown ");
				if (extra != null) {
					// ===> To Track
					PromoteTracker.trackInter().show().extra((PromoteInterstitialData) extra).start();
				}
				if (this.promoteAdListener != null) {
					this.promoteAdListener.onShown();
				}
				break;
			case ACTION_INTER_CLICKED:
				Log.d("PromoteAd", "inter clicked ");
				if (extra != null) {
					// ===> To Track
					PromoteTracker.trackInter().click().extra((PromoteInterstitialData) extra).start();
				}
				if (this.promoteAdListener != null) {
					this.promoteAdListener.onClick();
				}
				break;
			case ACTION_INTER_CLOSED:
				Log.d("PromoteAd", "inter closed ");
				// Loading again on close means a fresh ad can be ready for the next show call.
				loadAd();
				if (this.promoteAdListener != null) {
					this.promoteAdListener.onClose();
				}
				break;
		}
	}
}
