/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties through
 * reflection. Each accessor calls init first, which looks up the class and its get and getInt
 * methods on first use and caches them in static fields. On failure the stack trace is printed;
 * get then returns null and getInt returns the caller's default.
 */
package com.garlavel.device;

import android.util.Log;

import java.lang.reflect.Method;

public class IFKernel{

	private static Class<?> mClassType = null;

	//定义Method
	private static Method mGetMethod = null;

	private static Method mGetIntMethod = null;

	private static Method[] methods = null;
	
	private static final String TAG = "IFSystemProperties";

	public static String get(String key)
	{
		init();
		String ret = null;
		try
		{
			ret = (String)mGetMethod.invoke(mClassType, key);
			// Every successful get logs each public method of SystemProperties at info level.
			for (Method method : methods) {
				Log.i("*******Method********", method.toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public static int getInt(String key, int defValue)
	{
		init();
		int ret = defValue;
		try
		{
			ret = (Integer)mGetIntMethod.invoke(mClassType, key, defValue);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;

	}
	
	public static int getSdkVersion(){
		// Gives -1 when the property cannot be read.
		return getInt("ro.build.version.sdk", -1);
	}

	private static void init()
	{
		try
		{
			// Only the class field guards the lookup, so it runs once unless Class.forName itself
			// fails.
			if (mClassType == null)
			{
				mClassType = Class.forName("android.os.SystemProperties");
				mGetMethod = mClassType.getDeclaredMethod("get", new Class<?>[] { String.class });
				mGetIntMethod = mClassType.getDeclaredMethod("getInt", new Class<?>[] { String.class, int.class });
				methods = mClassType.getMethods();
			}
		}
		catch (Exception e)
		{		
			e.printStackTrace();
		}
	}
}
