/*
 * Base for promotional ad formats. It keeps the application context, a weak reference to the
 * launching activity and an optional listener. Subclasses implement loadAd and show. The lifecycle
 * hooks do nothing by default, and isLoaded and isLoading return false unless overridden.
 */
package com.fenvabex.libpromo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

abstract public class BasePromoAd {
	/**
	 * Action codes passed to IPromoteMessageListener.onReceived: the 1000s are interstitial events
	 * and the 2000s are more-games events.
	 */
	public static final int ACTION_INTER_CLOSED = 1002;
	public static final int ACTION_INTER_CLICKED = 1001;
	public static final int ACTION_INTER_SHOWN = 1000;
	public static final int ACTION_MORE_GAME_CLOSED = 2002;
	public static final int ACTION_MORE_GAME_SHOWN = 2000;
	public static final int ACTION_MORE_GAME_NEW_TAG_CHANGED = 2003;

	protected IPromoteAdListener promoteAdListener;
	private Context context;
	/**
	 * Held weakly so the ad object does not keep the activity alive; getActivity can return null
	 * once the activity is collected.
	 */
	private WeakReference<Activity> activityReference;

	public BasePromoAd(Activity activity) {
		// The application context is kept so the ad can still reach resources after the activity
		// is gone.
		this.context = activity.getApplicationContext();
		this.activityReference = new WeakReference<>(activity);
	}

	@Nullable
	public Activity getActivity() {
		return activityReference.get();
	}

	public void setPromoteAdListener(IPromoteAdListener promoteAdListener) {
		this.promoteAdListener = promoteAdListener;
	}

	public Context getContext() {
		return context;
	}

	public boolean isLoaded() {
		return false;
	}

	public boolean isLoading() {
		return false;
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public abstract void loadAd();

	public abstract void show();
}
