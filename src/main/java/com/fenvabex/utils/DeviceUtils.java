/*
 * Device helpers that read a static Context from UtilsContentProvider: they class the screen size
 * as phone or pad, and they produce a device identifier through a chain of fallbacks.
 * getDeviceIdentifiers tries a platform identifier chosen by SDK level and permission, then
 * ANDROID_ID, then a UUID hashed from Build fields, so when it returns, the string is never empty.
 * The Google Play advertising ID is read by reflection, either synchronously or on a new thread
 * whose result is posted to the main looper through a shared Handler.
 */
package com.fenvabex.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresPermission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public final class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    public static final int TYPE_PHONE = 1;
    public static final int TYPE_PAD   = 2;

    /**
     * Bound to the main looper, so Callback methods always run on the main thread, whichever
     * thread started the lookup.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 判断当前网络是否已连接
     * @return 已连接返回true
     */
    @Deprecated
    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkConnected() {
        return NetworkUtils.isInternetConnected();
    }

    /**
     * 判断是否是Pad设备
     */
    public static int getDeviceType() {
        Context context = UtilsContentProvider.context;
        // Masking keeps only the size bits. LARGE and XLARGE both count as a pad, so
        // SCREENLAYOUT_SIZE_XLARGE yields TYPE_PAD, while NORMAL, SMALL or UNDEFINED yield
        // TYPE_PHONE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? TYPE_PAD : TYPE_PHONE;
    }

    /**
     * 获取设备唯一ID
     * @return 设备唯一ID
     */
    @Deprecated
    public static String getDeviceIdV2() {
        return getDeviceIdentifiers();
    }

    /**
     * 获取设备唯一ID
     * @return 设备唯一ID
     */
    @SuppressLint({ "MissingPermission", "HardwareIds" })
    public static String getDeviceIdentifiers() {
        String deviceId = null;
        try {
            // From Q on, only the OAID path is tried. Below Q, the telephony identifiers are read
            // only when READ_PHONE_STATE is granted or when the SDK predates M, where the check is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = MiitHelper.getOAID();
            } else {
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && UtilsContentProvider.context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                    TelephonyManager telephonyManager = (TelephonyManager) UtilsContentProvider.context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        // O and later use getImei and then getSerial. Older versions use
                        // getDeviceId and then the Build.SERIAL field, each falling back to the
                        // serial when the telephony value is null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            deviceId = telephonyManager.getImei(); // 需要 READ_PHONE_STATE 权限
                            if (deviceId == null)
                                deviceId = Build.getSerial();
                        } else {
                            deviceId = telephonyManager.getDeviceId(); // 需要 READ_PHONE_STATE 权限
                            if (deviceId == null)
                                deviceId = Build.SERIAL;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException from a telephony call, is only logged, so
            // the fallbacks below still run while deviceId is empty.
            Log.w(TAG, "Get Device Identifiers exception. ");
        }
        if (TextUtils.isEmpty(deviceId)) {
            //使用Android_ID替代
            deviceId = Settings.Secure.getString(UtilsContentProvider.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // This is the last fallback, reached when ANDROID_ID is also null or empty.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceIdentifiers();
        }
        return deviceId;
    }

    private static String generateDeviceIdentifiers() {
        // cpuAbi counts the supported ABIs on LOLLIPOP and later, but is the length of the single
        // CPU_ABI string before that. Every term below is a length taken modulo 10, so each adds
        // exactly one digit after the fixed prefix.
        int cpuAbi = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] cpuAbiList = Build.SUPPORTED_ABIS;
            cpuAbi = cpuAbiList.length;
        } else {
            String cpuAbiStr = Build.CPU_ABI;
            cpuAbi = cpuAbiStr.length();
        }
        //使用硬件信息拼凑出来的15位号码
        String m_szDevIDShort = "35"
                + (Build.BOARD.length() % 10)    + (Build.BRAND.length() % 10)   + (cpuAbi % 10)
                + (Build.DEVICE.length() % 10)   + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10)       + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)    + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10)     + (Build.USER.length() % 10); //13 位

        // The most significant half is the hash of the digit string and the least significant half
        // is the hash of FINGERPRINT. The result therefore depends only on build properties, and
        // two devices with identical Build values get the same UUID.
        return new UUID(m_szDevIDShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    /**
     * 获取Google id
     * @return Google id
     */
    public static String getDeviceIdByGooglePlay(Context context) {
        // Because the class is looked up by name, a missing Google Play services library yields
        // null instead of a link error. Exceptions thrown inside the invoked methods arrive
        // wrapped in InvocationTargetException and also end as null.
        try {
            // 获取类
            Class<?> advertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            // 获取 AdInfo 相关方法
            Method getAdvertisingIdInfo = advertisingIdClient.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            // 执行方法
            Object object = getAdvertisingIdInfo.invoke(null, context);
            // 空值检验
            if (object != null) {
                // 获取广告ID方法
                Method getId = object.getClass().getDeclaredMethod("getId");
                // 调用相关方法
                return (String) getId.invoke(object);
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Get google id error. Class not found.");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "Get google id error. Method not found.");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "Get google id error. Method no public.");
        } catch (InvocationTargetException e) {
            Log.w(TAG, "Get google id error. Method inner exception.");
        }
        return null;
    }

    /**
     * 获取Google id
     */
    public static void getDeviceIdByGooglePlay(final Context context, final Callback callback) {
        // Each call starts a new thread for the reflective lookup and posts the outcome to
        // HANDLER, where callback is used without a null check. Because the synchronous overload
        // catches reflection failures itself, those failures arrive as onSuccess(null). Only
        // unchecked exceptions it lets through, such as a ClassCastException from the cast, reach
        // onFailed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = getDeviceIdByGooglePlay(context);
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e.getMessage());
                        }
                    });
                }
            }
        }
        ).start();
    }

    public String getDeviceIdByGooglePlay() {
        return null;
    }

    /**
     * Receives the asynchronous result on the main thread; onSuccess may be given null when no ID
     * could be read.
     */
    public interface Callback {
        void onSuccess(String id);

        void onFailed(String msg);
    }

}
