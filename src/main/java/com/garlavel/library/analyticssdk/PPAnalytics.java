/*
 * Routes game analytics events to MobclickAgent through one shared, lazily created instance.
 * startSession stores the context and turns on back ends chosen by a bit-flag mask; the sendEvent
 * overloads then use that context, so startSession must run first. Session events named resume or
 * pause also call MobclickAgent.onResume or onPause, and in debug mode events are only logged.
 */
package com.garlavel.library.analyticssdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PPAnalytics {

	/**
	 * Distinct bits so back ends combine with OR, e.g. UMENG | FIREBASE = 6.
	 */
	public static final int GOOGLE = 1;
	public static final int UMENG = 2;
	public static final int FIREBASE = 4;
	public static final int FACEBOOK = 8;

	protected boolean isUmengInitialized = false;
	protected boolean isFirebaseInitialized = false;
	protected boolean isFacebookInitialized = false;
	/**
	 * Checked at each call, so calling setDebugMode before startSession also skips the Umeng
	 * scenario and encryption setup.
	 */
	protected boolean isDubugMode = false ;

	protected Context context;

	protected static PPAnalytics instance = null;
	/**
	 * Created on first call; the constructor runs nativeInit, so the native library that provides
	 * it must already be loaded.
	 */
	public static PPAnalytics getInstance() {
		if (instance == null) {
			instance = new PPAnalytics();
		}
		return instance;
	}

	protected PPAnalytics() {
		nativeInit();
	}

	public native void  nativeInit();
	
	public void startSession(Context context, int flag) {

		this.context = context;

		// Mask test: flag 6 gives 6 & 2 = 2, so Umeng is enabled; flag 4 gives 0 and skips it.
		if(UMENG == ( flag&UMENG )){
			if(!this.isDubugMode){
				MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
				MobclickAgent.enableEncrypt(true);
			}

			isUmengInitialized = true;
		}

		if(FIREBASE ==( flag&FIREBASE)){
			isFirebaseInitialized = true;
			if(!this.isDubugMode){

			}
		}

		if(FACEBOOK ==( flag&FACEBOOK)){
			isFacebookInitialized = true;
			if(!this.isDubugMode){

			}
		}

	}

	public void endSession() {

	}

	public void sendEvent(String category, String action, HashMap<String, String> params) {

		if(this.isDubugMode){
			Log.i(this.getClass().getName(), "garlaVel sendEvent  category: " + category +  "action: " + action );
		}else{

			// Blank or null names get defaults, and the event id joins them with an underscore,
			// e.g. Level and win give Level_win.
			if(category == null || category.length() < 1) category = "Default";
			if(action == null || action.length() < 1){
				Log.e(this.getClass().getName(), "sendEvent error action can not be null or \"\" " );
				action = "no_action_info";
			}

			if(isFirebaseInitialized){
				Bundle bundle = new Bundle();
				if(params != null && !params.isEmpty()){
					for(Map.Entry<String, String> param : params.entrySet()) {
						System.out.println("Key = " + param.getKey() + ", Value = " + param.getValue());
		        		bundle.putString(param.getKey(), param.getValue());
		        	}
				}


			}

			if(isUmengInitialized){
				// Session events are still sent as a normal event after the resume or pause call.
				if(category.equalsIgnoreCase("Session")){
					if(action.equalsIgnoreCase("resume")){
						MobclickAgent.onResume(context);
					}
					else if(action.equalsIgnoreCase("pause")){
						MobclickAgent.onPause(context);
					}
				}

				MobclickAgent.onEvent(context, category + "_" + action, params);
			}

		}

	}

	/**
	 * Unlike the map overload this applies no defaults, so category and action must be non-null.
	 */
	public void sendEvent(String category, String action, String label) {

		if(this.isDubugMode){
			Log.i(this.getClass().getName(), "garlaVel sendEvent  category: " + category + "action: " + action + "label: " + label);
		}else{

			if(isUmengInitialized){
				if(category.equalsIgnoreCase("Session")){
					if(action.equalsIgnoreCase("resume")){
						MobclickAgent.onResume(context);
					}
					else if(action.equalsIgnoreCase("pause")){
						MobclickAgent.onPause(context);
					}
				}

				// An empty action sends the category alone as the event id.
				if(action.length()>0){
					MobclickAgent.onEvent(context, category, action);
				}
				else{
					MobclickAgent.onEvent(context, category);
				}
			}

			if(isFacebookInitialized){

			}

		}

	}

	public void setDebugMode ( boolean ifopen ){
		this.isDubugMode = ifopen ;
	}
	
	public void sendAdjustEvent(String token){
	}
	
	public boolean getDebugMode (){
		return this.isDubugMode ;
	}

}
