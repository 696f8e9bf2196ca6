/*
 * Measures the top display-cutout (notch) inset of the host activity's screen and reports it to
 * native code. initSdk must run first: it creates the single instance, whose constructor calls
 * nativeInit, stores the activity and vendor channel, and starts measurement; getInstance returns
 * null before that. On API 28 and above the height comes from the window's DisplayCutout after a
 * posted runnable, on API 26 and 27 from a vendor probe picked by the channel, and below 26
 * nothing is measured. When a height is set, isNotchObtained becomes true and native
 * onInfoObtained is called; getNotchHeight turns the stored pixels into dp.
 */
package com.garlavel.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

public class IFDeviceInfoManager {

	/**
	 * Selects the vendor probe used on API 26 and 27; API 28 and above ignore it.
	 */
	public enum Channel {
		HUAWEI, XIAOMI, VIVO,  OPPO,DEFAULT
	}

	public static String TAG = "IFDeviceInfoManager.class";
	
	protected static IFDeviceInfoManager instance;
	
	protected Activity context = null;
	
	/**
	 * Stored in pixels; getNotchHeight converts it to dp.
	 */
	private int NotchHeight = 0;

	private Channel currentChannel = Channel.DEFAULT;
	
	/**
	 * Stays false below API 26, or when the API 28 path finds null insets or no cutout.
	 */
	private boolean isNotchObtained = false;

	public static final int VIVO_NOTCH = 0x00000020;

	public static final int VIVO_FILLET = 0x00000008;

	private IFDeviceInfoManager() {
		nativeInit();
	}
	
	public static synchronized IFDeviceInfoManager getInstance() {
		if(instance == null) {
			Log.e(TAG,"getInstance: failed , you must call this method after initSdk");
			return null;
		}
		return instance;
	}
	
	public static synchronized void initSdk(Activity context, Channel currentChannel) {
		// Later calls do nothing, so a second activity or channel is ignored.
		if(instance == null) {
			instance = new IFDeviceInfoManager();
			instance.context = context;
			instance.currentChannel = currentChannel;
			instance.obtainNotchInfo();
			Log.e(TAG,"initSdk--->");
		}
	}
	
	private void obtainNotchInfo() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			//android p+
			getNotchParamsAndroidP();

		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			getNotchParamsNormal();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.P)
	public void getNotchParamsAndroidP() {
		View decorView = context.getWindow().getDecorView();

		// getRootWindowInsets returns null until the decor view is attached, so the read is
		// posted; onInfoObtained then fires later on the UI thread, not inside initSdk.
		decorView.post(new Runnable() {
			@Override
			public void run() {
				WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
				if(rootWindowInsets == null){
					Log.e(TAG,"rootWindowInsets为空了");
					return;
				}
				DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
				if(displayCutout == null){
					Log.e(TAG,"displayCutout为空了");
					return ;
				}
				// Top inset of the cutout in pixels; a screen without a notch gives 0.
				NotchHeight = displayCutout.getSafeInsetTop();
				isNotchObtained = true;
				onInfoObtained();
			}
		});
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void getNotchParamsNormal() {

		switch (currentChannel) {
			case XIAOMI:
					NotchHeight = getNotchHeightXiaomi();
				break;
			case  HUAWEI:
					NotchHeight = getNotchHeightHuawei();
				break;
			case VIVO:
					// The VIVO and OPPO probes detect only whether a notch exists, and a notch
					// then gets the fixed default height.
					NotchHeight = hasNotchAtVivo() ? getNotchHeightDefault() : 0;
				break;
			case OPPO:
					NotchHeight = hasNotchAtOPPO() ? getNotchHeightDefault() : 0;
				break;
			case DEFAULT:
				// DEFAULT assumes a notch without probing.
				NotchHeight = getNotchHeightDefault();
				break;
		}
		/**
		 * 所有通道的刘海数据收集工作全部完成,再返回数据
		 */
		isNotchObtained = true;
		// On this path the flag and the native callback run synchronously inside initSdk.
		onInfoObtained();
	}

	public boolean hasNotchAtHuawei(){
		try {
			ClassLoader classLoader = context.getClassLoader();
			// HwNotchSizeUtil is loaded by name through reflection; any failure, Errors included
			// through the Throwable catch, yields false.
			Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method method = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			return (boolean) method.invoke(HwNotchSizeUtil);
		}catch (ClassNotFoundException e){
			Log.e("Notch","hasNotchAtHuawei ClassNotFoundException");
			return false;
		}catch (NoSuchMethodException e){
			Log.e("Notch","hasNotchAtHuawei NoSuchMethodException");
			return false;
		}catch (Exception e){
			Log.e("Notch","hasNotchAtHuawei Exception");
			return false;
		}
		catch (Throwable e){
			return false;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public int getNotchHeightHuawei() {
		// Without a notch the result is 0.
		if (!hasNotchAtHuawei())
			return 0;

		int[] ret = new int[]{0, 0};
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method method = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) method.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
			Log.e("Notch","getNotchHeightHuawei Exception");
		} catch (Throwable e){
			return getNotchHeightDefault();
		}
		return getNotchHeightDefault();
	}
	
	public boolean hasNotchAtVivo() {
		boolean  ret = false;
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class FtFeature = classLoader.loadClass("android.util.FtFeature");
			Method method = FtFeature.getMethod("isFeatureSupport",int.class);
			// Invoked as a static method with VIVO_NOTCH as the feature argument; any exception
			// leaves ret false.
			ret = (boolean)method.invoke(FtFeature, VIVO_NOTCH);

		} catch (Exception e) {
		}
		return ret;
	}
	
	public boolean hasNotchAtOPPO() {
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
	
	public boolean hasNotchAtXiaoMi() {
		// Only the exact property value "1" counts; a null from a failed read gives false.
		return "1".equals(IFKernel.get("ro.miui.notch"));
	}
	
	@RequiresApi(api = Build.VERSION_CODES.O)
	public int getNotchHeightXiaomi() {
		if(!hasNotchAtXiaoMi()) return 0;
		int result = getNotchHeightDefault();
	    // getIdentifier returns 0 when the framework has no notch_height dimen, which keeps the
	    // default.
	    int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = context.getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}

	public int getNotchHeight() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: 96 px at density 3.0 gives 32; 100 px gives 33.3, cut to 33 by the int cast.
		return (int) (NotchHeight / dm.density);
	}

	public  boolean isNotchObtained(){
		return isNotchObtained;
	}

	/**
	 * These need their native implementations registered before the constructor runs, or an
	 * UnsatisfiedLinkError is thrown.
	 */
	public native void nativeInit();
	
	public native void onInfoObtained();
	
	/**
	 * Fallback height in pixels, used for vendors that only report whether a notch exists.
	 */
	public int getNotchHeightDefault() {
        return 80;
    }

}
