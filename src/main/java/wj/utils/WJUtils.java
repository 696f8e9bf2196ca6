package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

/**
 * Bridge between the game's native library and the channel's Java code. The game sends numeric
 * message ids (with a text param) through sendMessage and asks for values through
 * sendRetStringMessage; a channel subclass handles its ids and leaves the rest to this class. The
 * game is told about results through call_cpp_back.
 */
public abstract class WJUtils {

    /**
     * The game asks to buy the product whose id is the param; iapSuccess answers with the same id.
     */
    public static final int MSG_REQUEST_IAP = 21;

    private static final String PREFS_NAME = "wj_utils";
    private static final String KEY_FIRST_OPEN = "first_open";

    public static WJUtilsInterface activityInterface;

    private static WJUtils instance;

    private WJUtilsInterface mInterface;

    private boolean firstOpen = false;

    /**
     * System time in ms of the activity's last resume and pause.
     */
    protected long onResumeTime = 0;
    protected long onPausedTime = 0;

    /**
     * Null until start has run.
     */
    public static WJUtils getInstance() {
        return instance;
    }

    public void start(WJUtilsInterface activity) {
        mInterface = activity;
        activityInterface = activity;
        instance = this;
        SharedPreferences sp = activity.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        firstOpen = sp.getBoolean(KEY_FIRST_OPEN, true);
        sp.edit().putBoolean(KEY_FIRST_OPEN, false).apply();
        extractObbFile();
        registerIap();
        registerNotification();
    }

    public WJUtilsInterface getInterface() {
        return mInterface;
    }

    public Activity getActivity() {
        return mInterface == null ? null : mInterface.getActivity();
    }

    //==================================
    // Called by the game's native library
    //==================================

    /**
     * Posts the message to the main thread, where onHandleMessage gets it with the id in
     * Message.what and the param in its data under "param".
     */
    public static void sendMessage(final int msgId, String param) {
        final Message msg = Message.obtain();
        msg.what = msgId;
        Bundle data = new Bundle();
        data.putString("param", param);
        msg.setData(data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (instance == null || !instance.onHandleMessage(msg)) {
                    WJLog.LOGE("message not handled: " + msgId);
                }
            }
        });
    }

    /**
     * Answers the query at once, on the caller's thread; "" when nothing answers it.
     */
    public static String sendRetStringMessage(int msgId, String param) {
        String result = instance == null ? null : instance.onHandleRetStringMessage(msgId, param);
        return result == null ? "" : result;
    }

    public static boolean isMoreGameAvailable() {
        return instance != null && !TextUtils.isEmpty(instance.getPlatformMoreGameUrl());
    }

    /**
     * Tells the game a result: msgId names the event, value carries its data. The call is logged
     * before it is handed to the native side.
     */
    public static void call_cpp_back(int code, String value, int msgId) {
        WJLog.LOGD("call_cpp_back(" + code + ", " + value + ", " + msgId + ")");
        nativeCallCppBack(code, value, msgId);
    }

    private static native void nativeCallCppBack(int code, String value, int msgId);

    protected native boolean nativeIsV2();

    //==================================
    // Messages
    //==================================

    /**
     * Returns true when the message was handled.
     */
    protected boolean onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_IAP:
                requestIap(msg.getData().getString("param"));
                return true;
        }
        return false;
    }

    /**
     * Returns null for a query this class does not answer.
     */
    protected String onHandleRetStringMessage(int msgId, String param) {
        return null;
    }

    //==================================
    // Activity lifecycle, forwarded by the launch activity
    //==================================

    public void onCreate() {
        onActivityCreate();
    }

    public void onStart() {
        onActivityStart();
    }

    public void onResume() {
        onResumeTime = System.currentTimeMillis();
        onActivityResume();
    }

    public void onPause() {
        onPausedTime = System.currentTimeMillis();
        onActivityPause();
    }

    public void onStop() {
        onActivityStop();
    }

    public void onDestroy() {
    }

    /**
     * BACK: the game quits at once when canExitGame allows it; otherwise the subclass decides later.
     */
    public void onBackPressed() {
        if (canExitGame()) {
            exitGame();
        }
    }

    protected void onActivityCreate() {
    }

    protected void onActivityStart() {
    }

    protected void onActivityResume() {
    }

    protected void onActivityPause() {
    }

    protected void onActivityStop() {
    }

    protected boolean canExitGame() {
        return true;
    }

    //==================================
    // Helpers for the channel
    //==================================

    public void exitGame() {
        getActivity().finish();
    }

    public void alert(final String title, final String message) {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Credits the bought product to the game.
     */
    public void iapSuccess(String productId) {
        call_cpp_back(0, productId, MSG_REQUEST_IAP);
    }

    /**
     * True on the app's first launch only.
     */
    public boolean isFirstOpen() {
        return firstOpen;
    }

    //==================================
    // Channel hooks
    //==================================

    protected abstract String getPlatformMoreGameUrl();

    protected abstract void requestIap(String productId);

    public abstract void extractObbFile();

    public abstract void registerIap();

    public abstract void registerNotification();

    public abstract void unRegisterIap();

    public abstract String getStoreName();

    public abstract String getPlatformName();
}
